/*
 * Market response codes with their integer wire values. fromValue scans all of them and returns
 * RESULT_ERROR for any unknown integer.
 */
package com.fenvalix.inAppAndroid.googlePlay.commons;

public enum ResponseCode
{
	RESULT_OK(0),
	RESULT_USER_CANCELED(1),
	RESULT_SERVICE_UNAVAILABLE(2),
	RESULT_BILLING_UNAVAILABLE(3),
	RESULT_ITEM_UNAVAILABLE(4),
	RESULT_DEVELOPER_ERROR(5),
	RESULT_ERROR(6);

	public final int value;

	ResponseCode(int value)
	{
		this.value = value;
	}

	public static ResponseCode fromValue(int value)
	{
		for(ResponseCode code: values())
		{
			if(code.value == value)
			{
				return code;
			}
		}
		return RESULT_ERROR;
	}
}
