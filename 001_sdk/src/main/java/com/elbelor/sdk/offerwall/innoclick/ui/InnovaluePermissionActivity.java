/*
 * Asks for terms consent and the runtime permissions needed to read device identifiers. Each
 * step's result goes to PermissionIdTaskListener, which stores it on the SDK's shared user
 * configuration and calls back here for the next step. The activity keeps no collected IDs itself.
 * Its own state is the user data, taken from saved state or the "mUser" extra, and the locale code
 * used for its dialog text. The dialog listeners in this package call checkPhoneStatePermission,
 * showErrorDialog and finish. After each system prompt, onRequestPermissionsResult resumes the
 * chain. Below API level M no prompt appears and each step runs directly.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueIDTaskListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.preference.Preferences;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;
import com.elbelor.sdk.offerwall.innoclick.task.DeviceInfoTask;

import java.util.regex.Pattern;

/**
 * Collects device identifiers after terms consent, in this order: terms dialog, READ_PHONE_STATE
 * and device ID, GET_ACCOUNTS and account name, then DeviceInfoTask for the remaining IDs. The
 * activity finishes when all IDs are stored, on refusal, or after an error dialog is dismissed.
 */
public class InnovaluePermissionActivity extends Activity {

    /**
     * Package-visible so PermissionIdTaskListener logs under the same tag.
     */
    static final String TAG = InnovaluePermissionActivity.class.getSimpleName();

    /**
     * These let onRequestPermissionsResult tell which of the two prompts answered; the two values
     * only need to differ.
     */
    private final static int REQUEST_READ_PHONE_STATE = 77;
    private final static int REQUEST_GET_ACCOUNTS = 78;
    
    /**
     * Package-visible so PermissionIdTaskListener can localize its error dialogs. It is set in
     * onCreate before any view or dialog reads it.
     */
    String localeCode;
    
    /**
     * Restored from saved state or read from the intent, and written back in onSaveInstanceState.
     */
    private InnovalueUserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate()");

