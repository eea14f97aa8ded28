/*
 * Adapter that builds each row of the browse list from a VideoInfo. For each row, getView shows
 * the duration as mm:ss, the weekday, the clock time, a day label (today, yesterday or a date) and
 * an "ago" label built from the largest nonzero unit of the elapsed time. The thumbnail is queued
 * on the activity's imageLoader. The row's edit toolbar is reset to hidden, and the row gets fresh
 * play and edit-toggle listeners for its current position.
 */
package com.meltaza.dashcam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

class VideoListAdapter extends BaseAdapter
{
	final BrowseActivity activity;

	/**
	 * May be null, in which case getCount reports an empty list.
	 */
	protected ArrayList<VideoInfo> videos = null;	
	protected LayoutInflater inflater;

	public VideoListAdapter(BrowseActivity activity, ArrayList<VideoInfo> videos)
	{
		this.activity = activity;
		this.videos = videos;
		this.inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public int getCount()
	{
		return (videos == null) ? 0 : videos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return videos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Recycled views are reused as they are, so every field and listener below is set again on
		// each bind.
		View v = convertView;
		if (v == null) 
		{
			LayoutInflater vi = activity.getLayoutInflater();
			v = vi.inflate(R.layout.list_item, null);
		}
		
		final VideoInfo info = videos.get(position);
		String videoTime = info.date;
				
		// The date string is parsed with this pattern; other layouts fail to parse.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				
		Calendar cal = Calendar.getInstance();
		Calendar calVideo = Calendar.getInstance();
		
		try
		{
			// If parsing fails, calVideo keeps the current time, so the row shows today with a
			// zero elapsed time.
			calVideo.setTime(sdf.parse(videoTime));
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		
		// Initialize list items
		TextView videoDate = v.findViewById(R.id.video_date);
		TextView videoDateWeek = v.findViewById(R.id.video_date_week);
		TextView videoTimeStamp = v.findViewById(R.id.video_time);
		TextView videoBefore = v.findViewById(R.id.video_before);
		ImageView videoThumb = v.findViewById(R.id.video_thumb);
		
		TextView videoDuration = v.findViewById(R.id.video_duration);
		int duMin = (int)(info.duration / 60);
		int duSec = (int)(info.duration % 60);
					
		videoDuration.setText(String.format("%02d:%02d", duMin, duSec));
		
		// Calculate time difference.
		long diffSec = (cal.getTimeInMillis() - calVideo.getTimeInMillis()) / 1000;
	
		// Day of week
		String strDate;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Sunday is handled by the default
		// branch.
		switch (calVideo.get(Calendar.DAY_OF_WEEK))
		{
			case 2:
				strDate = activity.getString(R.string.str_monday);
				break;
				
			case 3:
				strDate = activity.getString(R.string.str_tuesday);
				break;
				
			case 4:
				strDate = activity.getString(R.string.str_wednesday);
				break;
				
			case 5:
				strDate = activity.getString(R.string.str_thursday);
				break;
				
			case 6:
				strDate = activity.getString(R.string.str_friday);
				break;
				
			case 7:
				strDate = activity.getString(R.string.str_saturday);
				break;
				
			default:
				strDate = activity.getString(R.string.str_sunday);
				break;
		}
		
		videoDateWeek.setText(strDate);
		
		// Video DateTime		
		SimpleDateFormat sf = new SimpleDateFormat("MM dd yyyy");
		// strDate is reused here to hold the month-day-year text, shown only when the recording is
		// older than yesterday.
		strDate = sf.format(calVideo.getTime());
		
		// Twelve-hour clock with an AM/PM marker.
		SimpleDateFormat fm = new SimpleDateFormat("hh:mm a");
		videoTimeStamp.setText(fm.format(calVideo.getTime()));
		
		
		// Use calendar to calculate day difference accurately.
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		calVideo.set(Calendar.HOUR, 0);
		calVideo.set(Calendar.HOUR_OF_DAY, 0);
		calVideo.set(Calendar.MINUTE, 0);
		calVideo.set(Calendar.SECOND, 0);
		
		// Example: a recording from 23:50 yesterday, seen at 00:10, has diffSec 1200 but
		// accurateDiffDay 1, so it shows yesterday together with a twenty-minute elapsed label.
		long accurateDiffDay = (cal.getTimeInMillis() - calVideo.getTimeInMillis()) / 1000 / (60 * 60 * 24);
				
		// Set date display.
		switch ((int)accurateDiffDay)
		{
			case 0:
				videoDate.setText(activity.getString(R.string.str_today));
				break;
				
			case 1:
				videoDate.setText(activity.getString(R.string.str_yestoday));
				break;
				
			// Day difference 2 and the default share a branch, so anything other than 0 or 1,
			// including negative values, shows the formatted date.
			case 2:
			default:
				videoDate.setText(strDate);
				break;
		}
		
		// diffSec is split into units: for example, 93784 s gives 1 day, 2 hours, 3 minutes and 4
		// seconds.
		int diffDay = (int)(diffSec / (3600 * 24));
		int diffHour = (int)((diffSec % (3600 * 24)) / (3600));
		int diffMin = (int)((diffSec % 3600) / 60);
		int diffS = (int)(diffSec % 60);
	
		String strBefore = "";
		
		String strUnitDay = activity.getString(R.string.str_day);
		String strUnitHour = activity.getString(R.string.str_hour);
		String strUnitMin = activity.getString(R.string.str_minute);
		String strUnitSec = activity.getString(R.string.str_second);
		String strUnitBefore = activity.getString(R.string.str_before);
		
		// Set before label in days, hours , minutes, and seconds.
		if (diffDay > 0)
		{
			// Days before
			strBefore = String.valueOf(diffDay) + strUnitDay;
		}
		else if (diffHour > 0)
		{
			// Hours before
			strBefore = String.valueOf(diffHour) + strUnitHour;
			
			if (diffMin > 0)
			{
				strBefore += String.valueOf(diffMin) + strUnitMin;
			}			
		}
		else if (diffMin > 0)
		{
			// Minutes before
			strBefore = String.valueOf(diffMin) + strUnitMin;
		}
		else if (diffS > 0)
		{
			// Seconds before
			strBefore = strBefore + String.valueOf(diffS) + strUnitSec;
		}
		
		// When diffSec is zero or negative, every unit is 0 or below and the label is only the
		// "before" word.
		strBefore += strUnitBefore;
		videoBefore.setText(strBefore);
		
		// The launcher icon is shown until a thumbnail arrives; the tag carries the VideoInfo for
		// imageLoader to use.
		videoThumb.setImageResource(R.drawable.ic_launcher);
		videoThumb.setTag(info);
		
		// Load thumbnail
		activity.imageLoader.enqueue(videoThumb);
		
		// Edit toolbar starts hidden.
		View uiEditToolbar = v.findViewById(R.id.toolbar);
		
		// The toolbar is pushed 50 px up and hidden, so a recycled row never appears with its
		// toolbar open.
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) uiEditToolbar.getLayoutParams();
		lp2.bottomMargin = -50;
		
		uiEditToolbar.setVisibility(View.GONE);
		
		ImageView videoEdit = v.findViewById(R.id.edit);
		// A row left open is now closed, so the open-row state and its icon are cleared with it.
		if (BrowseActivity.openToolbar == uiEditToolbar)
		{
			videoEdit.setImageResource(R.drawable.edit_btn_open);
			BrowseActivity.clearOpenRow();
		}
		
		// Tap the thumbnail to play the file.
		videoThumb.setOnClickListener(new VideoPlayListener(this, position));
		
		
		if (videoEdit != null)
		{
			// Recreated on every bind, so the listener's position, toolbar and VideoInfo always
			// match this row's current data.
			videoEdit.setOnClickListener(new VideoEditToggleListener(this, position, uiEditToolbar, videoEdit, info));
		}
				
				
		return v;
	}
}
