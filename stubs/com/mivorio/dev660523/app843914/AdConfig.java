// Stand-in for the ad service's configuration, which is not part of this app: the ad positions
// the screens name.
package com.mivorio.dev660523.app843914;

final class AdConfig {
    enum Position {
        CONTENT
    }
}
