/*
 * Lets a caller fetch the list of display data to show in a given slot view.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.slot.SlotView;
import com.allezo.component_widget.v2.IDisplayData;

import java.util.concurrent.CopyOnWriteArrayList;

public interface DisplayDataProvider {
	CopyOnWriteArrayList<IDisplayData> getDisplayList(SlotView view);
}
