/*
 * Collects the device's Android ID, advertising ID and "wlan0" hardware address on a background
 * thread, then hands all three to the listener on the UI thread. doInBackground fills the three
 * fields, and onPostExecute passes them through deliverResult. Each lookup handles its own
 * failures. The advertising ID comes back null and the MAC address comes back "" when the lookup
 * fails, so the listener may receive null or empty values.
 */
package com.elbelor.sdk.offerwall.innoclick.task;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueIDTaskListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Android ID, 광고 ID, MAC 주소 조회
 */
public class DeviceInfoTask extends AsyncTask<Void, Void, Void> {

	private static final String LOG_TAG = DeviceInfoTask.class.getSimpleName();

	private Context context;
	private InnovalueIDTaskListener listener;

	/**
	 * Written on the worker thread in doInBackground and read in deliverResult, which AsyncTask
	 * runs only after doInBackground has returned.
	 */
	private String androidId;
	private String advertisingId;
	private String macAddress;

	public DeviceInfoTask(Context context, InnovalueIDTaskListener listener) {
		this.context = context;
		this.listener = listener;

		androidId = null;
		advertisingId = null;
		macAddress = null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The advertising ID lookup is a blocking Play services call that must not run on the main
		// thread, which is why all three lookups run here.
		androidId = getAndroidId();
		advertisingId = getAdvertisingId();
		macAddress = getMacAddress();
		Logger.debug(LOG_TAG, "MAC : " + macAddress);

		return null;
	}

	@Override
	protected void onPostExecute(Void param) {
		deliverResult(param);
	}

	/**
	 * Protected, so a subclass can change how the three values reach the listener. The listener
	 * must be non-null.
	 */
	protected void deliverResult(Void param) {
		listener.onReceivedIDTask(androidId, advertisingId, macAddress);
	}

	/**
	 * Scans every interface for one named "wlan0", ignoring case. It returns "" when no such
	 * interface exists, when it reports no hardware address, or when any exception is thrown. For
	 * example, bytes 0x02, 0xAB format as "02:AB:", and the trailing colon is then trimmed to give
	 * "02:AB".
	 */
	private String getMacAddress() {
		try {
			String interfaceName = "wlan0";
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (!intf.getName().equalsIgnoreCase(interfaceName)) {
					continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					return "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format("%02X:", aMac));
				}
				// An empty address array leaves the buffer empty, and this guard stops
				// deleteCharAt(-1) from running on it.
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				return buf.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null if Play services throws any of the three checked exceptions or if no info is
	 * returned.
	 */
	private String getAdvertisingId() {
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		}
		
		if(adInfo != null) {
			Logger.debug(LOG_TAG, "aid=" + adInfo.getId()); 
			return adInfo.getId();
		} else {
			return null;
		}
	}

	private String getAndroidId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Logger.info(LOG_TAG, "android id=" + androidId);
		return androidId;
	}

}
