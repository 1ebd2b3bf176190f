// Stand-in for the ad service's slot provider, which is not part of this app: it hands out no
// slot (-1).
package com.mivorio.dev660523.app843914;

import android.app.Activity;

final class AdSlotProvider {
    static int getAdSlot(Activity activity) {
        return -1;
    }
}
