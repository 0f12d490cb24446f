/*
 * Resolves a resource ID by type and name inside the context's own package.
 */
package com.almevio.htw.context;

import android.content.Context;

public class ResourceUtil {

	/** 按类型和名称取应用包内的资源ID */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
