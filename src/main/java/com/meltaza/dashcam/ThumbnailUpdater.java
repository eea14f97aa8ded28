/*
 * Runs on the UI thread once a thumbnail has been saved. It decodes the file into the ImageView
 * and then deletes the file.
 */
package com.meltaza.dashcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

class ThumbnailUpdater implements Runnable
{

	final LoaderThread loader;

	private final File file;

	private final VideoInfo info;

	private final ImageView view;

	ThumbnailUpdater(LoaderThread loader, File file, VideoInfo info,
			ImageView view)
	{
		this.loader = loader;
		this.file = file;
		this.info = info;
		this.view = view;
	}

	public void run()
	{
		// The view may have been reused for another row while the thumbnail was fetched. The image
		// is applied only if the view's tag is still this same VideoInfo.
		if (file.exists() && info == view.getTag())
		{
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			view.setImageBitmap(bm);
			file.delete();
		}
	}

}
