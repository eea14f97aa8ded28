/*
 * Rebuilds the shared BrowseActivity.files list from the device and shows it. In the background,
 * the listing reply is split on commas, and getFileInfo is sent once for each name to fill one
 * VideoInfo. When the task finishes, it dismisses the dialog, installs a new VideoListAdapter on
 * the activity's list view, and clears the open row.
 */
package com.meltaza.dashcam;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;

class FileListTask extends AsyncTask<Void, Void, ArrayList<VideoInfo>>
{

	private ProgressDialog progressDialog = null;

	final BrowseActivity activity;

	FileListTask(BrowseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected ArrayList<VideoInfo> doInBackground(Void... args)
	{
		// The list is reset first. An empty reply, or a reply one character long, therefore leaves
		// files null, and null is what the task returns.
		BrowseActivity.files = null;

		String ret;
		// emergencyMode picks which listing command is sent.
		if (BrowseActivity.emergencyMode)
		{
			ret = DeviceService.getEmergencyList();
		} else
		{
			ret = DeviceService.getVideoList();
		}

		if (!TextUtils.isEmpty(ret))
		{
			if (ret.length() <= 1)
			{
				return BrowseActivity.files;
			}

			String[] fileNames = ret.split(",");
			int cnt = fileNames.length;
			BrowseActivity.files = new ArrayList<VideoInfo>(cnt);

			for (int i = 0; i < cnt; ++i)
			{
				VideoInfo info = new VideoInfo();
				String name = fileNames[i];
				String path = activity.getVideoFolder() + name;
				String result = DeviceService.getFileInfo(path);

				if (!TextUtils.isEmpty(result))
				{
					// Fields are date, size, duration, width and height, in that order. A missing field
					// keeps the value an empty reply would give.
					String[] params = result.split(",");
					info.path = path;
					info.name = name;
					info.date = params.length > 0 ? params[0] : " ";
					try
					{
						// If parsing the size fails, the duration is not parsed either. For
						// example, "d,x,30" leaves both at their defaults.
						info.size = Long.valueOf(params[1]);
						info.duration = Long.valueOf(params[2]);
					} catch (Exception e)
					{
						// malformed numbers leave the remaining values untouched
					}

					// Width and height are still set after a failed number parse, because this
					// runs after the catch block.
					info.width = params.length > 3 ? params[3] : "0";
					info.height = params.length > 4 ? params[4] : "0";
				} else
				{
					info.path = path;
					info.name = name;
					info.date = " ";
					info.duration = 0;
					info.size = 0;
					info.height = "0";
					info.width = "0";
				}
				BrowseActivity.files.add(info);
			}
		}
		return BrowseActivity.files;
	}

	@Override
	protected void onPostExecute(ArrayList<VideoInfo> result)
	{
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

		// The result may be null, and it is handed to the adapter as is.
		activity.adapter = new VideoListAdapter(activity, result);
		activity.fileListView.setAdapter(activity.adapter);
		activity.fileListView.invalidate();
		activity.fileListView.setClickable(true);

		BrowseActivity.clearOpenRow();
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
