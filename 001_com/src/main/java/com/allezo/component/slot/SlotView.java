/*
 * Hosts one ad slot and swaps in child views that render each display item by its ad type: video,
 * image, text, web or rich content. displayData either reuses a child cached per type and slot id
 * or builds a fresh one. It fills that child through setChildViewData and hands the old and new
 * child to the page-change transition that setSlotData builds from the content's switch type and
 * duration. When data goes away, it stops players, removes stale children and shows a background
 * logo, which is a video, an image or the default logo. setSlotData must run before displayData,
 * because the cache keys, sizes and transition all read slotData.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allezo.component.BasicSlotView;
import com.allezo.component.ComponentManager;
import com.allezo.component.R;
import com.allezo.component.beans.IDisplayData;
import com.allezo.component.beans.IPageChange;
import com.allezo.component.beans.ISlotData;
import com.allezo.component.beans.contents.SlotContent;
import com.allezo.component.beans.contents.TextContent;
import com.allezo.component.utils.LogUtils;
import com.allezo.component.utils.PageChangeFatory;

import java.io.File;

/**
 *广告位View
 */
public class SlotView extends BasicSlotView<SlotContent> implements MediaPlayer.OnCompletionListener{
	/**
	 * Content from the last setSlotData; supplies the background logo, the default text style and
	 * the transition settings.
	 */
	private SlotContent castContent;
	private IPageChange pageChange;
	/**
	 * Child views keyed by "yxf-" plus ad type plus "_" plus slot id; emptied whenever the
	 * background logo is shown, so later items build fresh children.
	 */
	private ArrayMap<String, BasicSlotView> cacheViews;
	/**
	 * Child shown now; the removal loops leave it attached so the transition can take it out, and
	 * offset, pause and resume are forwarded to it.
	 */
	public BasicSlotView currentContentView;
	private TextContent textContent;
	private boolean openViewCache = true;
	/**
	 * True when the content changed or data went from present to null; a null displayData then
	 * shows the no-data state, and showing a custom logo resets it.
	 */
	private boolean isUpdateContent;

	public SlotView(Context context) {
		super(context);
		cacheViews = new ArrayMap<String, BasicSlotView>();
	}

	/**
	 * Looks up or creates the child for this ad type; for example, type IMG on slot 7 gives key
	 * "yxf-IMG_7". An unknown type yields no child, so nothing is cached and the no-data state
	 * shows.
	 */
	private void createCacheComponents(IDisplayData displayData) {
		String type = displayData.getAdType();
		String key = "yxf-"+type+"_"+slotData.getSlotId();
		if (!cacheViews.containsKey(key)) {
			BasicSlotView contentView = generateSlotViewByType(type);
			if (contentView != null) {
				contentView.setTag(key);
				cacheViews.put(key, contentView);
			}
		}

		BasicSlotView tempContentView = cacheViews.get(key);
		if (tempContentView == null) {
			showNotDataHint();
			return;
		}
		// Stops and detaches every child except the current one, which the transition below still
		// needs.
		removePreviousComponent();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tempContentView.setLayoutParams(params);

		tempContentView = setChildViewData(tempContentView, displayData);

		// A cached child that is still attached, because the same type is shown again, keeps its
		// place and is only refilled.
		if(tempContentView.getParent() == null){
			// When the tags differ, the transition runs from the current view to the new view,
			// which is a different cached instance.
			if(currentContentView != null && !currentContentView.getTag().equals(tempContentView.getTag())){
				slotViewChange(currentContentView, tempContentView);
			}else{
				// With no current view, or with the same cached instance detached, the child is
				// added directly with no transition.
				addView(tempContentView);
			}
		}
		currentContentView = tempContentView;
	}

	/**
	 * Without caching, a new child is built for every item and the transition always runs; the old
	 * view passed in may be null on first display.
	 */
	private void createComponents(IDisplayData displayData) {
		BasicSlotView tempContentView = generateSlotViewByType(displayData.getAdType());
		if (tempContentView == null) {
			showNotDataHint();
			return;
		}
		removePreviousComponent();
		tempContentView = setChildViewData(tempContentView, displayData);
		slotViewChange(currentContentView, tempContentView);
	}

