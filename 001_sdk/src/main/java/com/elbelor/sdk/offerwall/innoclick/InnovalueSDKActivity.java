/*
 * Shows the full-screen offerwall, built from a header and an ad list view, for the user data
 * passed in the launch intent. On recreation it uses the copy saved in the instance state instead.
 * The isRefresh flag, shared with the two listener classes, decides whether onResume reloads the
 * list. When the screen finishes, it reports whether points were earned to the SDK singleton's
 * close listener.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListViewCallback;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.LocalizedText;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.innoclick.ui.view.InnovalueAdListView;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

public class InnovalueSDKActivity extends Activity
{
    
    private static final String LOG_TAG = "InnocashAdSDKActivity";
    private InnovalueAdListView adListView;
    InnovalueUserData userData;
    /**
     * Written by the contact button listener (false) and the list callback (true), and read in
     * onResume.
     */
    boolean isRefresh = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Logger.info(LOG_TAG, "onCreate");
        // Called with zero animations here and again in finish, so the screen opens and closes
        // without a transition.
        overridePendingTransition(0, 0);
        
        isRefresh = false;
        
        // A saved bundle wins over the intent, so a recreated activity keeps the user data it had.
        if (savedInstanceState != null)
        {
            userData = (InnovalueUserData) savedInstanceState.getSerializable("user_data");
        }
        else
        {
            Intent intent = getIntent();
            try
            {
                userData = (InnovalueUserData) intent.getSerializableExtra("mUser");
                if (userData == null)
                {
                    // A missing extra goes down the same error path as a failed cast.
                    throw new IllegalArgumentException("mUser");
                }
            }
            catch (Exception e)
            {
                // No user data exists here, so the message is localized with a new default user's
                // locale code.
                Toast.makeText(this, LocalizedText.localize(LocalizedText.ERROR_USER_INFO, new InnovalueUser().getLocaleCode()), Toast.LENGTH_LONG).show();
                finish();
                // Returning early prevents building views with null user data.
                return;
            }
        }
        
        // Must come before setContentView, which runs at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (userData.isScreenOrientationPortrait())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(createContentView());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        Logger.info(LOG_TAG, "onResume");
        // Reloads only when the flag is already set. The contact button clears it, so returning
        // from that screen skips one reload, while onReceive sets it to force one.
        if (isRefresh)
        {
            adListView.refreshView();
        }
        else
        {
            isRefresh = true;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.info(LOG_TAG, "onPause");
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.info(LOG_TAG, "onDestroy");
        // Tells the closeListener given to startInnovalueActivity whether points were earned; a
        // screen that closed at once for want of user data has no list and earned nothing.
        if (isFinishing() && InnovalueSDK.getInstance().closeListener != null)
        {
            InnovalueSDK.getInstance().closeListener.onClose(adListView != null && adListView.isEarned());
        }
    }
    
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    private View createContentView()
    {
        LinearLayout wrapper = new LinearLayout(this);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
        // The header's buttons go to dialogListener: the left one opens contact, the right one
        // finishes.
        wrapper.addView(UiUtils.createHeader(this, dialogListener, userData, "list"));
        adListView = new InnovalueAdListView(this, userData, listViewListener, true);
        wrapper.addView(adListView.initView());
        return wrapper;
    }
    
    // ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // /// Listeners
    
    private InnovalueOnClickListener dialogListener = new InnovalueContactDialogListener(this);
    
    private InnovalueListViewCallback listViewListener = new InnovalueListViewListener(this);
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Logger.debug(LOG_TAG, "onSaveInstanceState");
        // Stored under the key onCreate reads when the bundle is not null.
        outState.putSerializable("user_data", userData);
    }
}
