/*
 * Downloads one clip from the device into BrowseActivity.cameraDir. A non-cancelable progress
 * dialog is shown before the work starts. In the background, the device path is built from
 * activity.getVideoFolder() plus the name, getFileInfo supplies the expected size, and the local
 * target is checked to lie inside cameraDir. Any old copy is then deleted and
 * DeviceService.downloadFile runs. The task reports success only when the device returns 0. An
 * empty info reply skips the download and reports failure in the toast.
 */
package com.meltaza.dashcam;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class DownloadTask extends AsyncTask<String, Void, Boolean>
{

	private ProgressDialog progressDialog = null;

	final BrowseActivity activity;

	DownloadTask(BrowseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... args)
	{
		boolean result = false;
		String name = args[0];
		String path = activity.getVideoFolder() + name;
		String content = DeviceService.getFileInfo(path);

		if (!TextUtils.isEmpty(content))
		{
			Log.d("AP", content);
			String[] params = content.split(",");
			long size = 0;
			try
			{
				// If the second field is missing or not a number, the exception is caught and size
				// stays 0. That is the same value fetchThumbnail passes for "no size check".
				size = Long.valueOf(params[1]);
			} catch (Exception e)
			{
				Log.e("", "", e);
			}

			String state = Environment.getExternalStorageState();
			File file = new File(BrowseActivity.cameraDir.toString() + "//" + name);
			// A name such as "../x" canonicalises outside cameraDir. In that case the task fails
			// before creating the directory or deleting anything.
			if (!isInside(BrowseActivity.cameraDir, file))
			{
				return false;
			}
			if (!BrowseActivity.cameraDir.exists())
			{
				BrowseActivity.cameraDir.mkdirs();
			}

			// Any existing local copy is removed first, so the download writes into a fresh file.
			if (file.exists())
			{
				file.delete();
			}

			int code = DeviceService.downloadFile(path, file, size);
			result = code == 0;
		}
		return result;
	}

	/**
	 * Compares canonical paths and appends a separator to the base first. That way "/a/cam" does
	 * not accept "/a/camera2/x". If canonicalisation fails, the method answers false.
	 */
	private static boolean isInside(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e)
		{
			Log.e("", "", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		BaseApplication.showToast(result ? "success" : "failed",
				Toast.LENGTH_LONG);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		if (progressDialog != null)
		{
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

}