        // Must come before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (savedInstanceState != null) {
        	userData = (InnovalueUserData)savedInstanceState.getSerializable("user_data");
        }
        else {
	        Intent intent = getIntent();
	
	        try {
	        	// The cast is inside the try, so a wrong type and a missing extra both end in the
	        	// toast and finish below.
	        	userData = (InnovalueUserData)intent.getSerializableExtra("mUser");
	        	if (userData == null) {
	        		throw new IllegalArgumentException("mUser");
	        	}
	        }
	        catch(Exception e) {
	        	// userData is unavailable here, so a fresh InnovalueUser provides the locale for
	        	// the toast.
	        	Toast.makeText(this, ResString.getString(ResString.user_info_fail, new InnovalueUser().getLocaleCode()), Toast.LENGTH_LONG).show();
	        	finish();
	        	return;
	        }
        }

        // Must be set before createContentView and the dialogs below, which all read it.
        localeCode = userData.getUser().getLocaleCode();
        
        if (userData.isScreenOrientationPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setTheme(android.R.style.Theme_Translucent);
        setContentView(createContentView());

        // Stays false unless the checks below pass; a false value leads to the terms dialog.
        boolean agree = false;

        // check terms agreement and permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later, the stored consent alone is not enough. Both permissions must still
            // be granted, because the user can revoke them in settings after agreeing. Below M
            // permissions come with installation, so the stored flag decides on its own.
            if (Preferences.getInstance().getTermsAgreeState(this) && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED)
                agree = true;
        } else {
            agree = Preferences.getInstance().getTermsAgreeState(this);
        }
        
        Logger.i(TAG, "agree=" + agree + ", localeCode=" + localeCode);

        // With full consent the chain starts at the phone-state step. Otherwise the terms dialog
        // starts it through PermissionConfirmListener, or ends the activity through
        // PermissionCancelListener.
        if (agree) {
            checkPhoneStatePermission();
        }
        else {
        	// Picks the newest light alert theme the API level offers and falls back to the plain
        	// builder below ICE_CREAM_SANDWICH.
        	@SuppressWarnings("deprecation")
			AlertDialog.Builder alertDialogBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert) : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) : new AlertDialog.Builder(this));
        	alertDialogBuilder.setMessage(ResString.getString(ResString.offerwall_terms_header, localeCode));
        	// Not cancelable, so back or an outside tap cannot close it without an answer and
        	// leave the chain stalled.
        	alertDialogBuilder.setCancelable(false);
        	alertDialogBuilder.setPositiveButton(ResString.getString(ResString.agree, localeCode), new PermissionConfirmListener(this));
        	alertDialogBuilder.setNegativeButton(ResString.getString(ResString.reject, localeCode), new PermissionCancelListener(this));
        	alertDialogBuilder.create().show();
        }

    }

    @Override
    protected void onResume() {
    	Logger.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    protected void onPause() {
    	Logger.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	Logger.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Builds a centered, localized notice filling the screen, shown behind the dialogs and
     * permission prompts.
     */
    private View createContentView() {
        LinearLayout parent = new LinearLayout(this);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER);

        TextView permissionInfo = new TextView(this);
        {
        	permissionInfo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        	permissionInfo.setText(ResString.getString(ResString.contain_permission_check, localeCode));
        	permissionInfo.setTextSize(20);
        	permissionInfo.setGravity(Gravity.CENTER);
        }
        
        parent.addView(permissionInfo);
        
        return parent;
    }

    private void startDeviceIdTask() {
        Logger.i(TAG, "startDeviceIDTask()");

        TelephonyManager tm = (TelephonyManager)getSystemService(Activity.TELEPHONY_SERVICE);

        try {
            // Reading the device ID needs READ_PHONE_STATE. Any exception here, including a
            // missing TelephonyManager, goes to onErrorDeviceID, so the chain still moves on to
            // the account step.
            String did = tm.getDeviceId();
            Logger.i(TAG, "did=" + did);
            idTaskListener.onReceivedDeviceID(did);
        }
        catch(Exception e) {
        	e.printStackTrace();
            idTaskListener.onErrorDeviceID();
        }
    }
    
    /**
     * Takes the first account whose name matches the platform's email pattern. For example, with
     * three accounts where only the second is shaped like an email address, the second is used and
     * the third is never checked. With no accounts, or no match, accountName stays null and the
     * error callback ends the flow.
     */
    private void startAccountIdTask() {
        Logger.i(TAG, "startAccountIDTask()");

        String accountName = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                accountName = account.name;
                break;
            }
        }
        
        Logger.e(TAG, "startAccountIDTask : account=" + accountName);

        if (accountName == null) {
            idTaskListener.onErrorAccountID();
        }
        else {
            idTaskListener.onReceivedAccount(accountName);
        }
    }

    /**
     * Last step of the chain. DeviceInfoTask reports back through onReceivedIDTask.
     */
    final void startIdTask() {
        Logger.i(TAG, "startIDTask()");
        // Reached only from PermissionIdTaskListener once an account is stored; each call builds a
        // new task.
        new DeviceInfoTask(this, idTaskListener).execute();
    }

    /**
     * Used for every failure after consent. The dialog cannot be cancelled and its only button
     * goes through ErrorDialogOkListener, so closing it ends the activity.
     */
    final void showErrorDialog(String report) {
    	@SuppressWarnings("deprecation")
		AlertDialog.Builder alertDialogBuilder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert) : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) : new AlertDialog.Builder(this));
    	alertDialogBuilder.setMessage(report);
    	alertDialogBuilder.setCancelable(false);
    	alertDialogBuilder.setPositiveButton(ResString.getString(ResString.close, localeCode), new ErrorDialogOkListener(this));
    	alertDialogBuilder.create().show();
    }
        
    /**
     * The first permission step, entered from onCreate or PermissionConfirmListener. If the
     * permission is missing, the method returns after requesting it and onRequestPermissionsResult
     * continues the chain. If the permission is held, or the API level is below M, device ID
     * reading starts at once.
     */
    final void checkPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Should we show an explanation?
				Logger.i(TAG, "request permission - read phone state");

				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
				}

				// The request is asynchronous; the answer comes back through
				// onRequestPermissionsResult with this code.
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, REQUEST_READ_PHONE_STATE);
			} else {
                Logger.e(TAG, "permission grant - read phone state");
                startDeviceIdTask();
            }
        }
        else {
            startDeviceIdTask();

        }
    }
    
    /**
     * The second step, reached after the device ID outcome or after a phone-state denial. It has
     * the same request-or-run shape as the phone-state step, but its path leads to the account
     * lookup.
     */
    final void checkAccountsPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
				// Should we show an explanation?
				Logger.i(TAG, "request permission - get accounts");

				if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
				}

				requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, REQUEST_GET_ACCOUNTS);
			} else {
				Logger.e(TAG, "permission grant - get accounts");
				startAccountIdTask();
			}
        }
        else {
            startAccountIdTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An unknown request code matches neither case and is ignored. An empty grantResults
        // array, which the platform delivers when a prompt is interrupted, counts as a denial.
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG, "permission accepted - read phone state");
                    startDeviceIdTask();
                } else {
                    Logger.e(TAG, "permission denied - read phone state");
                    // A phone-state denial is not fatal: the device ID is stored as empty and the
                    // account step follows, as in onErrorDeviceID.
                    InnovalueSDK.getInstance().getConf().getUser().setDeviceID("");
                    checkAccountsPermission();
                }
                return;
            }
            case REQUEST_GET_ACCOUNTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG, "permission accepted - get accounts");
                    startAccountIdTask();
                } else {
                    Logger.e(TAG, "permission denied - get accounts");
                    // Without the accounts permission the chain cannot finish, so this dialog ends
                    // the activity.
                    showErrorDialog(ResString.getString(ResString.alert_permission_fail, localeCode));
                }
                return;
            }
        }
    }

    
    /**
     * Created when the activity is constructed, so it exists before onCreate starts any step. This
     * one instance receives every result of this activity's chain.
     */
    private InnovalueIDTaskListener idTaskListener = new PermissionIdTaskListener(this);
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
        Logger.i(TAG, "onSaveInstanceState");
	    // Uses the key onCreate reads, so a re-created activity keeps its user data without the
	    // intent.
	    outState.putSerializable("user_data", userData);
	}

}
