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
		// ready true means the bars are hidden; each touch flips it.
		if (activity.ready) {
			activity.bottomBar.setVisibility(View.VISIBLE);
			activity.titleBar.setVisibility(View.VISIBLE);
			activity.ready = false;
		} else {
			activity.bottomBar.setVisibility(View.GONE);
			activity.titleBar.setVisibility(View.GONE);
			activity.ready = true;
		}
		// Returns false so the touch still reaches other handlers.
		return false;
	}
}
