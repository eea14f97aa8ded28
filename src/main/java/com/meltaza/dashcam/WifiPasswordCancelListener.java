/*
 * When the invalid-password alert is cancelled, puts savedPassword back into the field, discarding
 * the rejected text.
 */
package com.meltaza.dashcam;

import android.content.DialogInterface;

class WifiPasswordCancelListener implements DialogInterface.OnCancelListener
{
	final WifiPasswordSaveListener parent;
	
	WifiPasswordCancelListener(WifiPasswordSaveListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		parent.activity.passwordEdit.setText(parent.activity.savedPassword);
	}
}
