// Stand-in for the Banner carousel library: puts one banner image into its ImageView; the app
// says how (GlideImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
