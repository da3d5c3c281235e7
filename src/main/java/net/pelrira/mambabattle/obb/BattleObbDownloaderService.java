/*
 * Configures the library's downloader service with the licensing public key and salt, and names
 * BattleAlarmReceiver as the class the library's alarms are sent to.
 */
package net.pelrira.mambabattle.obb;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class BattleObbDownloaderService extends DownloaderService
{
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	@Override
	public String getPublicKey()
	{
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName()
	{
		return BattleAlarmReceiver.class.getName();
	}

}
