/*
 * Loads bitmaps from the app's assets under "image/" and keeps them in a static map for the life
 * of the process, with no eviction. load checks the map under a lock and decodes on a miss.
 * Failures are not cached, so a missing image is retried on every call.
 */
package com.brivetor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrato.Base;

import java.io.InputStream;
import java.util.Hashtable;

public class ImageCache
{       
    private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
    
    private static Bitmap get(String key)
    {
    	Bitmap b = null;
    	if(key != null && cache.containsKey(key)){
    		b = cache.get(key);
    	}
        return b;
    }
    
    public static void init(){
    }
    
    public static Bitmap load(String file)
    {
        // The lock covers both lookup and decode, so two threads cannot decode the same key at
        // once.
        synchronized (cache) {
        	if(file == null) return null;
            Bitmap b = get(file);
            if (b == null) {
                b = readImage(file);
                if(b!=null) cache.put(file, b);
            }
            return b;
        }
    }
    
    public static Bitmap readImage(String path){
    	Bitmap b = null;
    	InputStream in = null;
    	try {
    		in = Base.getInstance().getAssets().open("image/"+path);
    		if(in != null){
    			BitmapFactory.Options opt = new BitmapFactory.Options();
    			// RGB_565 stores two bytes per pixel and has no alpha channel.
    			opt.inPreferredConfig = Bitmap.Config.RGB_565;
    			opt.inPurgeable = true;
    			opt.inInputShareable = true;
    			b = BitmapFactory.decodeStream(in,null,opt);
    		}
		} catch (Exception e) {
		} finally {
			try {
				in.close();
			} catch (Exception e) {}
		}
    	return b;
    }

}
