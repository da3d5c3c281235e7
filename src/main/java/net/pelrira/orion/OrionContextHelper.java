package net.pelrira.orion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Names and places the APK expansion (OBB) files of the running package.
 */
public class OrionContextHelper
{
	/**
	 * "main.&lt;versionCode&gt;.&lt;package&gt;.obb" for the main pack, "patch..." otherwise.
	 */
	public static String getObbFileName(Context context, boolean isMainPack)
	{
		return (isMainPack ? "main." : "patch.") + getApkVersionCode(context) + "." + context.getPackageName() + ".obb";
	}

	public static String getLocalObbPath(Context context, boolean isMainPack)
	{
		return Helpers.generateSaveFileName(context, getObbFileName(context, isMainPack));
	}

	/**
	 * 0 when the package cannot be found.
	 */
	public static int getApkVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("OrionContextHelper", "Cannot find own package", e);
			return 0;
		}
	}
}
