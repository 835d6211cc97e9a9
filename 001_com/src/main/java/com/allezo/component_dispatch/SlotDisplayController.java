/*
 * Controls one slot's display: start, stop, reset, eligibility check, current data and teardown.
 */
package com.allezo.component_dispatch;

import com.allezo.component_widget.v2.IDisplayData;

public interface SlotDisplayController {

	void startDisplay(IDisplayData data, int time);

	IDisplayData getCurrentData();

	void stopDisplay();

	boolean canDisplay(IDisplayData data);

	void resetDisplay();

	void destroy();
}
