/*
 * Touch handler on MainActivity's video area that shows or hides the title and bottom bars.
 */
package com.meltaza.dashcam;

import android.view.MotionEvent;
import android.view.View;

// 全屏 / 正常 视图模式。
class OverlayToggleListener implements View.OnTouchListener {

	/**
	 * Toggles the title and bottom bars on each touch.
	 */
	final MainActivity activity;

	OverlayToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 处理画面层界面的显示隐藏。
		if (activity.barsHidden) {
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.titleBar.setVisibility(View.VISIBLE);
			activity.barsHidden = false;
			// Restarting the tick count gives the bars five StatusHandler ticks, about five
			// seconds, before they hide again.
			activity.barsShownTicks = 0;
		} else {
			activity.bottomBar.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.GONE);
			activity.barsHidden = true;
		}
		// Returning false leaves the touch unconsumed, so other handling of the event still runs.
		return false;
	}
}
