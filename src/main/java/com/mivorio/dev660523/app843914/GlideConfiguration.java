/*
 * Glide module that sets bitmap decoding to prefer ARGB_8888, with full colour and an alpha
 * channel, and registers no extra components.
 */
package com.mivorio.dev660523.app843914;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {

        // Prefer ARGB_8888 when decoding bitmaps.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
