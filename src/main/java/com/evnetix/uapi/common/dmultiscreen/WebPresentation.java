/*
 * Shows web content on a secondary display in an overlay-type Presentation: a ConfiguredWebView
 * with a progress bar, wired to PageLoadClient for load reporting. A URL given to loadUrl is kept
 * in pendingUrl and loaded at once if the WebView exists, otherwise by onCreate once the view is
 * built. dismiss destroys the WebView, after which isReleased is true and evaluateScript throws.
 * onStart exposes the file interface only for non-http addresses.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evnetix.uapi.modules.dmultiscreen.common.interfaces.FileOperationJsInterface;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.net.URL;

public final class WebPresentation extends Presentation
{
	private final String userAgent;
	private String pendingUrl;
	/**
	 * Created in the constructor so setModuleContext can be called before onCreate; PageLoadClient
	 * reports through it.
	 */
	private final ModuleCallback moduleCallback;
	private final FileOperationJsInterface jsInterface;

	private ConfiguredWebView webView;

	public WebPresentation(Context context, Display display, String agent)
	{
		// The overlay window type that DMultiScreen sets: from R on, a presentation takes its
		// type here and refuses another one later.
		super(context, display, 0, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

		userAgent = agent;
		moduleCallback = new ModuleCallback();
		jsInterface = new FileOperationJsInterface(context);
	}

	private void setPendingUrl(String url)
	{
		// A null URL is ignored and keeps any earlier pending one.
		if (url != null)
		{
			pendingUrl = url;
			loadUrlIfReady();
		}
	}

	private void loadUrlIfReady()
	{
		// webView is null both before onCreate and after dismiss, so a URL set early waits here
		// until onCreate.
		if (pendingUrl == null || pendingUrl.length() <= 0 || isReleased()) return;

		webView.loadUrl(pendingUrl);
	}

	public final void setModuleContext(UZModuleContext moduleContext)
	{
		moduleCallback.setModuleContext(moduleContext);
	}

	public final void evaluateScript(String js, ResultCallback callback)
	{
		if (isReleased()) throw new NullPointerException("The screen page is null.");

		webView.evaluateJavascript(js, callback);
	}

	public final void loadUrl(String url, URL safeURL)
	{
		// safeURL is only checked for null; the string url is what gets loaded.
		if (safeURL != null)
			setPendingUrl(url);
	}

	public final boolean isReleased()
	{
		return webView == null;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		// A second dismiss, or one before onCreate, skips the destroy.
		if (isReleased()) return;

		webView.destroy();
		webView = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout containerLayout = new RelativeLayout(getContext());
		containerLayout.setLayoutParams(params);

		ProgressBar progressBar = new ProgressBar(getContext());
		progressBar.setIndeterminate(true);
		progressBar.setLayoutParams(params);
		progressBar.setVisibility(View.VISIBLE);

		webView = new ConfiguredWebView(getContext(), userAgent);
		webView.setLayoutParams(params);
		webView.setVisibility(View.GONE);

		DefaultChromeClient chromeClient = new DefaultChromeClient();
		PageLoadClient pageLoadClient = new PageLoadClient(moduleCallback, progressBar);

		containerLayout.addView(progressBar);
		containerLayout.addView(webView);
		setContentView(containerLayout);

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(pageLoadClient);

		// Loads a URL that arrived before the view existed.
		loadUrlIfReady();
	}

	@Override
	protected void onStart()
	{
		// The bridge check below uses pendingUrl as it is when the presentation starts, and the
		// case-insensitive "http" prefix also excludes https addresses.
		super.onStart();
		// Only the app's own pages get the file bridge, not a web page opened on the screen.
		if (pendingUrl != null && !pendingUrl.toLowerCase().startsWith("http"))
			webView.addJavascriptInterface(jsInterface, "__d_multi_screen_pb_fs");
	}
}
