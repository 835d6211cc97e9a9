/*
 * Implements IAssist for the widget layer. It sizes and shows images through ComponentHub's
 * fetcher and checks downloaded files against the MD5 that CacheManager has stored. It also gets
 * slot material onto disk. downloadSlot either unpacks a zip or rar already on disk or hands the
 * URL to startDownload, whose ContentDownloadListener reports progress and checks video halves.
 * Both paths end by posting DispatchManager.onMaterialDownloaded on the main looper through the
 * shared mainHandler.
 */
package com.allezo.yxf.bootstrap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.image.ImageLoader;
import com.allezo.component_common.download.DownloadManager;
import com.allezo.component_dispatch.DispatchManager;
import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IContent;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.Temp;
import com.allezo.component_widget.vdo.VideoContent;
import com.allezo.yxf.bean.widget.DisplayData;
import com.allezo.yxf.cache.CacheManager;
import com.allezo.yxf.state.AdStateTracker;
import com.allezo.yxf.utils.AppUtils;
import com.allezo.yxf.utils.ColorParser;
import com.allezo.yxf.utils.QrCodeUtils;
import com.github.junrar.exception.RarException;

import java.io.File;
import java.io.IOException;

import app.concurrent.Clock;
import app.concurrent.DeviceUtils;
import app.log.Logger;
import com.github.junrar.Junrar;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

final class WidgetAssistImpl implements IAssist {

    private Context context;

    /**
     * Bound to the main looper; ContentDownloadListener and the unpack callback post through it so
     * DispatchManager is always notified on the main thread.
     */
    private final Handler mainHandler;

