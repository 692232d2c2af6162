// Stand-in for the in-house com.ranger widget library: an ImageView that loads a file or web image through Universal-Image-Loader.
package com.ranger.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image at uri (file:// or http(s)://) in the background, with the loader the app set up; null clears the view. */
    public void setResource(Uri uri) {
        ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), this);
    }
}
