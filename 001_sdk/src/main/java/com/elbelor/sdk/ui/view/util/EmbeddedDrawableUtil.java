package com.elbelor.sdk.ui.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import com.elbelor.sdk.ErrorReporter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drawable 생성에 필요한 정적 함수를 제공한다.
 */
public class EmbeddedDrawableUtil {
	private static final String TAG = "EmbededBitmapDrawableUtil";

	/**
	 * 지정한 이름을 가지는 리소스의 ID를 찾아서 그 리소스를 리턴하고<br>
	 * 리소스에서 찾지 못하면 SDK에 포함된 리소스에서 찾아서 리턴한다.
	 * .9 png를 지원한다.
	 * @param context Context
	 * @param image_name 이미지 이름 (확장자 .png 는 제외한다)
	 * @return 이름에 해당하는 drawable, NULL 이면 해당 리소스를 찾지 못했다는 뜻이다.
	 */
	public static Drawable getDrawableByName(Context context, String image_name) {
		// getIdentifier returns 0 when no match exists, so an app drawable with the same name
		// takes precedence over the SDK's embedded image.
		int resourceId = context.getResources().getIdentifier(image_name, "drawable", context.getPackageName());

		if ( resourceId != 0 ) {
			return context.getResources().getDrawable(resourceId);
		}
		else {
			return loadPngFromResources(context, image_name);
		}
	}

	/**
	 * SDK에 포함된 리소스에서 이미지를 찾아서 Drawable 객체로 생성한 후 리턴한다.
	 * @param context Context
	 * @param image_name 이미지 이름 (확장자 .png 는 제외한다)
	 * @return 해당 이름에 해당하는 이미지 리소스의 Drawable
	 */
	public static Drawable loadPngFromResources(Context context, String image_name) {
		try {
			// A relative name is resolved against this class's package, so images must sit in a
			// res folder beside this class.
			InputStream is = EmbeddedDrawableUtil.class.getResourceAsStream("res/" + image_name + ".png");
			if ( is != null ) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decode as if drawn at 320 dpi and scale to the device's density, so a 100 px
				// wide image becomes 150 px on a 480 dpi screen and 50 px on a 160 dpi one.
				options.inDensity = DisplayMetrics.DENSITY_XHIGH;
				options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

				options.inDither = true;
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
				is.close();
				
				// Only a chunk the platform accepts as a nine-patch gets a NinePatchDrawable;
				// otherwise the image is treated as a plain bitmap.
				if ( bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()) ) {
					return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
				}
				else {
					return new BitmapDrawable(context.getResources(), bitmap);
				}
			}
			else
				return null;
		}
		catch (IOException e) {
			ErrorReporter.report(e);
			return null;
		}
	}
	
	/**
	 * 지정한 경로의 이미지 파일을 읽어서 Drawable 객체로 생성한 후 리턴한다.
	 * .9 png를 지원한다.
	 */
	public static Drawable loadDrawableFromFile(Context context, String path) {
		
		// A missing or unreadable file is caught as an IOException, reported, and yields null.
		try {
			InputStream inputStream = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DisplayMetrics.DENSITY_XHIGH;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

			options.inDither = true;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			if ( bitmap == null ) {
				return null;
			}

			if ( bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()) ) {
				return new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
			}
			else {
				return new BitmapDrawable(context.getResources(), bitmap);
			}
		} catch (IOException e) {
			ErrorReporter.report(e);
		}
		
		return null;
	}

}