	/**
	 * Clears animations and stops any video player on each child, then detaches all children but
	 * currentContentView.
	 */
	private void removePreviousComponent() {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if(child != null){
					child.clearAnimation();
					if(child instanceof VideoControl){
						((VideoControl) child).stopPlayer();
					}
					//不移除，后面清
					if(!child.equals(currentContentView)){
						removeView(child);
					}
				}
			}
		}
	}

	/**
	 * Slot defaults, slot data and listeners are set before displayData so the child renders with
	 * them; video children report completion back to this view, and text children receive the
	 * slot's default text style.
	 */
	private BasicSlotView setChildViewData(BasicSlotView child, IDisplayData displayData) {
		if (child instanceof VideoControl) {
			((VideoControl) child).setOnCompletionListener(this);
		}
		if (child instanceof TextControl) {
			((TextControl) child).setDefTextContent(textContent);
		}
		child.setDefBackgroundLogResId(getDefBackgroundLogResId());
		child.setDefBackgroundLogColor(getDefBackgroundLogColor());
		child.setSlotData(slotData);
		child.setOnStartDisplayListener(onStartDisplayListener);
		child.displayData(displayData);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		child.setLayoutParams(params);
		return child;
	}

	/**
	 * Empty state: other children are removed, the current one is transitioned out to null, and
	 * then the background logo is shown.
	 */
	private void showNotDataHint() {
		int childCount = getChildCount();
		if (childCount > 0){
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if(child != null){
					child.clearAnimation();
					if(child instanceof VideoControl){
						((VideoControl) child).stopPlayer();
					}
					//不移除，后面清
					if(child.equals(currentContentView)){
						slotViewChange(currentContentView, null);
					}else{
						removeView(child);
					}
				}
			}
		}
		displayBackgroundLogo();
	}

	/**
	 * When setSlotData has not built a transition, one is created with switch type -1 and zero
	 * duration at the slot's size.
	 */
	private void slotViewChange(BasicSlotView oldView, BasicSlotView newView) {
		if(pageChange == null){
			pageChange = PageChangeFatory.create(-1, slotData.width(), slotData.height(), 0);
		}
		pageChange.onPageChange(this, oldView, newView);
	}

	@Override
	protected void displayBackgroundLogo() {
		cacheViews.clear();
		if(castContent != null){
			File file = castContent.imageFile;
			Uri vdoUri = castContent.videoUri;
			SlotContent.BackgroundLogoType logoType = castContent.logoType;
			if(logoType != null && (isValidFile(file) || vdoUri != null)){
				if(SlotContent.BackgroundLogoType.VDO.equals(logoType)){
					displayBackgroundLogoVdo(vdoUri, castContent.isMutePlay);
				}else{
					displayBackgroundLogoImg(file);
				}
				isUpdateContent = false;
				return;
			}
		}
		displayBackgroundLogoDef(getDefBackgroundLogColor(), getDefBackgroundLogResId(), slotData.getBackgroundLogColor());
	}

	/**
	 * The image fills the slot, stretched by FIT_XY, and is loaded by the component manager's
	 * image display at the slot's width and height.
	 */
	protected void displayBackgroundLogoImg(File file) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(iv, lp);
		updateLastModified(file);

		ComponentManager.getInstance().getImageDisplay().display(file, iv,
				slotData.width(), slotData.height());
	}

	/**
	 * Plays the logo video at the slot's size, muted when requested, in a full-size child view.
	 */
	protected void displayBackgroundLogoVdo(Uri uri, boolean isMute) {
		VideoViewCompat vdp = new VideoViewCompat(getContext(), ComponentManager.getInstance().getWhichVideo());
		vdp.setVisibility(View.VISIBLE);
		updateLastModified(uri);
		vdp.setMute(null, isMute);
		vdp.setData(uri, null, slotData.width(), slotData.height());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(vdp, lp);
	}

	/**
	 * 展示广告内容
	 * @param displayData 广告内容
	 */
	@Override
	public void displayData(IDisplayData displayData) {
		// Going from data to null marks an update so that the empty state appears; a null call
		// when nothing was shown does nothing unless setSlotData saw changed content.
		if(this.displayData != null && displayData == null){
			isUpdateContent = true;
		}
		this.displayData = displayData;

		setBackgroundColor(Color.TRANSPARENT);
		if(displayData == null){
			if(isUpdateContent){
				showNotDataHint();
			}
			return;
		}

		if(isOpenViewCache()){
			createCacheComponents(displayData);
		}else{
			createComponents(displayData);
		}
	}

	/**
	 * Maps each ad type string to a child class; any other string returns null, and a null type
	 * throws at the first equals.
	 */
	BasicSlotView generateSlotViewByType(String type) {
		BasicSlotView contentView = null;
		if (type.equals("VDO")) {
			contentView = new VideoControl(getContext());
		} else if (type.equals("IMG")) {
			contentView = new ImageControl(getContext());
		} else if (type.equals("CONTENT")) {
			contentView = new TextControl(getContext());
		} else if (type.equals("WEB")) {
			contentView = new WebControl(getContext());
		} else if(type.equals("RICH")){
			contentView = new RichAdControl(getContext());
		}
		return contentView;
	}

	@Override
	protected int getDefBackgroundLogColor() {
		return getResources().getColor(R.color.ad_bg);
	}

	@Override
	protected int getDefBackgroundLogResId() {
		return R.mipmap.component_logo_ad;
	}

	public boolean isOpenViewCache() {
		return openViewCache;
	}

	@Override
	protected void onDisplayData(IDisplayData displayData) {
	}

	@Override
	public void offset(long offset) {
		// Also passes the offset to the shown child so its playback position follows.
		super.offset(offset);
		if(currentContentView != null){
			currentContentView.offset(offset);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Forwards completion to the outer listener, then restarts the same MediaPlayer when the
		// current video child is set to loop.
		if(onCompletionListener != null){
			onCompletionListener.onCompletion(mp);
		}
		if(currentContentView instanceof VideoControl){
			if(((VideoControl)currentContentView).isLoopPlay()){
				mp.start();
			}
		}
	}

	@Override
	public void setSlotData(@NonNull ISlotData slotData) {
		// Content that differs from the previous one marks an update, and the default text style
		// and transition are rebuilt from it. Content of another class fails the cast and is only
		// printed by the catch.
		super.setSlotData(slotData);
		if(slotData != null){
			try {
				SlotContent tempContent = (SlotContent) slotData.getContent();
				if(tempContent == null){
					LogUtils.e("tempContent == null");
					return;
				}
				isUpdateContent = !tempContent.equals(castContent);
				castContent = tempContent;
				textContent = castContent.textContent;
				com.allezo.common.log.LogUtils.i("textContent : " + textContent);
				int switchType = castContent.adSwitchType;
				long switchDuration = castContent.adSwitchDuration;
				pageChange = PageChangeFatory.create(switchType, slotData.width(), slotData.height(), switchDuration);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops all children and forgets the content and transition, so the next setSlotData
		// treats its content as changed.
		removeAllViews();
		super.onDetachedFromWindow();
		castContent = null;
		pageChange = null;
	}

	@Override
	public void onPause() {
		if(currentContentView != null){
			currentContentView.onPause();
		}
	}

	@Override
	public void onResume() {
		if(currentContentView != null){
			currentContentView.onResume();
		}
	}
}
