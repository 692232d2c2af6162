// Stand-in for the in-house com.ranger library's image downloader for Universal-Image-Loader.
package com.ranger.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class RangerAuthImageDownloader extends BaseImageDownloader {
    public RangerAuthImageDownloader(Context context) {
        super(context);
    }
}
