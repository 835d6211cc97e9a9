/*
 * Plays one background track through a MediaPlayer after fetching it through the shared
 * downloader. load downloads the url into the bgm directory; the callback turns the file into a
 * Uri and, unless released, prepares it asynchronously. The prepared listener applies looping and
 * starts playback, so a load ends in playback without a further call. An error marks hasError and
 * prepares the same uri again. released keeps a late download from building a new player, and
 * hasError tells resume whether to start or to prepare again.
 */
package com.allezo.yxf.bgm;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.allezo.component_common.ComponentHub;
import com.allezo.component_common.download.DownloadManager;
import com.allezo.component_widget.v2.ComponentManager;

import java.io.File;

import app.log.Logger;

public class BgmPlayer {
    private static final String bgmDir = "bgm" + File.separator;
    private final Context context;
    /**
     * Created lazily in prepare and set to null on release; every control method returns early
     * while it is null.
     */
    private MediaPlayer mediaPlayer;
    private boolean looping = true;
    private String url;
    private Uri uri;
    /**
     * Set by the error listener and cleared once prepare gets past reset, or when stop halts
     * playback; resume uses it to choose start over prepare.
     */
    private boolean hasError = false;
    /**
     * Stops the download callback from preparing after release; load and resume clear it.
     */
    private boolean released = false;

    private final MediaPlayer.OnCompletionListener onCompletionListener = mp -> {

    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; playback is retried by preparing the last uri again.
     */
    private final MediaPlayer.OnErrorListener onErrorListener = (mp, what, extra) -> {
        Logger.error("bgm playing error");
        hasError = true;
        prepare(uri);
        return true;
    };

    /**
     * Looping is applied on each prepare, and each completed prepare starts playback at once.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = mp -> {
        mp.setLooping(looping);
        start();
    };

    public BgmPlayer(Context context) {
        this.context = context;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean hasSource() {
        return uri != null;
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears released, then either starts the existing player after an error or prepares the saved
     * uri again, which resets the player and starts it when ready; with no uri yet it does
     * nothing.
     */
    public void resume() {
        released = false;
        if (hasError) {
            start();
        } else {
            prepare(uri);
        }
    }

    public void release() {
        released = true;
        if (mediaPlayer != null) {
            try {
                // Reset returns the player to idle before it is released.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so later calls return early and the next prepare builds a fresh player.
            mediaPlayer = null;
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (!isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (isPlaying()) {
                mediaPlayer.stop();
                // hasError is cleared only when a playing player is actually stopped.
                hasError = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target is bgm/ plus the name the downloader gives the url. The callback checks the file,
     * not the success flag, so any non-empty file there is used; its uri is kept even after
     * release, so resume can prepare it later.
     */
    public void load(String path) {
        this.url = path;
        released = false;
        DownloadManager downloadManager = ComponentHub.getInstance().getDownloader();
        String name = downloadManager.getPath(path);
        downloadManager.download(path, bgmDir + name, (success, file, code, describe) -> {
            Logger.debug("bgm download status!"
                    + "->success:" + success
                    + ",code:" + code
                    + ",describe" + describe);

            if (file.exists() && file.length() > 0) {
                Uri uri = ComponentManager.getInstance().getAssist().file2Uri(file);
                this.uri = uri;
                if (!released) {
                    prepare(uri);
                }
            }
        });
    }

    public String getUrl() {
        return url;
    }

    private void prepare(Uri uri) {
        if (uri == null) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setOnPreparedListener(onPreparedListener);
            } else {
                // A reused player is reset to idle because setDataSource needs that state.
                mediaPlayer.reset();
            }
            hasError = false;
            mediaPlayer.setDataSource(context, uri);
            // Asynchronous: onPreparedListener starts playback when it is done, and
            // onErrorListener retries on failure.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int timeMs) {
        if (mediaPlayer == null) {
            return;
        }
        // Seeks only while playing; paused or unprepared players ignore the call.
        if (isPlaying()) {
            mediaPlayer.seekTo(timeMs);
        }
    }
}
