package com.allezo.component_widget.vdo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import app.log.Logger;

/**
 * Plays through a MediaPlayer drawing into a TextureView while exposing the IVideo contract, the
 * TextureView counterpart of VideoView; listener calls are wrapped into native listener adapters.
 */
public class TextureVideoView extends TextureView implements IVideo, TextureView.SurfaceTextureListener {
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    private boolean prepared;
    private IMediaPlayerCompat.OnPreparedListener onPreparedListener;
    private IMediaPlayerCompat.OnErrorListener onErrorListener;
    private IMediaPlayerCompat.OnCompletionListener onCompletionListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public View view() {
        return this;
    }

    /**
     * The player opens the uri at once; it draws as soon as the texture is available.
     */
    @Override
    public void setUri(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        prepared = false;
        if (onErrorListener != null) {
            mediaPlayer.setOnErrorListener(new NativeMediaPlayerAdapter.NativeOnErrorListenerAdapter(onErrorListener));
        }
        if (onCompletionListener != null) {
            mediaPlayer.setOnCompletionListener(new NativeMediaPlayerAdapter.NativeOnCompletionListenerAdapter(onCompletionListener));
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(new NativeMediaPlayerAdapter(mp));
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error("TextureVideoView open " + uri + " : " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(new NativeMediaPlayerAdapter(mediaPlayer), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void setOnPreparedListener(IMediaPlayerCompat.OnPreparedListener preparedListener) {
        this.onPreparedListener = preparedListener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayerCompat.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(new NativeMediaPlayerAdapter.NativeOnErrorListenerAdapter(onErrorListener));
        }
    }

    @Override
    public void setOnCompletionListener(IMediaPlayerCompat.OnCompletionListener listener) {
        this.onCompletionListener = listener;
        if (mediaPlayer != null && listener != null) {
            mediaPlayer.setOnCompletionListener(new NativeMediaPlayerAdapter.NativeOnCompletionListenerAdapter(listener));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int millisecond) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millisecond);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Stop and release both land here; any exception from the player is printed and swallowed so
     * callers never see it, as in VideoView.
     */
    @Override
    public void stop() {
        releasePlayer();
    }

    @Override
    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
