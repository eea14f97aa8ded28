/*
 * Caches the views of one list_item_setting row, so SettingItem can refill a recycled row without
 * findViewById.
 */
package com.meltaza.dashcam;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class SettingViewHolder {

	ImageView icon = null;
	TextView title = null;
	TextView value = null;
	ToggleButton onOffToggle = null;
	ImageView nextArrow = null;
}
