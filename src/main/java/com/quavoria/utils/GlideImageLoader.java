/*
 * Adapts Glide to the banner library's ImageLoader, so each banner image is loaded from its path
 * and center-cropped into its ImageView.
 */
package com.quavoria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }

}
