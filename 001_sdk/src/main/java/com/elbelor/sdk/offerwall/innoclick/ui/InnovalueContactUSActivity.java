/*
 * Shows a full-screen contact-us page: a white vertical layout holding the shared header and a
 * decoded contact-us image. onCreate takes the user data from saved state when the activity is
 * re-created, or from the "mUser" intent extra on a first start. If that extra is missing or of
 * the wrong type, it shows a toast and closes. It then locks the orientation from that data and
 * builds the view. The header's left button closes the screen through ContactUsLeftClickListener.
 * finish is overridden to drop the exit animation, just as onCreate drops the entry one.
 */
package com.elbelor.sdk.offerwall.innoclick.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUser;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueOnClickListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.resource.ThemeColors;
import com.elbelor.sdk.offerwall.images.EncodedImages;
import com.elbelor.sdk.offerwall.innoclick.resource.ResString;
import com.elbelor.sdk.offerwall.innoclick.util.UiUtils;

public class InnovalueContactUSActivity extends         Activity
                                    {

    /**
     * Package-visible so that ContactUsLeftClickListener can log under the same tag.
     */
    static final String TAG = InnovalueContactUSActivity.class.getSimpleName();
    
	/**
	 * Must be non-null by the time createLayout runs, because the header is built from it.
	 */
	private InnovalueUserData userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate()");
        
        // no transition animation
        overridePendingTransition(0, 0);

        if (savedInstanceState != null) {
        	userData = (InnovalueUserData)savedInstanceState.getSerializable("user_data");
        }
        else {
	        Intent intent = getIntent();

			try {
			    // The cast sits inside the try, so a value of another type ends in the same toast
			    // and finish as a missing one.
			    userData = (InnovalueUserData)intent.getSerializableExtra("mUser");
			    if (userData == null) {
			        throw new IllegalArgumentException("mUser");
			    }
			}
			catch(Exception e) {
				// userData is unavailable here, so a fresh InnovalueUser supplies the locale for
				// the message.
				Toast.makeText(this, ResString.getString(ResString.user_info_fail, new InnovalueUser().getLocaleCode()), Toast.LENGTH_LONG).show();
				finish();
				// Returning skips the rest of onCreate, which reads userData and would fail on
				// null.
				return;
			}
        }

        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (userData.isScreenOrientationPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

		setContentView(createLayout());
	}

    
    private View createLayout() {
		LinearLayout parent = new LinearLayout(this);
		parent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setGravity(Gravity.CENTER);
		parent.setBackgroundColor(ThemeColors.parseColor("#ffffffff"));
		
		// clickListener is a field initializer, so it already exists when onCreate reaches this
		// call even though it is declared further down.
		parent.addView(UiUtils.createHeader(this, clickListener, userData, "point"));
		
        ImageView contactUsImage = new ImageView(this);
        {
        	contactUsImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        	contactUsImage.setImageDrawable(EncodedImages.decodeDrawable(getResources(), "contact_us", 0));
        	
        	// A 50 dp inset on the left and right keeps the image off the screen edges while it
        	// still fills the height.
        	contactUsImage.setPadding(UiUtils.dpToPx(this, 50.0F), 0, UiUtils.dpToPx(this, 50.0F), 0);
        }
		parent.addView(contactUsImage);
		
        return parent;
        
    }
    
	@Override
	protected void onResume() {
		super.onResume();
        Logger.i(TAG, "onCreate()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        Logger.i(TAG, "onCreate()");
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        Logger.i(TAG, "onCreate()");
        
	}

    @Override
    public void finish() {
        super.finish();
        Logger.e(TAG, "finish");
        // Passing 0, 0 right after super.finish removes the exit transition.
        overridePendingTransition(0, 0);
    }
    
	/**
	 * Created during construction with this activity, so the header's left button always closes
	 * this instance.
	 */
	private InnovalueOnClickListener clickListener = new ContactUsLeftClickListener(this);
    

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Uses the same key that onCreate reads on re-creation, so a restored activity does not
	    // need the intent extra again.
	    outState.putSerializable("user_data", userData);
	}

}
