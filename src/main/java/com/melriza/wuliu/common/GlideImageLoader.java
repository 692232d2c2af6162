/*
 * A banner image loader that hands each image to Glide, choosing the placeholder and error image
 * from the tag given at construction.
 */
package com.melriza.wuliu.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melriza.wuliu.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    /**
     * Tag 1 selects the gas-station image; 0, which the no-argument constructor leaves in place,
     * or any other value selects the banner image.
     */
    private int mTag = 0;

    public GlideImageLoader(){}

    public GlideImageLoader(int tag){
        this.mTag = tag;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        RequestOptions options = null;
        if (mTag == 1) {
            options = new RequestOptions()
                    .placeholder(R.mipmap.gas_station_default)
                    .error(R.mipmap.gas_station_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }else {
            options = new RequestOptions()
                    .placeholder(R.mipmap.banner2)
                    .error(R.mipmap.banner2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        // Glide ties the request to the given context's lifecycle. DiskCacheStrategy.ALL caches
        // both the source image and the resized result on disk.
        Glide.with(context)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
