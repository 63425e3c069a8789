/*
 * Static holder of device readings for the game. registerBattery and registerSignal each attach a
 * listener that overwrites a shared static field on every system update. Both readings stay 0
 * until their first update arrives.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Keeps the battery charge in percent and the signal level 0-4 for the game to read.
 */
public class QLUtil {
	public static Context context = null;
	public static int nBattery = 0;
	public static int nSignal = 0;

	public static void registerBattery(Context ctx) {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current charge as
		// soon as it is registered.
		ctx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Percent by integer division: level 30 of scale 60 gives 30 * 100 / 60 = 50. A
				// missing scale extra counts as 100.
				nBattery = level * 100 / scale;
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public static void registerSignal(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(new PhoneStateListener() {
			@Override
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				nSignal = signalStrength.getLevel();
			}
		}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}
}
