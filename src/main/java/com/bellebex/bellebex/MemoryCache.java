/*
 * Sets up a synchronized, access-ordered map of bitmaps keyed by string, together with a byte
 * limit and a running size counter for it.
 */
package com.bellebex.bellebex;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    private Map<String, Bitmap> cache = Collections.synchronizedMap(
            new LinkedHashMap<String, Bitmap>(10, 1.5f, true));//Last argument true for LRU ordering
    private long size = 0;//current allocated size
    private long limit = 1000000;//max memory in bytes

    public MemoryCache(){
        //use 25% of available heap size
        setLimit(Runtime.getRuntime().maxMemory()/4);
    }

    /**
     * Only replaces the limit and does not evict anything. The log shows the value in megabytes,
     * so 67108864 prints as 64.0MB.
     */
    public void setLimit(long new_limit){
        limit = new_limit;
        Log.i("MemoryCache", "MemoryCache will use up to "
                +limit/1024./1024.+"MB");
    }
}
