/*
 * Shows a progress bar instead of the WebView while a page loads and reports each load outcome to
 * the ModuleCallback. onPageStarted hides the WebView. onPageFinished swaps the views back and
 * sends "ok" as success. A main-frame error sends its description as an error and shows the
 * WebView again.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class PageLoadClient extends WebViewClient
{
	private final ModuleCallback callback;
	private final ProgressBar progressBar;

	public PageLoadClient(ModuleCallback callback, ProgressBar progressBar)
	{
		this.callback = callback;
		this.progressBar = progressBar;
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
	{
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		progressBar.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);

		super.onPageFinished(view, url);

		// Sent for every finished page, not only the first.
		if (callback != null)
			callback.sendSuccess("ok");
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		progressBar.setVisibility(View.VISIBLE);
		view.setVisibility(View.GONE);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		if (callback != null)
			callback.sendError(description);

		progressBar.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onReceivedError(WebView view, WebResourceRequest request,
									  WebResourceError error)
	{
		// Failures of images, scripts and other subresources are ignored. Only the main page's
		// error is passed to the four-argument overload, which older API levels call directly.
		if (request.isForMainFrame())
		{
			onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
					request.getUrl().toString());
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		return super.shouldOverrideUrlLoading(view, request);
	}
}
