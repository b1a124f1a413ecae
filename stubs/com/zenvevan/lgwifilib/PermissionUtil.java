// Replacement for the permission helper of the Wi-Fi camera library
// (com.zenvevan.lgwifilib.PermissionUtil), doing the real work through the platform.
package com.zenvevan.lgwifilib;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

	private static final PermissionUtil instance = new PermissionUtil();
	private static final int REQUEST_CODE = 200;

	public static PermissionUtil getInstance() {
		return instance;
	}

	/**
	 * Asks for the manifest's permissions that are not granted yet. The platform grants normal
	 * permissions at install, so these are the dangerous ones; nothing is asked when all are granted.
	 */
	public void requestAll(Activity activity) {
		String[] requested;
		try {
			requested = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		List<String> missing = new ArrayList<String>();
		for (String permission : requested) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}
}
