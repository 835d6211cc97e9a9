/*
 * Combines the error, prepared, completion and render-start callbacks into one listener.
 * SimpleInternalVideoListener turns preparation into a single render-start signal. onPrepared
 * posts a runnable after 2000 ms and installs an info listener, which posts the same runnable
 * after 200 ms when rendering starts. That runnable calls onRenderingStart, which removes any
 * other pending post of it. For example, if rendering is reported at 500 ms, the runnable fires at
 * 700 ms and removes the 2000 ms post, so it fires once. A subclass that overrides
 * onRenderingStart must call super to keep this cancellation.
 */
package com.allezo.component_widget.vdo;

import android.os.Handler;

interface InternalVideoListener extends  IMediaPlayerCompat.OnErrorListener, IMediaPlayerCompat.OnPreparedListener,
        IMediaPlayerCompat.OnCompletionListener,IMediaPlayerCompat.OnRenderingStartListener  {
    abstract class  SimpleInternalVideoListener implements InternalVideoListener {
        /**
         * This must be non-null; the runnable runs on this handler's thread.
         */
        protected Handler handler;
        public SimpleInternalVideoListener(Handler handler){
            this.handler  = handler;
        }
        /**
         * This is replaced on each onPrepared, so onRenderingStart cancels only the most recent
         * one.
         */
        private InternalVideoListener.OnRenderingStartListenerImp onRenderingStartListenerImp;
        @Override
        public void onPrepared(IMediaPlayerCompat mp) {
            onRenderingStartListenerImp = new InternalVideoListener.OnRenderingStartListenerImp(mp, this);
            //准备完成，但有可能还没开始渲染；2s 后仍按开始渲染处理
            handler.postDelayed(onRenderingStartListenerImp, 2000);
            // The info listener returns true for every info event, including those that are not
            // rendering starts.
            mp.setOnInfoListener((mp1, what, extra) -> {
                if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //画面开始渲染了， 那么就延时执行
                    handler.postDelayed(onRenderingStartListenerImp,  200);
                }
                return true;
            });
        }

        @Override
        public void onRenderingStart(IMediaPlayerCompat mp) {
            //取消该任务
            if (onRenderingStartListenerImp != null) {
                handler.removeCallbacks(onRenderingStartListenerImp);
            }
        }

        @Override
        public void onCompletion(IMediaPlayerCompat mp) {
            //播放完成
        }

        @Override
        public boolean onError(IMediaPlayerCompat mp, int what, int extra) {
            //发生了错误
            return true;
        }
    }



    /**
     * Binds a player to a listener so the call can be posted to a Handler and later removed as the
     * same Runnable instance.
     */
    class OnRenderingStartListenerImp implements Runnable{
        private IMediaPlayerCompat mp;
        private IMediaPlayerCompat.OnRenderingStartListener onRenderingStartListener;
        public OnRenderingStartListenerImp(IMediaPlayerCompat mp, IMediaPlayerCompat.OnRenderingStartListener onRenderingStartListener){
            this.mp = mp;
            this.onRenderingStartListener = onRenderingStartListener;
        }
        @Override
        public void run() {
            onRenderingStartListener.onRenderingStart(mp);
        }
    }
}
