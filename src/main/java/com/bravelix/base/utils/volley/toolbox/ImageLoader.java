/*
 * Image loader with an in-memory LRU cache keyed by url, size limits and corner radius. get
 * answers from the cache first; on a miss it hands the listener an empty container, downloads and
 * decodes on a pool of four threads, then posts to the main thread. That main-thread step caches
 * the bitmap and calls the listener unless the container was cancelled. Cache writes and container
 * updates happen only on the main thread, while the worker touches only its local bitmap and
 * error.
 */
package com.bravelix.base.utils.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bravelix.base.utils.BitmapUtils;
import com.bravelix.base.utils.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures over HTTP on background threads, keeps the decoded bitmaps in a memory cache and
 * answers listeners on the main thread.
 */
public class ImageLoader {

    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static ImageLoader sDefaultLoader;

    /**
     * At most four downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mCache;

    private ImageLoader() {
        // An eighth of the heap, counted in KB.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division into KB, so a bitmap smaller than 1 KB counts as 0.
                return BitmapUtils.getByteCount(value) / 1024;
            }
        };
    }

    /**
     * The one loader shared by the whole app.
     */
    public static synchronized ImageLoader getSingleDefautLoader(Context context) {
        // context is not used; the single loader is built on the first call.
        if (sDefaultLoader == null) {
            sDefaultLoader = new ImageLoader();
        }
        return sDefaultLoader;
    }

    /**
     * Key of a picture in the cache: url with the size limits (0 = none) and the corner radius
     * (0 = square corners) it was loaded with.
     */
    public static String getCacheKey(String url, int maxWidth, int maxHeight, int round) {
        // Limits and radius are part of the key, so one url loaded at two sizes gets two entries:
        // (url, 100, 100, 0) gives "#W100#H100#R0" followed by the url.
        return "#W" + maxWidth + "#H" + maxHeight + "#R" + round + url;
    }

    public Bitmap getCachedBitmap(String cacheKey) {
        return mCache.get(cacheKey);
    }

    public ImageContainer get(String url, ImageListener listener) {
        return get(url, listener, 0, 0, 0);
    }

    /**
     * A cached picture is handed to listener at once with isImmediate true. Otherwise listener
     * first gets an empty container (isImmediate true), then the picture or an error once loaded,
     * unless the container was cancelled.
     */
    public ImageContainer get(final String url, final ImageListener listener, final int maxWidth,
                              final int maxHeight, final int round) {
        final String cacheKey = getCacheKey(url, maxWidth, maxHeight, round);
        Bitmap cached = mCache.get(cacheKey);
        // A hit does no decoding and never reaches the pool, so the listener is called exactly
        // once.
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, url);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, url);
        // Lets the caller show a placeholder before the download starts.
        listener.onResponse(container, true);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                VolleyError error = null;
                try {
                    // decode returns null for data BitmapFactory cannot read, and that becomes an
                    // error rather than an exception.
                    bitmap = decode(download(url), maxWidth, maxHeight);
                    if (bitmap == null) {
                        error = new VolleyError("cannot decode " + url);
                    } else if (round > 0) {
                        // Rounding is applied to the sampled bitmap, and the rounded bitmap is the
                        // one that gets cached.
                        bitmap = BitmapUtils.createRoundBitmap(bitmap, round);
                    }
                } catch (Exception e) {
                    error = new VolleyError(e);
                }
                final Bitmap result = bitmap;
                final VolleyError failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Cached even for a cancelled container, so a later request for the
                            // same key is served from memory.
                            mCache.put(cacheKey, result);
                        }
                        // A cancelled request gets neither a response nor an error.
                        if (container.cancelled) {
                            return;
                        }
                        if (result != null) {
                            // Filled on the main thread before the call, so getBitmap inside
                            // onResponse returns the picture.
                            container.mBitmap = result;
                            listener.onResponse(container, false);
                        } else {
                            listener.onErrorResponse(failure);
                        }
                    }
                });
            }
        });
        return container;
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status other than 200, such as 404 or 204, is thrown as a VolleyError and
            // reaches the listener as its error.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new VolleyError("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            // The whole body is buffered so decode can read it twice, once for the bounds and once
            // for the pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs whether the read succeeded or threw.
            conn.disconnect();
        }
    }

    /**
     * Decodes data, sampled down by powers of two while it stays at least maxWidth x maxHeight.
     */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Both limits must be set; with either one at 0 the picture is decoded at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // For 1600x1200 with limits 400x300: 800x600 and 400x300 still fit, so sample goes
            // from 1 to 2 to 4; 200x150 would not fit, so 4 is used.
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            // The first pass only filled outWidth and outHeight; with the flag off, the second
            // pass returns pixels.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * One request's result; cancelRequest stops its listener from being called.
     */
    public static class ImageContainer {
        /**
         * Null until a load succeeds; it is written only on the main thread.
         */
        private Bitmap mBitmap;
        private final String mRequestUrl;
        /**
         * volatile because cancelRequest may run on any thread while the main-thread runnable
         * reads the flag.
         */
        private volatile boolean cancelled;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        public void cancelRequest() {
            cancelled = true;
        }
    }

    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(ImageContainer response, boolean isImmediate);
    }
}
