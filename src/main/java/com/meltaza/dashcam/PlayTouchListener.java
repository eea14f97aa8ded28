/*
 * Touch handler on PlayActivity's video that hides or shows the title and bottom bars. Unlike
 * MainActivity's handler, it resets no tick count.
 */
package com.meltaza.dashcam;

import android.view.MotionEvent;
import android.view.View;

// 全屏 / 正常 视图模式切换。
class PlayTouchListener implements View.OnTouchListener {

	final PlayActivity activity;

	PlayTouchListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each touch flips barsHidden.
		if (activity.barsHidden) {
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.titleBar.setVisibility(View.VISIBLE);
			activity.barsHidden = false;
		} else {
			activity.bottomBar.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.GONE);
			activity.barsHidden = true;
		}
		// False leaves the touch unconsumed for other handlers.
		return false;
	}
}
