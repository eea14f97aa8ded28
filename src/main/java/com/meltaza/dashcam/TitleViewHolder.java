/*
 * Caches the title TextView of a section row for SectionTitleItem.
 */
package com.meltaza.dashcam;

import android.widget.TextView;

class TitleViewHolder {

	TextView titleView = null;
}
