package com.melrimex.landmarkevents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Hands the local copy of extra "url" (dataPath plus its last segment) to the device's PDF viewer. */
public class PDFView extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		File file = new File(getSharedPreferences("releaseInfo", 0).getString("dataPath", "")
				+ url.substring(url.lastIndexOf('/') + 1));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(this, "com.melrimex.landmarkevents.fileprovider", file), "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
		finish();
	}
}