    public WidgetAssistImpl(Context context) {
        this.context = context;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public Point getMaterialScaleSize(int screenId, File file, int widgetWidth, int widgetHeight) {
        Point size = CacheManager.getInstance().getImageSize(file.getAbsolutePath());
        if (size == null) {
            return null;
        }
        if (size.x > 0 && size.y > 0) {
            return scaleToFit(widgetWidth, widgetHeight, size);
        }
        return null;
    }

    @Override
    public int parseColor(String color) {
        return ColorParser.parseColor(color);
    }

    @Override
    public void display(String url, int widgetWidth, int widgetHeight, ImageView imageView) {

        ComponentHub.getInstance().getFetcher().display(url, widgetWidth, widgetHeight, imageView);


    }

    @Override
    public void display(File file, int widgetWidth, int widgetHeight, ImageView imageView) {

        if (file == null) return;
        ComponentHub.getInstance().getFetcher().display(file, widgetWidth, widgetHeight, imageView);

    }

    @Override
    public void prepare(File file, int widgetWidth, int widgetHeight, final OnResourceReadyListener readyListener) {
        // The fetch callback may arrive off the main thread, so the drawable is handed to
        // readyListener through a post on the main looper.
        ComponentHub.getInstance().getFetcher().fetch(file, widgetWidth, widgetHeight, new ImageLoader.ResourceCallback() {
            @Override
            public void onResourceReady(final Drawable drawable) {
                Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(() -> {
                    readyListener.onResourceReady(drawable);

                });
            }
        });

    }

    @Override
    public File url2File(String url) {
        return ComponentHub.getInstance().getDownloader().url2File(url);
    }

    /**
     * Uses the smaller ratio so the whole image fits and keeps its aspect ratio. Example: a
     * 1000x500 image in a 1920x1080 widget gives ratios 1.92 and 2.16, so 1.92 is used and the
     * result is 1920x960.
     */
    private Point scaleToFit(int widgetWidth, int widgetHeight, Point size) {
        float widthRatio = (1.0f * widgetWidth) / size.x;
        float heightRatio = (1.0f * widgetHeight) / size.y;

        float ratio = Math.min(widthRatio, heightRatio);
        return new Point((int) (size.x * ratio), (int) (size.y * ratio));
    }

    @Override
    public PendingIntent alarmBroadcast(Context context, int action, long triggerTimeMillis, Intent intent) {
        return AppUtils.scheduleAlarmBroadcast(context, action, triggerTimeMillis, intent);
    }

    /**
     * Only warms the fetcher for a file the downloader maps the URL to; a null mapping means
     * nothing is prepared.
     */
    @Override
    public void preload(String url, int widgetWidth, int widgetHeight) {
        File file = ComponentHub.getInstance().getDownloader().url2File(url);
        if (file == null) {
            return;
        }
        ComponentHub.getInstance().getFetcher().prepare(file, widgetWidth, widgetHeight);
    }

    /**
     * Unpacks a downloaded zip or rar next to itself and runs complete only after a successful
     * extraction. An invalid zip, a zip with an entry outside the directory, or any other
     * extension deletes the archive.
     */
    private void unpackArchive(File dest, String fileName, Runnable complete) {

        final File parentFile = dest.getParentFile();
        // The folder name is the file name up to its first dot, so banner.v2.zip unpacks into a
        // folder named banner.
        final File unpackDir = new File(parentFile, fileName.substring(0, fileName.indexOf(".")));

        if (!unpackDir.exists()) {
            unpackDir.mkdirs();
        }

        // An index.html already in the folder means the archive was unpacked before; this returns
        // without running complete.
        File buildFile = new File(unpackDir, "index.html");
        if (buildFile.exists()) {
            return;
        }


        // Every entry path is checked before anything is extracted, so one bad entry rejects the
        // whole archive. Zip entries are extracted into the archive's own directory, while rar
        // content goes into unpackDir.
        if (fileName.endsWith(".zip")) {
            ZipFile zipFile = new ZipFile(dest);

            if (!zipFile.isValidZipFile()) {
                dest.delete();
                return;
            }

            try {
                for (FileHeader header : zipFile.getFileHeaders()) {
                    if (!isInsideDir(parentFile, header.getFileName())) {
                        Logger.warn("zip entry path invalid " + header.getFileName() + " delete " + dest.getAbsolutePath());
                        dest.delete();
                        return;
                    }
                }
                zipFile.extractAll(parentFile.getAbsolutePath());
                complete.run();


            } catch (ZipException e) {
                // Extraction failures are only logged and complete is not run. The archive stays
                // on disk, so the next downloadSlot call for the same URL tries to unpack it
                // again.
                e.printStackTrace();
                Logger.error("zip uncompress ZipException", e);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("zip uncompress IOException", e);
            }

        } else if (fileName.endsWith(".rar")) {
            // IllegalArgumentException is caught as well, so any of the three failures ends in
            // logging only.
            try {
                Junrar.extract(dest, unpackDir);
                complete.run();


            } catch (RarException e) {
                e.printStackTrace();
                Logger.error("rar uncompress RarException", e);

            } catch (IOException e) {
                e.printStackTrace();
                Logger.error("rar uncompress IOException", e);

            } catch (IllegalArgumentException e) {
                Logger.error("rar uncompress IllegalArgumentException", e);

            }

        } else {
            // Any other extension deletes the file without running complete.
            Logger.warn("error 压缩格式 delete " + dest.getAbsolutePath());
            dest.delete();

            return;
        }

    }

    /**
     * Resolves the entry against the directory canonically, so ".." segments count. With base
     * /data/ads, "x/a.png" passes, while "../a.png" resolves to /data/a.png and fails. The
     * separator suffix also keeps a sibling such as /data/adsX from matching.
     */
    private static boolean isInsideDir(File dir, String entryName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, entryName).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    @Override
    public long currentNetTimeMillis() {
        return Clock.now();
    }

    @Override
    public Uri file2Uri(File file) {
        return DeviceUtils.getFileUri(context, file);
    }

    @Override
    public File imageBase642File(String base64, int widgetWidth, int widgetHeight, int logoWidth) {
        return QrCodeUtils.createQrCodeFile(context, base64, widgetWidth, widgetHeight, logoWidth);
    }

    @Override
    public void onDisplayDataValid(IDisplayData data) {

    }

    /**
     * Rejects a null, missing or empty file. When an expected MD5 is given, it must equal the hash
     * CacheManager holds for the file's absolute path.
     */
    @Override
    public boolean isValidFile(File file, String fileMd5, String resourceId) {
        if (file == null) {
            Logger.warn(resourceId + " 文件为空 file == null");
            return false;
        }
        String filePath = file.getAbsolutePath();
        if (!file.exists()) {
            Logger.warn(resourceId + "," + filePath + " !file.exists() 该文件不存在");
            return false;
        }
        if (file.length() <= 0) {
            Logger.warn(resourceId + " " + filePath + " file.length() <= 0 该文件大小为0");
            return false;
        }
        // The local hash is read from the cache that Md5FileCallback fills after a download; the
        // cache hashes a file it has not recorded yet.
        if (!TextUtils.isEmpty(fileMd5)) {
            String localMd5 = CacheManager.getInstance().getFileMd5(file.getAbsolutePath());
            boolean equals = fileMd5.equals(localMd5);
            if (!equals) {
                // The file.delete() call sits inside this log message, so removing or changing the
                // log line would also stop mismatched files from being deleted.
                Logger.warn(resourceId + " " + filePath + ", !equals. fileMd5 : " + fileMd5 + ",local : " + localMd5 + ",delete : " + file.delete());
            }
            return equals;

        }
        // Without an expected MD5, existing and being non-empty is enough.
        return true;

    }

    @Override
    public void downloadSlot(Temp temp, String url) {
        if (TextUtils.isEmpty(url)) return;


        // The same URL always maps to the same local file, which is how an earlier download is
        // found here.
        File dest = ComponentHub.getInstance().getDownloader().url2File(url);
        String fileName = dest.getName().toLowerCase();

        // Only an existing, non-empty .zip or .rar skips the download. Any other file type always
        // goes to startDownload, even if it is already on disk.
        boolean needDownload = !dest.exists() || dest.length() <= 0 || (!fileName.endsWith(".zip") && !fileName.endsWith(".rar"));
        if (needDownload) {

            startDownload(temp, url);
        } else {
            // Extraction runs on the calling thread; only the dispatch notification is posted to
            // the main looper.
            unpackArchive(dest, fileName, () -> {
                mainHandler.post(() -> {
                    DispatchManager.getInstance().onMaterialDownloaded(temp);
                });
            });

        }
    }

    @Override
    public void downloadDisplayData(IDisplayData data, String url) {
        startDownload(data, url);
    }

    /**
     * Starts the download of a DisplayData or Temp tag. A DisplayData tag also supplies a Temp
     * built from its screen, template, slot and id, and may add a compress suffix to the URL. The
     * tag, content and temp travel in a ContentDownloadListener.
     */
    void startDownload(Object tag, String url) {
        if (TextUtils.isEmpty(url)) return;
        // When tryReport returns true, no download is started for this tag.
        boolean downloadTask = AdStateTracker.getInstance().tryReport(AdDispatchManager.getInstance().application, tag);
        if (downloadTask) {
            return;
        }



        IContent content = null;
        boolean cover = false;
        Temp temp = null;

        String downUrl = url;

        DownloadManager downloadManager = ComponentHub.getInstance().getDownloader();


        if (tag instanceof DisplayData) {
            final DisplayData data = (DisplayData) tag;
            temp = new Temp(data.getScreenId(), data.getTemplateId(), data.getSlotId(), data.getId());
            content = data.getDisplayContent();
            String compress;
            if (content instanceof VideoContent) {
                VideoContent video = (VideoContent) content;
                // A URL equal to the video's cover URL marks a cover download; covers get neither
                // the compress suffix nor a reporting tag.
                cover = url.equals(video.coverFileUrl);

            }

            if (!cover && !TextUtils.isEmpty(compress = data.getCompress())) {
                downUrl = url + compress;
            }

        } else if (tag instanceof Temp) {
            temp = (Temp) tag;
        }


        // The save path comes from the unmodified url, not downUrl. Passing a null tag for covers
        // stops AdDownloadListener from reporting their progress.
        downloadManager.download(downUrl, downloadManager.getPath(url), new ContentDownloadListener(context, cover ? null : tag, this, content instanceof VideoContent ? (VideoContent) content : null, temp));
    }

    /**
     * Adds the material-ready signal on top of AdDownloadListener's reporting; temp is null when
     * the tag was neither DisplayData nor Temp.
     */
    static class ContentDownloadListener extends AdDownloadListener {
        private VideoContent content;
        private WidgetAssistImpl assistant;
        private Temp temp;

        public ContentDownloadListener(Context context, Object tag, WidgetAssistImpl assistant, VideoContent content, Temp temp) {
            super(context, tag);
            this.assistant = assistant;
            this.content = content;
            this.temp = temp;
        }

        @Override
        public void onComplete(boolean successful, File dest, int downloadSize, String traceId) {
            super.onComplete(successful, dest, downloadSize, traceId);
            // Failed downloads never notify DispatchManager.
            if (!successful) return;
            if (content != null) {

                // a video is ready only when both its file and its cover are valid
                boolean videoValid = dest.equals(content.coverFile) && assistant.isValidFile(content.file, content.fileMd5, "");
                boolean coverValid = dest.equals(content.file) && assistant.isValidFile(content.coverFile, content.coverFileMd5, "");

                // Whichever half just finished, the other must already be valid. If the cover
                // finishes first while the video file is still missing, both flags are false and
                // this returns. When the video then finishes, dest equals content.file, the cover
                // is checked, and dispatch is notified.
                if (!(videoValid || coverValid)) {
                    return;
                }
            }
            assistant.mainHandler.post(() -> DispatchManager.getInstance().onMaterialDownloaded(temp));

        }


    }
}
