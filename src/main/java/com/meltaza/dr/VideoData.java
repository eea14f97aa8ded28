/*
 * Plain mutable holder for one video's metadata, with public fields only.
 */
package com.meltaza.dr;

public class VideoData {
	public long duration;
	public String fileName;
	public String time;
	public String resolutionH;
	public String resolutionW;
	public long length;
	public String path;
}
