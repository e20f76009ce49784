/*
 * Tells whether the app may draw overlay windows by asking AppOpsManager about the
 * system-alert-window operation for the calling uid and this package. Only MODE_ALLOWED counts, so
 * a default or denied mode, a missing manager or any reflection failure all give false.
 */
package com.evnetix.uapi.common.dmultiscreen;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public final class OverlayPermission
{

	public static boolean canDrawOverlays(Context context)
	{
		return checkAppOp(context, "android:system_alert_window");
	}

	private static boolean checkAppOp(Context context, String opName)
	{
		AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int callingUid = Binder.getCallingUid();
		String packageName = context.getApplicationContext().getPackageName();

		if (manager == null) return false;

		// API 29 and later use unsafeCheckOpNoThrow, and API 25 to 28 use the string form of
		// checkOpNoThrow. Older levels call strOpToOp and the integer form of checkOpNoThrow
		// through reflection below.
		if (Build.VERSION.SDK_INT >= 25)
		{
			if (Build.VERSION.SDK_INT >= 29)
			{
				return manager.unsafeCheckOpNoThrow(opName, callingUid, packageName)
						== AppOpsManager.MODE_ALLOWED;
			}

			return manager.checkOpNoThrow(opName, callingUid, packageName)
					== AppOpsManager.MODE_ALLOWED;
		}

		Class<AppOpsManager> appOpsClass = AppOpsManager.class;
		try
		{
			Method strOpToOp = appOpsClass.getMethod("strOpToOp", String.class);
			if (strOpToOp == null)
			{
				strOpToOp = appOpsClass.getDeclaredMethod("strOpToOp", String.class);
			}
			boolean accessible = strOpToOp.isAccessible();
			strOpToOp.setAccessible(true);
			// strOpToOp turns the operation name into the integer code that the integer
			// checkOpNoThrow takes; each method's accessible flag is restored after the call.
			int op = (Integer) strOpToOp.invoke(manager, opName);
			strOpToOp.setAccessible(accessible);

			Method checkOp = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class,
					String.class);
			accessible = checkOp.isAccessible();
			checkOp.setAccessible(true);
			int mode = (Integer) checkOp.invoke(manager, op, callingUid, packageName);
			checkOp.setAccessible(accessible);

			return mode == AppOpsManager.MODE_ALLOWED;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}
}
