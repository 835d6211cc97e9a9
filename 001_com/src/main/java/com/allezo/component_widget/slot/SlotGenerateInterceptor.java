/*
 * Plugs slot content into the widget framework. It registers the "slot" type, builds a SlotView,
 * names the gasket URL to fetch, and checks the fetched file.
 */
package com.allezo.component_widget.slot;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class SlotGenerateInterceptor implements WidgetGenerateInterceptor<SlotContent> {

	@Override
	public BasicSlotView onInterceptor(Context context) {
		return new SlotView(context);
	}

	@Override
	public String[] getUrls(SlotContent content) {
		return new String[] {content.gasketFileUrl};
	}

	@Override
	public boolean isValidContent(SlotContent content) {
		// With no background file there is nothing to verify, so the content is accepted;
		// otherwise the file is checked against its MD5.
		if (content.gasketFile == null) {
			return true;
		}
		return ComponentManager.getInstance().getAssist().isValidFile(content.gasketFile, content.gasketFileMd5, "SlotContent gasketFile");
	}

	@Override
	public String[] supportType() {
		return new String[] {"slot"};
	}


}
