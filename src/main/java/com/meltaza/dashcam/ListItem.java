/*
 * Row contract for SettingListAdapter: each item builds or reuses its own row view.
 */
package com.meltaza.dashcam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface ListItem {
	public View inflateView(LayoutInflater inflater, View convertView,
			ViewGroup parent);
}
