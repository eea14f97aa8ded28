/*
 * Holds up to 50 ImageViews waiting for thumbnails, drained by a single LoaderThread. The enqueue
 * method moves a view to the tail and wakes that thread under the queue's lock, and start creates
 * the thread only if none is running. The stop method interrupts and drops the thread and empties
 * the queue, so a later start creates a new one.
 */
package com.meltaza.dashcam;

import android.widget.ImageView;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

class ImageLoader
{

	Queue<ImageView> imageQueue;

	final BrowseActivity activity;

	private Thread thread;

	ImageLoader(BrowseActivity activity)
	{
		this.activity = activity;
		thread = null;
		imageQueue = new ArrayBlockingQueue<ImageView>(50);
	}

	public void start()
	{
		if (thread == null)
		{
			thread = new LoaderThread(this, "Image Loader");
			thread.start();
		}
	}

	public void enqueue(ImageView v)
	{
		synchronized (imageQueue)
		{
			if (imageQueue.contains(v))
			{
				imageQueue.remove(v);
			}
			// The queue holds at most 50 views. Adding a 51st distinct view makes
			// ArrayBlockingQueue.add throw IllegalStateException.
			imageQueue.add(v);
			imageQueue.notify();
		}
	}

	public void stop()
	{
		if (thread != null)
		{
			thread.interrupt();
			thread = null;
			synchronized (imageQueue)
			{
				imageQueue.clear();
			}
		}
	}

}
