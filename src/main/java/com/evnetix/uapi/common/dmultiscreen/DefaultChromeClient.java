/*
 * A WebChromeClient whose overrides only call the default implementation, so a WebView using it
 * behaves as with a plain WebChromeClient.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DefaultChromeClient extends WebChromeClient
{

	@Override
	public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
										Message resultMsg)
	{
		// The default returns false, so the WebView opens no new window when a page asks for one.
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed)
	{
		super.onReceivedTouchIconUrl(view, url, precomposed);
	}
}
