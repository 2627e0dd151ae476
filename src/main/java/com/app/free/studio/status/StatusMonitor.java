/*
 * A lazily created, shared receiver for the battery broadcast. register attaches it to a context,
 * and each broadcast's level is scaled to a percentage and passed to the listener set last. The
 * broadcast is sticky and arrives as soon as the receiver is registered, so setListener must be
 * called before register.
 */
package com.app.free.studio.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * One shared monitor of the battery. While registered it hands each reading, in percent, to its
 * listener.
 */
public final class StatusMonitor extends BroadcastReceiver {

	private static final int TYPE_BATTERY = 1;

	private static StatusMonitor instance;

	private SignalListener listener;

	/**
	 * The first call creates the instance and later calls return it, so every caller shares one
	 * listener slot.
	 */
	public static StatusMonitor getInstance()
	{
		if(instance==null)
			instance = new StatusMonitor();
		return instance;
	}

	public void setListener(SignalListener listener)
	{
		this.listener = listener;
	}

	/**
	 * ACTION_BATTERY_CHANGED is sticky, so the current level arrives as soon as this is registered.
	 */
	public void register(Context ctx)
	{
		ctx.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregister(Context ctx)
	{
		ctx.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// This is integer percent; for example, level 45 of scale 50 gives 4500/50 = 90. A missing
		// level reads as 0 and a missing scale as 100.
		listener.updateSignal(TYPE_BATTERY, level * 100 / scale);
	}
}
