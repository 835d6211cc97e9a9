/*
 * Display callback that also receives play count changes.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.v2.BasicSlotView;

public interface PlaybackListener extends BasicSlotView.DisplayCallback {

	void onPlayCountChanged(int playCount);
}
