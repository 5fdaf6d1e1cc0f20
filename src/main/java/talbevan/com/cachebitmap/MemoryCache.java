package talbevan.com.cachebitmap;

import android.graphics.Bitmap;

import java.util.HashMap;

/** The latest frame of each camera view, by the view's key. */
public class MemoryCache {
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public synchronized Bitmap get(String key) {
		return cache.get(key);
	}

	public synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public synchronized void remove(String key) {
		cache.remove(key);
	}
}
