/*
 * Static helpers for the flashlight screen: preference reads and writes in one private preferences
 * file, the neon color table, lazily loaded clock fonts, a platform-dependent glow radius, a
 * network check and a signing-certificate check. The certificate check reads the app's first
 * signature, parses it as X.509, pulls the modulus text out of the public key's string form and
 * compares it with the stored string.
 */
package com.app.free.studio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils {

	/**
	 * The value 20 marks the radius as not yet computed, and getGlowRadius replaces it on the
	 * first call.
	 */
	private static int glowRadius = 20;

	/**
	 * Each font is cached for the life of the process after its first load, which uses the first
	 * caller's assets.
	 */
	private static Typeface clockFont;
	private static Typeface clockFontAlt;

	// Public key modulus of the expected signing certificate
	private static String expectedSignatureHash = "a7f954395cd29ba4322916b5f38bde9e93d50d66de1cc82cb4c22f1152985271b323283049f50fc19bd3d3002ad9fce2a00bb44c0166187926b484c39a1dc03a53e1bfeb953eab80b9411411106b19dbb6487dd68d120c0dbc2ab55552427db1e60f94fb7ab928c96c2dfe77dd92dbdd1a409127f9041bca63a0743c5e26a8ff";

	public static int getGlowRadius() {
		// On the first call the radius becomes 25 on KitKat and later, or 50 before KitKat, so
		// this branch runs once and later calls return the cached value.
		if(glowRadius==20)
		{
			int apiLevel = Integer.parseInt(Build.VERSION.SDK);
			if(apiLevel>=Build.VERSION_CODES.KITKAT)
				glowRadius = 25;
			else
				glowRadius = 50;
		}
		return glowRadius;
	}

	public static int getNeonColorIndex(Context ctx){
		SharedPreferences prefs =
				ctx.getSharedPreferences("com.app.free.studio.flashlight_preference", Context.MODE_PRIVATE);
		// Returns 0 when no color has been saved yet.
		return prefs.getInt("key_neon_color", 0);
	}

	private static String extractPublicKeyModulus(byte[] certHash){
		String pubKeyModulus = "";
		try {
			CertificateFactory certFactory =
					CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
					new ByteArrayInputStream(certHash));
			String s = cert.getPublicKey().toString();
			// All whitespace and commas are stripped and the text lowercased, so only the modulus
			// text lies between the two markers. For example, "modulus=ab12, publicExponent=10001"
			// becomes "modulus=ab12publicexponent=10001", which gives "ab12".
			Pattern sWhiteSpace = Pattern.compile("\\s*|\t|\r|\n");
			Matcher matcher = sWhiteSpace.matcher(s);
			String pubKeyStr = matcher.replaceAll("");
			pubKeyStr = pubKeyStr.replace(",", "");
			pubKeyStr =  pubKeyStr.toLowerCase();
			int idx = pubKeyStr.indexOf("modulus");
			// skip "modulus" and the separator that follows it
			pubKeyModulus = pubKeyStr.substring(
					idx + 8,
					pubKeyStr.indexOf("publicexponent"));
		} catch (CertificateException e) {
			// Only certificate parsing errors are caught here, and they give an empty result. A
			// missing marker throws from substring out to the catch in getAppSignature.
			e.printStackTrace();
		}
		return pubKeyModulus;
	}

	public static void putIntPreference(Context ctx, String key, int value)
	{
		SharedPreferences.Editor editor = AppUtils.getPrefsEditor(ctx);
		editor.putInt(key, value);
		editor.commit();
	}

	public static boolean getBooleanPreference(Context ctx, String key, boolean defVal)
	{
		return ctx.getSharedPreferences("com.app.free.studio.flashlight_preference", Context.MODE_PRIVATE).getBoolean(key, defVal);
	}

	public static int getNeonColor(Context ctx){
		int colors[] = {
				0xff0000ff,
				0xffff0000,
				0xff00ff00,
				0xff00c7ff,
				0xffffff00,
				0xffffa500,
				0xffff00ff,
				0xffff1493,
				0xffff7f50,
				0xffda70d6,
				0xff4169e1
		};
		int index = AppUtils.getNeonColorIndex(ctx);
		// An index outside the table, such as 11 or -1, falls back to the same value as entry 3.
		if(index<0 || index>=colors.length)
			return 0xff00c7ff;
		return colors[index];
	}

	public static void putBooleanPreference(Context ctx, String key, boolean val)
	{
		SharedPreferences.Editor editor = AppUtils.getPrefsEditor(ctx);
		editor.putBoolean(key, val);
		editor.commit();
	}

	public static Typeface getClockFont(Context ctx)
	{
		if(clockFont==null)
		{
			clockFont = Typeface.createFromAsset(ctx.getAssets(), "clock2.ttf");
		}
		return clockFont;
	}

	public static Typeface getClockFontAlt(Context ctx)
	{
		if(clockFontAlt==null)
		{
			clockFontAlt = Typeface.createFromAsset(ctx.getAssets(), "clock1.ttf");
		}
		return clockFontAlt;
	}

	/**
	 * A read failure makes getAppSignature return an empty string, which does not match the stored
	 * value, so the check fails.
	 */
	public static boolean isSignatureValid(Context ctx){
		String sign = AppUtils.getAppSignature(ctx);
		return AppUtils.expectedSignatureHash.equals(sign);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isWifiConn = false;

		boolean isMobileConn = false;

		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			// A connection that is still being set up counts as connected.
			isWifiConn = (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
		}

		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			isMobileConn = (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
		}

		// True when Wi-Fi or mobile data is up.
		return isWifiConn || isMobileConn;
	}

	public static boolean is24HourFormat(Context ctx)
	{
		return android.text.format.DateFormat.is24HourFormat(ctx);
	}

	private static SharedPreferences.Editor getPrefsEditor(Context ctx)
	{
		return ctx.getSharedPreferences("com.app.free.studio.flashlight_preference", Context.MODE_PRIVATE).edit();
	}

	private static String getAppSignature(Context ctx){
		String certHashStr = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;

			// Only the first signature is checked.
			byte[] cert = signatures[0].toByteArray();

			String pubKeyModulus =
					AppUtils.extractPublicKeyModulus(cert);
			certHashStr = pubKeyModulus;
			// The result is lowercased so it can match the stored lowercase string.
			certHashStr = certHashStr.toLowerCase();
		} catch (Exception e) {
			// Any failure, such as a missing package or an empty signature array, is logged and
			// leaves the result empty.
			e.printStackTrace();
		}
		return certHashStr;
	}
}
