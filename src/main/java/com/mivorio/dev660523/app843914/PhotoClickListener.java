/*
 * A callback that receives the position of the photo to open; implementers decide how to show it.
 */
package com.mivorio.dev660523.app843914;

public interface PhotoClickListener {
    void openPhoto(int index);
}
