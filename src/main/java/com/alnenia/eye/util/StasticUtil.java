/*
 * Loads a drawable by resource id through the context's resources; the platform throws
 * Resources.NotFoundException for an unknown id.
 */
package com.alnenia.eye.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class StasticUtil {

	/**
	 * 根据资源ID获取图片
	 */
	public static Drawable getDrawableById(int id, Context context) {
		return context.getResources().getDrawable(id);
	}
}
