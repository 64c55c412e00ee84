package com.melrimex.landmarkevents;

import android.view.View;
import android.webkit.WebViewClient;

/** A web page: the address in extra "link", opened inside the app. */
public class WebDisplay extends PageLayoutFull
{
	@Override
	void show()
	{
		title.setVisibility(View.GONE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("link"));
	}
}
