/*
 * Decodes a resource at full size with default options. BitmapFactory returns null when it cannot
 * decode the resource.
 */
package com.norbeza.adeecar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
