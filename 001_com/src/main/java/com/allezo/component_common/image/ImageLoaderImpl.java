/*
 * Loads image files into Bitmaps scaled toward a requested width and height and keeps them in an
 * in-memory LRU cache keyed by path and size. It hands each bitmap to an ImageView or a
 * ResourceCallback. A cache hit is delivered at once; a miss is decoded on a background executor
 * by ViewLoadTask or CallbackLoadTask, which store the result in the cache and then deliver it.
 * Views are updated through view.post, while callbacks run on whichever thread delivers. A url is
 * first fetched through the shared downloader, and ViewCallback feeds the finished file back into
 * display. Tasks hold the loader softly and views weakly.
 */
package com.allezo.component_common.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.download.DownloadCallback;
import com.allezo.component_common.download.DownloadManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

import app.concurrent.ExecutorFactory;

public class ImageLoaderImpl implements ImageLoader {
    private final ExecutorService executor = ExecutorFactory.newExecutor("SimpleImageLoadImp");
    private final LruCache<String, Bitmap> memoryCache;
    private final Resources resources;

    public ImageLoaderImpl(Context context) {
        // The cache budget is one eighth of the maximum heap, counted in bitmap bytes by sizeOf;
        // e.g. a 256 MB heap gives 32 MB.
        int size = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value == null ? 0 : value.getByteCount();
            }
        };
        resources = context.getResources();
    }

    private String cacheKey(File res, int width, int height) {
        // The same file at another size is a separate entry, e.g. "/data/a.jpg-200-100".
        return res.getAbsolutePath() + '-' + width + '-' + height;
    }

    /**
     * 从本地加载
     */
    @Override
    public void display(File res, int width, int height, ImageView view) {
        loadIntoView(res, width, height, view);
    }

    /**
     * 已下载则从本地加载，否则先从网络下载
     */
    @Override
    public void display(String res, int width, int height, ImageView view) {
        DownloadManager downloader = ComponentHub.getInstance().getDownloader();
        // A file already on disk is shown directly. Otherwise ViewCallback calls display(File)
        // when the download completes, and a failed download leaves the view unchanged.
        if (downloader.isDownloaded(res)) {
            loadIntoView(downloader.url2File(res), width, height, view);
        } else {
            downloader.start(res, new ViewCallback(this, width, height, view));
        }
    }

    @Override
    public Drawable load(File res, int width, int height) {
        if (null == res) return null;

        // On a cache miss this decodes synchronously on the calling thread and does not store the
        // result, so repeated calls decode again.
        String cacheKey = cacheKey(res, width, height);
        Bitmap reusable = memoryCache.get(cacheKey);
        if (reusable == null) {
            reusable = decodeBitmap(res, width, height);
        }
        if (reusable == null) return null;
        return new BitmapDrawable(resources, reusable);
    }

    @Override
    public void prepare(File res, int width, int height) {
        // With no callback, the decoded bitmap only fills the cache.
        fetch(res, width, height, null);
    }

    @Override
    public void fetch(File res, int width, int height, ResourceCallback callback) {
        fetchBitmap(res, width, height, callback);
    }

    private void fetchBitmap(File res, int width, int height, ResourceCallback callback) {
        // A null file is answered at once with a null drawable.
        if (res == null) {
            if (callback != null) {
                callback.onResourceReady(null);
            }
            return;
        }

        String cacheKey = cacheKey(res, width, height);
        Bitmap reusable = memoryCache.get(cacheKey);
        // A hit calls the callback synchronously on the caller's thread; a miss calls it later on
        // the executor thread.
        if (reusable != null) {
            deliver(reusable, callback);
            return;
        }
        executor.execute(new CallbackLoadTask(this, res, width, height, cacheKey, callback));
    }

    private void loadIntoView(File res, int width, int height, ImageView view) {
        if (res == null) return;

        String cacheKey = cacheKey(res, width, height);
        Bitmap reusable = memoryCache.get(cacheKey);
        if (reusable != null) {
            deliver(reusable, view);
            return;
        }
        executor.execute(new ViewLoadTask(this, res, width, height, cacheKey, view));
    }

    private void deliver(Bitmap bitmap, Object target) {
        // Only ResourceCallback and ImageView targets are served. A null target is ignored, which
        // covers ViewLoadTask's view having been collected.
        if (target == null) {
            return;
        }
        if (target instanceof ResourceCallback) {
            ((ResourceCallback) target).onResourceReady(new BitmapDrawable(resources, bitmap));
        } else if (target instanceof ImageView) {
            ImageView view = (ImageView) target;
            view.post(new BitmapSetter(view, bitmap));
        }
    }

    final Bitmap decodeBitmap(File res, int widthIdeal, int heightIdeal) {
        try {
            String filepath = res.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);

            int widthTmp = options.outWidth;
            int heightTmp = options.outHeight;

            options.inJustDecodeBounds = false;

            // use RGB_565 instead of ARGB_8888 to reduce the peak of the memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Only a larger image is subsampled. Each ratio is rounded to the nearest whole
            // number, the larger one is used, and 1 is raised to 2. A 4000x3000 file for 400x300
            // gives 10, while 500x300 for 400x300 gives round(1.25)=1, which becomes 2.
            if (widthTmp > widthIdeal || heightTmp > heightIdeal) {
                final float widthRatio = Math.round((float) widthTmp / (float) widthIdeal);
                final float heightRatio = Math.round((float) heightTmp / (float) heightIdeal);
                int ratio = (int) Math.max(heightRatio, widthRatio);
                options.inSampleSize = ratio == 1 ? 2 : ratio;
            }

            return BitmapFactory.decodeFile(filepath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the view's thread via post, and skips the update when the view has been collected or
     * the bitmap recycled.
     */
    static class BitmapSetter implements Runnable {
        final WeakReference<ImageView> viewRef;
        private final Bitmap bitmap;

        public BitmapSetter(ImageView view, Bitmap bitmap) {
            this.viewRef = new WeakReference<>(view);
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            ImageView view = viewRef.get();
            if (view == null) return;
            if (bitmap != null && !bitmap.isRecycled()) {
                view.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Download callback for display(String). On success it redisplays the saved file at the same
     * size through the cache path; on failure, or when the loader or view is gone, it does
     * nothing.
     */
    static class ViewCallback implements DownloadCallback {
        final SoftReference<ImageLoaderImpl> loaderRef;
        final int width;
        final int height;
        final WeakReference<ImageView> viewRef;

        public ViewCallback(ImageLoaderImpl loader, int width, int height, ImageView view) {
            this.loaderRef = new SoftReference<>(loader);
            this.width = width;
            this.height = height;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onComplete(boolean success, File file, int code, String msg) {
            ImageLoaderImpl loader = loaderRef.get();
            if (loader == null) return;
            ImageView view = viewRef.get();
            if (view == null) return;
            if (success) {
                loader.display(file, width, height, view);
            }
        }
    }

    /**
     * Background decode for a view. A decoded bitmap is cached even if the view was collected in
     * the meantime, and a failed decode changes nothing.
     */
    static class ViewLoadTask implements Runnable {
        final SoftReference<ImageLoaderImpl> loaderRef;
        final File file;
        final int width;
        final int height;
        final String key;
        final WeakReference<ImageView> viewRef;

        public ViewLoadTask(ImageLoaderImpl loader, File file, int width, int height, String key, ImageView view) {
            this.loaderRef = new SoftReference<>(loader);
            this.file = file;
            this.width = width;
            this.height = height;
            this.key = key;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            ImageLoaderImpl loader = loaderRef.get();
            if (loader == null) return;

            Bitmap reusable = loader.decodeBitmap(file, width, height);
            ImageView view = viewRef.get();
            if (reusable != null) {
                // put into memory cache
                loader.memoryCache.put(key, reusable);
                // post result, if necessary
                loader.deliver(reusable, view);
            }
        }
    }

    /**
     * Background decode for a callback. A present callback is always answered, with null when
     * decoding fails.
     */
    static class CallbackLoadTask implements Runnable {
        final SoftReference<ImageLoaderImpl> loaderRef;
        final File file;
        final int width;
        final int height;
        final String key;
        private final ResourceCallback callback;

        public CallbackLoadTask(ImageLoaderImpl loader, File file, int width, int height, String key, ResourceCallback callback) {
            this.loaderRef = new SoftReference<ImageLoaderImpl>(loader);
            this.file = file;
            this.width = width;
            this.height = height;
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void run() {
            ImageLoaderImpl loader = loaderRef.get();
            // If the loader has been collected, the callback gets null.
            if (loader == null) {
                if (callback != null) {
                    callback.onResourceReady(null);
                }
                return;
            }
            Bitmap reusable = loader.decodeBitmap(file, width, height);
            if (reusable != null) {
                loader.memoryCache.put(key, reusable);
                loader.deliver(reusable, callback);
            } else {
                if (callback != null) {
                    callback.onResourceReady(null);
                }
            }
        }
    }
}
