package com.elbelor.sdk.offerwall.images;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Offerwall images by name. Each name is a plain placeholder, <name>.png next to this class on the
 * class path. The int argument is not used.
 */
public class EncodedImages {

	public static Drawable decodeDrawable(Resources res, String name, int unused) {
		try (InputStream in = EncodedImages.class.getResourceAsStream(name + ".png")) {
			return new BitmapDrawable(res, BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			return null;
		}
	}
}
