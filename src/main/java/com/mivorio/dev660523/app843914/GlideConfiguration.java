package com.mivorio.dev660523.app843914;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Keeps no state; each call only assigns one field on the passed builder.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builderOfBuilder) {

        // Prefer ARGB_8888 when decoding bitmaps.
        builderOfBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
