/*
 * Holds process-wide static references: the Application object, a current activity, a version
 * string and a base URL. Any code can set or read them without a Context. The fields are volatile,
 * so a write on one thread is seen on others. The getters return null, or "" for the base URL,
 * until something sets them.
 */
package com.selvatra.mvoting;

import android.app.Activity;
import android.app.Application;

public class GlobalApplication extends Application
{
	private static volatile GlobalApplication instance = null;
	private static volatile Activity currentActivity = null;
	private static volatile String CurrentVersion = null;
	private static volatile String BaseUrl = "";

	public static void setInstance( GlobalApplication app )
	{
		instance = app;
	}

	static public void setCurrentActivity( Activity activity )
	{
		currentActivity = activity;
	}

	static public void setCurrentVersion( String version )
	{
		CurrentVersion = version;
	}

	static public GlobalApplication getInstance()
	{
		return instance;
	}

	static public Activity getCurrentActivity()
	{
		return currentActivity;
	}

	static public String getCurrentVersion()
	{
		return CurrentVersion;
	}

	public static String getBaseUrl() {
		return BaseUrl;
	}

	public static void setBaseUrl(String baseUrl) {
		BaseUrl = baseUrl;
	}

	public void onCreate()
    {
		super.onCreate();
        // Storing this here makes getInstance work without any call to setInstance.
        instance = this;
    }

	@Override
	public void onTerminate()
	{
		super.onTerminate();

		instance = null;
	}
}
