package com.renberio.symafpv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/**
 * Shows the Wi-Fi signal on the live screens' wifi icon, whose level-list has the levels 0 to 3,
 * and tells MainActivity which camera's network the phone is on.
 */
public class WifiStateReceiver extends BroadcastReceiver {

	/** Network of the Wi-Fi cameras of com.zenvevan.lgwifilib, shown by NewStartActivity. */
	public static final String LGWIFI_NET = "192.168.100.";
	/** Network of the FPV camera, shown by FpvActivity. */
	public static final String FPV_NET = "192.168.0.";
	private static final int LEVELS = 4;

	private Context context;
	private ImageView wifi;

	public WifiStateReceiver(Context context, ImageView wifi) {
		this.context = context;
		this.wifi = wifi;
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifi.setImageLevel(0);
			return;
		}
		int rssi = wifiManager.getConnectionInfo().getRssi();
		wifi.setImageLevel(WifiManager.calculateSignalLevel(rssi, LEVELS));
	}

	/**
	 * 1 on the network of the Wi-Fi cameras of com.zenvevan.lgwifilib, 2 on the FPV camera's
	 * network, -1 otherwise.
	 */
	public static int getCameraNetwork(Context context) {
		String ip = IPUtils.getIpAddress(context);
		if (ip == null) {
			return -1;
		}
		if (ip.startsWith(LGWIFI_NET)) {
			return 1;
		}
		if (ip.startsWith(FPV_NET)) {
			return 2;
		}
		return -1;
	}
}
