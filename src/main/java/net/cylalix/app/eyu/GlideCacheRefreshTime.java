/*
 * Gives Glide a cache signature that stays the same for CACHE_TIME (180 000 ms) and then renews.
 * getSignature persists the new timestamp through EyuPreference, and init reloads the stored
 * stamp.
 */
package net.cylalix.app.eyu;

import android.content.Context;

import com.bumptech.glide.signature.StringSignature;

public class GlideCacheRefreshTime {

    public static long CACHE_TIME = 180 * 1000 ;
    public static String GLIDE_CACHE_KEY = "glide_cache_key";
    public static long saveCacheTime = 0;
    public static long currentTime = 0;


    public static final void init(Context mContext) {
        currentTime = EyuPreference.I().getLong(GLIDE_CACHE_KEY, 0);
    }

    public static StringSignature getSignature(){

        long sysTime = System.currentTimeMillis();
        if(sysTime - currentTime > CACHE_TIME){
            EyuPreference.I().putLong(GLIDE_CACHE_KEY,sysTime);
            currentTime = sysTime;
        }
        return new StringSignature(currentTime+"");
    }

}
