/*
 * Creates the images folder inside the app's cache directory when it is absent, and keeps it as
 * the cache location.
 */
package com.bellebex.bellebex;

import android.content.Context;

import java.io.File;

/**
 * File cache for downloaded images: one file per URL in the app's cache folder.
 */
public class ImageCache {

    private File cacheDir;

    public ImageCache(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }
}
