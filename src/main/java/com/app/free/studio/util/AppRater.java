/*
 * init builds the store link from the package name, and rate opens that link with an ACTION_VIEW
 * intent, so init must run before rate.
 */
package com.app.free.studio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, whose link is kept from init.
 */
public final class AppRater {

	private static String storeLink;

	public static void init(Context ctx)
	{
		storeLink = "market://details?id=" + ctx.getPackageName();
	}

	public static void rate(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
	}
}
