/*
 * Returns the device's IP address as text. When Wi-Fi is enabled and reports a nonzero address,
 * that address is converted to dotted form. Otherwise every network interface is scanned and the
 * first address that is neither loopback nor link-local is used. The result is null if no address
 * qualifies or the interfaces cannot be listed.
 */
package com.renberio.symafpv;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IPUtils {
	
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String ip;
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			// 0 means Wi-Fi is on but not connected, so the interfaces are searched instead.
			ip = ipAddress == 0 ? getIpAddress() : intToIp(ipAddress);
		} else {
			ip = getIpAddress();
		}
		return ip;
	}

	private static String intToIp(int ipAddress) {
		return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "."
				+ (ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
	}

	/**
	 * Returns the first match in enumeration order, which may be an IPv6 address since the type is
	 * not checked.
	 */
	private static String getIpAddress() {
		String ipaddress = null;
		try {
			Enumeration<NetworkInterface> enumeration = NetworkInterface
					.getNetworkInterfaces();
			while (enumeration.hasMoreElements()) {
				NetworkInterface networkInterface = enumeration.nextElement();
				Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						ipaddress = inetAddress.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return ipaddress;
	}
}
