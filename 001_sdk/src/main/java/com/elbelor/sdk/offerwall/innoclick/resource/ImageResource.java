package com.elbelor.sdk.offerwall.innoclick.resource;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Name-keyed image table. Each key is a plain placeholder PNG on the class path under
 * com/elbelor/sdk/offerwall/images/; a key without a file gives null. The int argument is not used.
 */
public class ImageResource {

	public static Drawable getDrawable(Resources res, String key, int unused) {
		InputStream in = ImageResource.class.getClassLoader().getResourceAsStream("com/elbelor/sdk/offerwall/images/" + key + ".png");
		if (in == null) {
			return null;
		}
		try {
			return new BitmapDrawable(res, BitmapFactory.decodeStream(in));
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
