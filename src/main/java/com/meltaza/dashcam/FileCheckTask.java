package com.meltaza.dashcam;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Asks the device to delete one file in the video folder, then reloads the file list whatever the
 * outcome.
 */
class FileCheckTask extends AsyncTask<String, Void, Boolean>
{

	private ProgressDialog progressDialog = null;

	final BrowseActivity activity;

	FileCheckTask(BrowseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... args)
	{
		String name = args[0];
		String path = activity.getVideoFolder() + name;
		int result = DeviceService.deleteFile(path);
		// Only a device code of 0 counts as success.
		return result == 0;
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
		// The reload runs on failure too, so the list is refreshed after every delete.
		new FileListTask(activity).execute();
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
