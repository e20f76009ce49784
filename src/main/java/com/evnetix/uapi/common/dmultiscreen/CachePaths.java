package com.evnetix.uapi.common.dmultiscreen;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class CachePaths
{

	private static File ensureCacheDir(Context context)
	{
		File dir = context.getExternalFilesDir("dCache");
		if (dir == null)
			dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "dCache");

		boolean created = false;
		final String logTag = "dCache";
		if (!dir.exists())
			created = dir.mkdirs();
		// created is also false when the directory already existed.
		Log.i(logTag, "dCache create is success: " + created);

		return dir;
	}

	public static String resolvePath(Context context, String path)
	{
		final String logTag = "dCache";

		try
		{
			URL url = new URL(path);
			if ("dcache".equalsIgnoreCase(url.getProtocol()))
			{
				String base = getCacheDirPath(context);
				String resolved = base + File.separator + url.getHost() + url.getPath();
				if (isWithin(base, resolved))
					return "file://" + resolved;
			}
		}
		catch (MalformedURLException e)
		{
			Log.e(logTag, "path is invalid.", e);
			return null;
		}

		Log.e(logTag, "path is invalid: " + path);
		return null;
	}

	public static String getCacheDirPath(Context context)
	{
		return ensureCacheDir(context).getAbsolutePath();
	}

	private static boolean isWithin(String base, String path)
	{
		try
		{
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Comparing canonical paths resolves ".." segments, and the trailing separator keeps
			// "/x/dCache2" from matching base "/x/dCache".
			return target.equals(basePath) || target.startsWith(basePath + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
