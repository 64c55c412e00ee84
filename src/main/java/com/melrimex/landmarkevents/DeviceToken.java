package com.melrimex.landmarkevents;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;

public class DeviceToken
{
	private Context context;

	public DeviceToken(Context context)
	{
		this.context = context;
	}

	/** Sends this install's push token to the CMS with the event key and the signed-in user's bcID. */
	public void onTokenRefresh() throws Exception
	{
		SharedPreferences settings = context.getSharedPreferences("releaseInfo", 0);
		String url = settings.getString("CMS_URL", "") + "/device/api/device-token?deviceToken="
				+ Uri.encode(FirebaseInstanceId.getInstance().getToken())
				+ "&eventApiKey=" + Uri.encode(settings.getString("EventApiKey", ""))
				+ "&userID=" + settings.getInt("bcID", 0);
		new DataLoader().secureLoadData(url).getEntity().getContent().close();
	}
}
