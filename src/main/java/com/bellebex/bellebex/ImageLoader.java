/*
 * Holds the state for loading images into views: a bitmap memory cache, a file cache built from
 * the Context, a five-thread pool and a placeholder drawable id.
 */
package com.bellebex.bellebex;

import android.content.Context;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    MemoryCache memoryCache=new MemoryCache();
    ImageCache fileCache;
    /**
     * Weak keys let discarded ImageViews drop out on their own, and the synchronized wrapper
     * allows access from pool threads.
     */
    private Map<ImageView, String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;

    public ImageLoader(Context context){
        fileCache=new ImageCache(context);
        executor=Executors.newFixedThreadPool(5);
    }

    final int placeholderResId = com.bellebex.bellebex.R.drawable.ic_launcher;
}
