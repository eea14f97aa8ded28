/*
 * Mutable holder of one recording's metadata, read by the list adapter and the info dialog.
 */
package com.meltaza.dashcam;

public class VideoInfo
{
	public String path;
	public String name;
	public String date;
	public String width;
	public String height;
	public long duration;
	public long size;
}
