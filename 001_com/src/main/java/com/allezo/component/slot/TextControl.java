/*
 * Text ad child that shows TextContent in a scrolling text view sized to the slot. onContentUpdate
 * picks the view: a MultipleScrollTextView when the speed level is 1 or txtIsContinuous is "2",
 * and a SmoothScrollTextView otherwise. setupContentView merges the content with the default style
 * set through setDefTextContent and starts scrolling. Fields holding their unset marker take the
 * default's value.
 */
package com.allezo.component.slot;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.allezo.common.log.LogUtils;
import com.allezo.component.BasicSlotView;
import com.allezo.component.beans.contents.TextContent;

/**
 *文本组件
 */
public class TextControl extends BasicSlotView<TextContent> {
	private TextContent defTextContent;

	public TextControl(Context context) {
		super(context);
	}

	private int getSpeedLevel(TextContent stc) {
		String textSpeed = "";
		// Speed "-1" takes the default's speed when a default exists; an unparsable value leaves
		// level 1.
		if (stc.speed.equals("-1") && defTextContent != null) {
			textSpeed = defTextContent.speed;
		} else {
			textSpeed = stc.speed;
		}
		int txtSpeed = 1;
		try {
			txtSpeed = Integer.parseInt(textSpeed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return txtSpeed;
	}

	public void setDefTextContent(TextContent defTextContent) {
		this.defTextContent = defTextContent;
		LogUtils.i("setDefTextContent : "+defTextContent);
	}

	protected void setupContentView(View contentView, TextContent content) {
		// Fallback markers are location 2, direction "-1", font color 0, background 0 and font
		// size not above 0; direction "1" selects leftward scrolling.
		int position = 0;
		if(content.fontLocation != 2 || defTextContent == null){
			position = content.fontLocation;
		}else{
			position = defTextContent.fontLocation;
		}
		String direction = null;
		if(!content.direction.equals("-1") || defTextContent == null){
			direction = content.direction;
		}else{
			direction = defTextContent.direction;
		}
		int fontColor = 0;
		if(content.fontColor != 0 || defTextContent == null){
			fontColor = content.fontColor;
		}else{
			fontColor = defTextContent.fontColor;
		}
		int backgroundColor = 0;
		if(content.backgroundColor != 0 || defTextContent == null){
			backgroundColor = content.backgroundColor;
		}else{
			backgroundColor = defTextContent.backgroundColor;
		}
		int fontSize = 0;
		if(content.fontSize > 0 || defTextContent == null){
			fontSize = content.fontSize;
		}else{
			fontSize = defTextContent.fontSize;
		}
		int speed = getSpeedLevel(content);
		if(contentView instanceof SmoothScrollTextView){
			((SmoothScrollTextView)contentView).setTextSpeedLevel(speed);
			((SmoothScrollTextView)contentView).setTextGravity(position);
			((SmoothScrollTextView)contentView).setTextColor(fontColor);
			((SmoothScrollTextView)contentView).setTextSize(fontSize);
			contentView.setBackgroundColor(backgroundColor);
			((SmoothScrollTextView)contentView).setText(content.text);
			((SmoothScrollTextView)contentView).startTextScroll("1".equals(direction), slotData.width(), 0);
		}
		
		// The multi-item view receives its own measured maximum text width as the third argument,
		// while the single marquee receives 0.
		if(contentView instanceof  MultipleScrollTextView){
			((MultipleScrollTextView)contentView).setTextSpeedLevel(speed);
			((MultipleScrollTextView)contentView).setTextGravity(position);
			((MultipleScrollTextView)contentView).setTextColor(fontColor);
			((MultipleScrollTextView)contentView).setTextSize(fontSize);
			contentView.setBackgroundColor(backgroundColor);
			((MultipleScrollTextView)contentView).setText(content.text);
			((MultipleScrollTextView)contentView).startTextScroll("1".equals(direction), slotData.width(), ((MultipleScrollTextView)contentView).getMaxTextWidth());
		}
	}

	@Override
	protected int getDefBackgroundLogResId() {
		return 0;
	}

	@Override
	protected int getDefBackgroundLogColor() {
		return 0;
	}

	@Override
	protected void onContentUpdate(TextContent content) {
		ViewGroup textView;
		if(getSpeedLevel(content) != 1){
			if(TextUtils.equals(content.txtIsContinuous, "2")){//是否多条轮播
				textView = new MultipleScrollTextView(getContext());
			}else{
				textView = new SmoothScrollTextView(getContext());
			}
		}else{
			textView = new MultipleScrollTextView(getContext());
		}
		addView(textView, new FrameLayout.LayoutParams(slotData.width(), slotData.height()));
		setupContentView(textView, content);
	}
}
