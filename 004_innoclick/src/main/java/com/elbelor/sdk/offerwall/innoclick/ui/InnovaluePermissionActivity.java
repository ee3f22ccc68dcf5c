/*
 * Drives the consent and runtime-permission flow that precedes collecting device and account
 * identifiers. onCreate restores the user data and takes the locale code used for every string. It
 * then shows a translucent screen with a message. If consent is stored and, on M and above, both
 * permissions are already granted, it goes straight to the phone-state check. Otherwise it shows a
 * consent dialog that can't be dismissed. The phone-state check either fetches the device ID or
 * requests the permission. A denial clears the SDK user's device ID and moves on to the accounts
 * check. The accounts check hashes matching account names. Each result is reported to idListener,
 * which startIdTask also passes to DeviceInfoTask.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.preference.ConsentPreferences;
import com.elbelor.sdk.offerwall.innoclick.resource.StringResources;
import com.elbelor.sdk.offerwall.innoclick.task.DeviceInfoTask;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 기기 정보 수집 동의 및 권한 요청 화면
 */
public class InnovaluePermissionActivity extends Activity {

	static final String LOG_TAG = InnovaluePermissionActivity.class.getSimpleName();

	/**
	 * The two distinct codes let onRequestPermissionsResult tell the two permission requests
	 * apart.
	 */
	private static final int REQUEST_READ_PHONE_STATE = 77;
	private static final int REQUEST_GET_ACCOUNTS = 78;
	String localeCode;

