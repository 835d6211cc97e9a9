/*
 * Shows an ad slot as a frame that holds a content child, built by ViewFactory for each ad type,
 * plus optional background logo views. onSlotContent stores the text and shows the gasket file as
 * an image or video logo, or sets the default background when there is no file. onDisplay removes
 * those logos and shows the data through showComponentDisplay, which keeps the child while the
 * type and slot key match and swaps it otherwise. Pause, resume, offset, refresh, replay and keyed
 * tags act on the first BasicSlotView child, found by getCurrentContentView.
 */
package com.allezo.component_widget.slot;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component_widget.R;
import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.txt.TextControl;
import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.ViewFactory;
import com.allezo.component_widget.vdo.VideoControl;
import com.allezo.component_widget.vdo.VideoListener;
import com.allezo.component_widget.vdo.VideoViewCompat;

import java.io.File;

import app.log.Logger;

public class SlotView extends BasicSlotView<SlotContent>{
    //文字信息
    private TextContent textContent;
    //广告视频播放监听
    private VideoListener videoListener;

    public SlotView(Context context) {
        super(context);
    }

    /**
     * Builds the tag that marks which content view is shown. For example, adType "img" and slotId
     * 7 give "cache_img_7"; a change in either value forces a new child view.
     */
    private String generateComponentKey(IDisplayData displayData) {
        return "cache_" + displayData.getAdType()+"_"+displayData.getSlotId();
    }

    /**
     * Passes the stored text to text-capable children, and the stored listener with looping off to
     * video children, before display. Doing this on every play means a newly created child gets
     * both.
     */
    private void play(BasicSlotView componentView, IDisplayData displayData, int playCount) {
	    if (componentView == null || displayData == null) {
		    return;
	    }
	    if (componentView instanceof TextControl) {
		    ((TextControl) componentView).setDefTextContent(textContent);
	    }
	    if (componentView instanceof VideoControl){
		    ((VideoControl) componentView).setLooping(false);
		    ((VideoControl) componentView).setVideoListener(videoListener);
	    }
	    componentView.display(displayData, playCount);
    }

