/*
 * Plays one splash resource passed in its arguments. newInstance stores the resource under
 * "play_data", onCreate reads it with the screen size and ImageDisplay from the application, and
 * onViewCreated finds the container and shows it. The view is reused or created by obtainView
 * according to the display type. It reports its end through a weakly held listener, which forwards
 * to the hosting activity's PlayCallback if the activity implements it.
 */
package com.allezo.yixinfa.splashAd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.common.log.LogUtils;
import com.allezo.component.beans.ImageDisplay;
import com.allezo.yixinfa.EsApplication;
import com.allezo.yixinfa.R;

import java.lang.ref.WeakReference;

public class PlayFragment extends Fragment {

    private FrameLayout container;
    private ExternalResInfo playData;
    private int screenHeight;
    private int screenWidth;
    private ImageDisplay imageDisplay;
    /**
     * Stays null when the activity is not a PlayCallback, and the end of playback then goes to
     * nobody.
     */
    private PlayCallback callback;

    private void showResource(ExternalResInfo externalResInfo) {
        DisplayView displayView = obtainView(externalResInfo.displayType);
        // obtainView returns null when the fragment has no activity or no ImageDisplay, and
        // nothing is shown then.
        if (displayView == null) {
            return;
        }
        // A new listener is set on every show, including on a reused view.
        displayView.setOnDisplayListener(new FragmentDisplayListener(this));
        displayView.show(externalResInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (getActivity() instanceof PlayCallback) {
                this.callback = (PlayCallback) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size becomes the pixel size the image or video views are created with.
        screenWidth = EsApplication.getInstance().displayMetrics.widthPixels;
        screenHeight = EsApplication.getInstance().displayMetrics.heightPixels;
        imageDisplay = EsApplication.getInstance().imageDisplay;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A fragment built without newInstance has no play data and shows nothing.
            playData = bundle.getParcelable("play_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_ad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must be set before showResource, since obtainView reads the container's children.
        container = (FrameLayout) view.findViewById(R.id.play_container);

        if (playData != null) {
            showResource(playData);
        }
    }

    public static Fragment newInstance(ExternalResInfo resInfo) {
        PlayFragment playFragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("play_data", resInfo);
        playFragment.setArguments(bundle);
        return playFragment;
    }

    private void onPlayEnded() {
        if (this.callback != null) {
            // The completion callback always receives null here rather than the resource.
            this.callback.onPlayComplete(null);
        }
    }

    //依据显示类型 获取DisplayView 如果存在不创建新的
    private DisplayView obtainView(String displayType) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (imageDisplay == null) {
            return null;
        }
        // Only the first child is examined. It is reused when its type matches, "VDO" with
        // VideoView or "IMG" with ExternalImageView, and otherwise all children are removed. For
        // example, an ExternalImageView child with type "VDO" fails both tests, so the container
        // is cleared and a new VideoView is added.
        if (container.getChildCount() > 0) {
            //判断 DisplayView 是否匹配
            View view = container.getChildAt(0);
            if (!(view instanceof VideoView) || !"VDO".equals(displayType)) {
                if (!(view instanceof ExternalImageView) || !"IMG".equals(displayType)) {
                    container.removeAllViews();
                } else {
                    return (ExternalImageView) view;
                }
            } else {
                return (VideoView) view;
            }
        }
        // Every type other than "VDO", including unknown values, gets an image view, so an image
        // child with an unknown type is dropped and replaced by a new one.
        if ("VDO".equals(displayType)) {
            //创建视频view
            VideoView videoView = new VideoView(activity.getApplicationContext(), screenWidth, screenHeight);
            container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return videoView;
        } else {
            //创建图片view
            ExternalImageView externalImageView = new ExternalImageView(activity.getApplicationContext(), screenWidth, screenHeight, imageDisplay);
            container.addView(externalImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return externalImageView;
        }
    }


    /**
     * It is static and holds the fragment weakly, so a view that outlives the fragment does not
     * keep it in memory. A cleared reference just drops the end event.
     */
    static class FragmentDisplayListener implements DisplayView.DisplayListener{
        private final WeakReference<PlayFragment> fragmentRef;

        public FragmentDisplayListener(PlayFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onDisplayEnd(DisplayView displayView, ExternalResInfo externalResInfo) {
            LogUtils.d("end : " + externalResInfo);
            PlayFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                fragment.onPlayEnded();
            }
        }

        @Override
        public void onDisplayStart(DisplayView displayView, ExternalResInfo externalResInfo) {
            LogUtils.d("start : " + externalResInfo);
        }

    }
}
