package com.mivorio.dev755211.app973330;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
    @Override
    public final void a(GlideBuilder builder)
    {

        // Decoding prefers ARGB_8888, four bytes per pixel with full alpha.
        DecodeFormat bitmapFormat =  DecodeFormat.PREFER_ARGB_8888;

        builder.g = bitmapFormat;

    }
}
