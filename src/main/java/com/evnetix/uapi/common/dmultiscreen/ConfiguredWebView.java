/*
 * A WebView preset with JavaScript, DOM storage, databases, app cache and file access enabled and
 * zoom turned off; the user agent is replaced only when a non-empty one is given.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class ConfiguredWebView extends WebView
{

	public ConfiguredWebView(Context context, String agent)
	{
		super(context);

		WebSettings settings = getSettings();
		settings.setAppCacheEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		if (agent != null && agent.length() > 0)
			settings.setUserAgentString(agent);

		settings.setJavaScriptEnabled(true);
	}
}
