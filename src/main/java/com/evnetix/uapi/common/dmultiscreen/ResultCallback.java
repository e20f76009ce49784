/*
 * Passes a JavaScript evaluation result to the module context as {"result": value}.
 * StringUtils.sanitizeValue unquotes the JSON-encoded value and turns "null" or "undefined" into
 * an empty string.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.webkit.ValueCallback;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCallback implements ValueCallback<String>
{
	private final UZModuleContext moduleContext;

	public ResultCallback(UZModuleContext moduleContext)
	{
		this.moduleContext = moduleContext;
	}

	@Override
	public final void onReceiveValue(String value)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("result", StringUtils.sanitizeValue(value));
		}
		catch (JSONException ignored)
		{
		}
		moduleContext.success(jsonObject, true);
	}
}
