/*
 * Reports outcomes through a module context: errors as a JSON object with "msg", successes as one
 * with "result". setModuleContext must be called first, since both send methods use the context
 * without a null check.
 */
package com.evnetix.uapi.common.dmultiscreen;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleCallback
{
	private UZModuleContext moduleContext;

	public final void setModuleContext(UZModuleContext value)
	{
		moduleContext = value;
	}

	public final void sendError(CharSequence errorMessage)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("msg", errorMessage);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		moduleContext.error(null, json, true);
	}

	public final void sendSuccess(CharSequence message)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("result", message);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		moduleContext.success(json, true);
	}
}
