package com.meltaza.dashcam;

import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

final class LoaderThread extends Thread
{

	final ImageLoader loader;

	LoaderThread(ImageLoader loader, String name)
	{
		super(name);
		this.loader = loader;
	}

	public void run()
	{
		try
		{
			while (!isInterrupted())
			{
				ImageView view = null;
				synchronized (loader.imageQueue)
				{
					// The loop re-checks after spurious wakeups. An interrupt while waiting throws
					// and ends the thread.
					while (loader.imageQueue.isEmpty())
					{
						loader.imageQueue.wait();
					}
					view = loader.imageQueue.poll();
				}

				VideoInfo info = (VideoInfo) view.getTag();
				File file = null;
				try
				{
					// This only reserves a unique name in the cache dir. The empty file is deleted
					// before the fetch.
					file = File.createTempFile("thumb", ".bmp",
							loader.activity.getCacheDir());
					if (file.exists())
					{
						file.delete();
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					continue;
				}

				int code = DeviceService.fetchThumbnail(info.path, file);
				if (code == 0)
				{
					// The view may only be changed on the UI thread, so the update is posted to
					// it through the activity: View.post from this thread can lose it while the
					// row is not yet attached.
					loader.activity.runOnUiThread(new ThumbnailUpdater(this, file, info, view));
				}
			}
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

}
