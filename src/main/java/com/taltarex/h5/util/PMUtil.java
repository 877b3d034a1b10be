/*
 * Reports whether a permission is granted to the calling process or this app itself.
 */
package com.taltarex.h5.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PMUtil {
	public static boolean hasPermission(Context context,String permission){
		if (context.checkCallingOrSelfPermission(permission)!=PackageManager.PERMISSION_GRANTED) {
			return false;
		}else{
			return true;
		}
	}
}