	/**
	 * Only BasicSlotView children are removed, and video ones are force-stopped first; image logo
	 * views stay in place.
	 */
	private void removeAllSlotView() {
		int childCount = getChildCount();
		if (childCount <= 0) {
			return;
		}
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof BasicSlotView) {
				if (childAt instanceof VideoControl) {
					VideoControl videoControl = (VideoControl) childAt;
					videoControl.forceStop();
				}
				removeView(childAt);
			}
		}
	}

    /**
     * Reuses the current child when its tag equals the key for this data. Otherwise it creates a
     * child for the ad type, sizes it like this slot, stops and removes the old child, and adds
     * the new one. An unknown ad type returns early, leaving the old child untouched and nothing
     * played.
     */
    private void showComponentDisplay(IDisplayData displayData, int playCount) {
        String tag = generateComponentKey(displayData);
        BasicSlotView slotView = getCurrentContentView();
        boolean notEquals = true;
        if (slotView != null &&
                slotView.getTag().equals(tag)){
            notEquals = false;
        }
        Logger.debug("wave", "是否切换了组件类型：" + notEquals);
        if (notEquals){
            slotView = ViewFactory.generateSlotViewByType(getContext().getApplicationContext(), displayData.getAdType());
            if (slotView == null) {
                return;
            }
            slotView.setTag(tag);
            slotView.set(screenId, templateId, slotId, width, height, slotType, false);
            slotView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        // The old child is looked up before the new one is added, so getCurrentContentView
	        // still returns the old view here.
	        if (getCurrentContentView() != null) {
		        if (getCurrentContentView() instanceof VideoControl) {
			        ((VideoControl) getCurrentContentView()).forceStop();
		        }
		        removeView(getCurrentContentView());
	        }
	        addView(slotView);
        }
		play(slotView, displayData, playCount);
	}


    private void showNoCacheDisplay(IDisplayData displayData, int playCount) {
	    BasicSlotView slotView = getCurrentContentView();
	    String tagAdType = null;
	    if (slotView != null) {
		    Object obj = slotView.getTag(R.id.tag_display_ing);
		    if (obj != null
				    && obj instanceof IDisplayData) {
			    tagAdType = ((IDisplayData) obj).getAdType();
		    }
	    }
	    if (slotView == null || !displayData.getAdType().equals(tagAdType)){
		    BasicSlotView newSlotView = ViewFactory.generateSlotViewByType(getContext().getApplicationContext(), displayData.getAdType());
		    if (newSlotView != null) {
			    if (newSlotView instanceof TextControl) {
				    ((TextControl) newSlotView).setDefTextContent(textContent);
			    }
			    if (newSlotView instanceof VideoControl) {
				    ((VideoControl) newSlotView).setLooping(false);
			    }
			    newSlotView.set(screenId, templateId, slotId, width, height, slotType, false);
			    newSlotView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			    addView(newSlotView);

			    if (slotView != null) {
				    if (slotView instanceof VideoControl) {
					    VideoControl videoControl = (VideoControl) slotView;
					    videoControl.forceStop();
				    }
				    removeView(slotView);
			    }
			    slotView = newSlotView;
		    }else {
			    Logger.error("unSupport adType : " + displayData.getAdType());
		    }
	    }
		if (slotView != null) {
			if (slotView instanceof VideoControl){
				((VideoControl) slotView).setVideoListener(videoListener);
			}
			slotView.display(displayData, playCount);
		}
    }

	@Override
	public void def() {
		removeAllSlotView();
		super.def();
	}

	/**
	 * Adds a full-size image with a fixed id so that removeLogoView can find it later. It then
	 * refreshes the file's last-modified time and loads the image at the slot's width and height.
	 */
	protected void displayBackgroundLogoImg(File logoFile) {
		ImageView mLogoView = new ImageView(getContext());
		mLogoView.setId(R.id.logo_view_image);
		mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mLogoView, layoutParams);
		ComponentManager.getInstance().getAssist().updateLastModified(logoFile);
		ComponentManager.getInstance().getAssist().display(logoFile, width, height, mLogoView);
	}

	/**
	 * Same pattern as the image logo, with the logo_view_video id, using a video view whose mute
	 * state comes from the slot content.
	 */
	protected void displayBackgroundLogoVdo(File logoFile, boolean isMute) {
		VideoViewCompat videoViewCompat = new VideoViewCompat(getContext(), ComponentManager.getInstance().getVideoType());
		videoViewCompat.setVisibility(VISIBLE);
		videoViewCompat.setMute(isMute);
		videoViewCompat.setData(ComponentManager.getInstance().getAssist().file2Uri(logoFile), null, width, height);
		videoViewCompat.setId(R.id.logo_view_video);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(videoViewCompat, layoutParams);
		ComponentManager.getInstance().getAssist().updateLastModified(logoFile);
	}

    /**
     * Returns the first child that is a BasicSlotView, or null if there is none.
     */
    public BasicSlotView getCurrentContentView() {
	    int childCount = getChildCount();
	    for (int i = 0; i < childCount; i++) {
		    View childAt = getChildAt(i);
		    if(childAt instanceof BasicSlotView) {
			    return (BasicSlotView) childAt;
		    }
	    }
        return null;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return getResources().getColor(R.color.ad_bg);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_ad;
    }

	@Override
	public Object getTag(int key) {
		BasicSlotView currentContentView = getCurrentContentView();
		if (currentContentView != null) {
			return currentContentView.getTag(key);
		}
		return super.getTag(key);
	}

	@Override
    protected void onDisplay(IDisplayData displayData, int playCount) {
        removeLogoView();
	    setBackgroundColor(Color.TRANSPARENT);
        Logger.debug("wave", "广告播放显示--->" + displayData.getAdType() + " ID: " + displayData.getId());
        showComponentDisplay(displayData, playCount);
    }

	@Override
	public void onDisplayOffset(int playCount) {
		BasicSlotView slotView = getCurrentContentView();
		if (slotView != null) {
			slotView.onDisplayOffset(playCount);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BasicSlotView slotView = getCurrentContentView();
		if (slotView != null) {
			slotView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BasicSlotView slotView = getCurrentContentView();
		if (slotView != null) {
			slotView.onResume();
		}
	}

	@Override
	public void refreshSlotContent() {
		BasicSlotView slotView = getCurrentContentView();
		if (slotView != null) {
			slotView.refreshSlotContent();
		} else {
			super.refreshSlotContent();
		}
	}

	@Override
    protected void removeLogoView() {
	    int childCount = getChildCount();
	    for (int i = 0; i < childCount; i++) {
		    View childAt = getChildAt(i);
		    if (childAt != null) {
			    int id = childAt.getId();
			    if (R.id.logo_view_def == id) {
				    removeView(childAt);
			    }else if (R.id.logo_view_image == id) {
				    removeView(childAt);
			    }else if (R.id.logo_view_video == id) {
				    removeView(childAt);
			    }
		    }
	    }
    }


	/**
	 * Only a video child replays; other content types ignore the call.
	 */
	public void replay(){
		BasicSlotView currentContentView = getCurrentContentView();
		if (currentContentView != null) {
			if (currentContentView instanceof VideoControl) {
				((VideoControl) currentContentView).replay();
			}
		}
	}

	@Override
	public void setTag(int key, Object tag) {
		// Mirrors getTag, so a value is written to the same view it is read from.
		FrameLayout currentContentView = getCurrentContentView();
		if (currentContentView != null) {
			currentContentView.setTag(key, tag);
		}else {
			super.setTag(key, tag);
		}
	}

	/**
	 * Takes effect on the child's next play, because play hands over the listener on every
	 * display.
	 */
	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}


	@Override
    protected void setupDef() {
        // Looks up the drawable by name at run time. A result of 0 means the app package has no
        // such resource, so the base default is used instead.
        int gasketId = getResources().getIdentifier("advertising_slot_gasket", "drawable", getContext().getPackageName());
        if (gasketId != 0) {
	        setBackgroundResource(gasketId);
        }else {
            super.setupDef();

        }
    }

	/**
	 * Stops a video child only when its videoView is set and the named interceptor class can be
	 * loaded. If loading fails, the stack trace is printed and nothing is stopped.
	 */
	public void stopPlay() {
		BasicSlotView currentContentView = getCurrentContentView();
		if (currentContentView != null) {
			if (currentContentView instanceof VideoControl) {
				try {
					Class<?> imjkVideo = Class.forName("com.allezo.yixinfa.assist.IjkVideoGenerateInterceptorImp");
					if (imjkVideo != null && ((VideoControl) currentContentView).videoView != null) {
						((VideoControl) currentContentView).videoView.stop();
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
    protected void onSlotContent(SlotContent slotContent) {
        Logger.debug("wave", "重置广告位内容：");
        textContent = slotContent.textContent;
        int adSwitchType = slotContent.adSwitchType;
        long adSwitchDuration = slotContent.adSwitchDuration;
        File logoFile = slotContent.gasketFile;
        if (logoFile == null) {
            setupDef();
            return;
        }
        ComponentManager.getInstance().getAssist().updateLastModified(logoFile);
        SlotContent.BackgroundLogoType backgroundLogoType = slotContent.logoType;
        if (SlotContent.BackgroundLogoType.VDO.equals(backgroundLogoType)) {
	        displayBackgroundLogoVdo(logoFile, slotContent.isMutePlay);
        }else if (SlotContent.BackgroundLogoType.IMG.equals(backgroundLogoType)) {
	        displayBackgroundLogoImg(logoFile);
        }
    }
}
