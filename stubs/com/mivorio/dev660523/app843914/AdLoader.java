// Stand-in for the ad service's loader, which is not part of this app and is not rebuilt: it
// loads no ad, so the ad layout stays empty.
package com.mivorio.dev660523.app843914;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {
    static void load(Activity activity, LinearLayout adLayout, AdConfig.Position position) {
    }
}