	private InnovalueUserData userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, "onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (savedInstanceState != null) {
			userData = (InnovalueUserData) savedInstanceState.getSerializable("user_data");
		} else {
			Intent intent = getIntent();
			try {
				userData = (InnovalueUserData) intent.getSerializableExtra("mUser");
			} catch(Exception e) {
				Toast.makeText(InnovaluePermissionActivity.this, StringResources.getString(StringResources.USER_DATA_ERROR, Locale.getDefault().getLanguage()), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		if (userData == null) {
			finish();
			return;
		}

		// Must be set before buildLayout, whose message text is looked up with this code.
		localeCode = userData.getUser().getLocaleCode();

		if (userData.isScreenOrientationPortrait()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setTheme(android.R.style.Theme_Translucent);
		setContentView(buildLayout());

		// permission 체크 및 다이얼로그 호출
		boolean agree = false;
		// From M onward permissions are granted at runtime, so both must be checked. Below M they
		// are granted at install time, so only the stored consent matters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ConsentPreferences.getInstance().isAgreed(this)
					&& checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
				agree = true;
			}
		} else {
			agree = ConsentPreferences.getInstance().isAgreed(this);
		}
		Logger.debug(LOG_TAG, "agree=" + agree + ", localeCode=" + localeCode);
		if (agree) {
			checkPhoneStatePermission();
		} else {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			} else {
				builder = new AlertDialog.Builder(this);
			}

			builder.setMessage(StringResources.getString(StringResources.CONSENT_MESSAGE, localeCode));
			// Without a cancel option the user can leave the dialog only through the agree or
			// disagree button.
			builder.setCancelable(false);
			builder.setPositiveButton(StringResources.getString(StringResources.CONSENT_AGREE, localeCode), new AgreeClickListener(this));
			builder.setNegativeButton(StringResources.getString(StringResources.CONSENT_DISAGREE, localeCode), new DisagreeClickListener(this));

			builder.create().show();
		}
	}

	@Override
	protected void onResume() {
		Logger.debug(LOG_TAG, "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.debug(LOG_TAG, "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(LOG_TAG, "onDestroy()");
		super.onDestroy();
	}

	private View buildLayout() {
		LinearLayout base = new LinearLayout(InnovaluePermissionActivity.this);
		base.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		base.setOrientation(LinearLayout.VERTICAL);
		base.setGravity(Gravity.CENTER);

		TextView message = new TextView(InnovaluePermissionActivity.this);
		message.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		message.setText(StringResources.getString(StringResources.PERMISSION_SCREEN_TEXT, localeCode));
		message.setTextSize(20.0f);
		message.setGravity(Gravity.CENTER);

		base.addView(message);

		return base;
	}

	/**
	 * Any exception from getDeviceId is reported through onDeviceIdFailed. A null ID is passed
	 * through to onDeviceIdLoaded unchanged.
	 */
	private void fetchDeviceId() {
		Logger.debug(LOG_TAG, "startDeviceIDTask()");
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			String did = manager.getDeviceId();

			Logger.debug(LOG_TAG, "did=" + did);
			idListener.onDeviceIdLoaded(did);
		} catch (Exception e) {
			e.printStackTrace();
			idListener.onDeviceIdFailed();
		}
	}

	/**
	 * Keeps only accounts whose name matches the email pattern and whose type is "com.google".
	 * Each one is hashed, and the hashes are joined with commas. For example, two matches produce
	 * "hashA,hashB". When nothing matches, the result stays null and onAccountIdNotFound is
	 * called.
	 */
	private void fetchAccountId() {
		Logger.debug(LOG_TAG, "startAccountIDTask()");
		String accountIdHashes = null;

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(this).getAccounts();
		int count = 0;
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches() && account.type.equals("com.google")) {
				try {
					// count tracks successful hashes, not matches. If hashing the first match
					// throws, the next success still starts the string, which avoids a leading
					// comma or a "null," prefix.
					if (count > 0) {
						accountIdHashes += "," + SHA1(account.name);
					} else {
						accountIdHashes = SHA1(account.name);
					}
					count++;
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		Logger.info(LOG_TAG, "startAccountIDTask : account=" + accountIdHashes);
		if (accountIdHashes == null) {
			idListener.onAccountIdNotFound();
		} else {
			idListener.onAccountIdLoaded(accountIdHashes);
		}
	}

	// byte 배열을 소문자 16진수 문자열로 변환
	private String toHex(byte[] bytes) {
		StringBuilder buffer = new StringBuilder();
		int nibble;
		for (byte aByte : bytes) {
			// int range is extended
			nibble = (aByte >>> 4) & 0xF;
			// Runs exactly twice per byte. Pass 0 emits the high nibble and then loads the low
			// one, and pass 1 emits the low nibble and breaks. For example, 0xAB is promoted to
			// the int 0xFFFFFFAB, which after >>>4 and &0xF gives 0xA, written as 'a'. Then 0xB
			// gives 'b'. A 20-byte SHA-1 digest therefore becomes 40 characters.
			for (int half = 0; ; ++half) {
				if ((0 <= nibble) && (nibble <= 9)) {
					buffer.append((char) ('0' + nibble));
				} else {
					buffer.append((char) ('a' + (nibble - 10)));
				}
				nibble = aByte & 0xF;
				if (half < 1) {
					continue;
				} else {
					break;
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * ISO-8859-1 yields one byte per char, so source.length() equals the encoded byte count. The
	 * checked exceptions propagate to fetchAccountId, which then skips that account.
	 */
	public String SHA1(String source)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.update(source.getBytes("iso-8859-1"), 0,
				source.length());
		return toHex(digest.digest());
	}

	/**
	 * Results arrive at idListener on the UI thread once the background lookups finish.
	 */
	final void startIdTask() {
		Logger.debug(LOG_TAG, "startIDTask()");
		new DeviceInfoTask(this, idListener).execute();
	}

	private void showMessageDialog(String message) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		builder.setMessage(message);
		builder.setCancelable(false);
		// The confirm button is handled by DialogConfirmListener, and setCancelable(false) leaves
		// that button as the only way out.
		builder.setPositiveButton(StringResources.getString(StringResources.CONFIRM, localeCode), new DialogConfirmListener(this));

		builder.create().show();
	}

	// device 권한 체크 : READ_PHONE_STATE
	final void checkPhoneStatePermission() {
		// On M and above, the permission is requested only if it is missing, and the answer
		// arrives in onRequestPermissionsResult. If it is already granted, or on older versions,
		// the device ID is fetched directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				Logger.debug(LOG_TAG, "request permission - read phone state");
				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
				}
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
			} else {
				Logger.info(LOG_TAG, "permission grant - read phone state");
				fetchDeviceId();
			}
		} else {
			fetchDeviceId();
		}
	}

	// device 권한 체크 : GET_ACCOUNTS
	final void checkAccountsPermission() {
		// Follows the same pattern as checkPhoneStatePermission, using the accounts permission and
		// its own request code.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				Logger.debug(LOG_TAG, "request permission - get accounts");
				if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
				}
				requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
			} else {
				Logger.info(LOG_TAG, "permission grant - get accounts");
				fetchAccountId();
			}
		} else {
			fetchAccountId();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_READ_PHONE_STATE: {
				// An empty grantResults array, which is what an interrupted request returns, is
				// treated as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Logger.debug(LOG_TAG, "permission accepted - read phone state");
					fetchDeviceId();
				} else {
					Logger.info(LOG_TAG, "permission denied - read phone state");
					// On denial, the device ID in the shared SDK configuration becomes "" and the
					// flow continues to the accounts permission. On the granted path,
					// fetchDeviceId reports to idListener instead.
					InnovalueSDK.getInstance().getConf().getUser().setDeviceID("");
					checkAccountsPermission();
				}
				break;
			}
			case REQUEST_GET_ACCOUNTS: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Logger.debug(LOG_TAG, "permission accepted - get accounts");
					fetchAccountId();
				} else {
					Logger.info(LOG_TAG, "permission denied - get accounts");
					// Unlike a phone-state denial, this stops the chain and shows a message
					// dialog.
					showMessageDialog(StringResources.getString(StringResources.ACCOUNTS_PERMISSION_DENIED, localeCode));
				}
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(LOG_TAG, "onSaveInstanceState");

		outState.putSerializable("user_data", userData);
	}

	/**
	 * Shared by fetchDeviceId, fetchAccountId and DeviceInfoTask. It is created at construction,
	 * so it is set before onCreate runs.
	 */
	private PermissionResultListener idListener = new PermissionResultListener(this);

}
