package com.elbelor.example;

import android.app.Activity;
import android.os.Bundle;

import com.elbelor.sdk.ElbeLor;

/**
 * A host app's main screen, embedding the SDK the way its README shows.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ElbeLor.init(this, "example-client", "0123456789abcdef");
        ElbeLor.initGCM(this, "example-sender");

        ElbeLor.setUserId("user-42");
        ElbeLor.setUserServerId("server-1");
        ElbeLor.setUserLevel(7);
        ElbeLor.setUserFriends(12);
        ElbeLor.setUserGender("F");
        ElbeLor.setUserBirth("19900101");
        ElbeLor.setUserAccountType("guest");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ElbeLor.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElbeLor.getInstance().onStop(this);
    }

    /** The offerwall: set up for the signed-in user, then opened by the app's "free points" button. */
    public void initOfferwall() {
        ElbeLor.getInstance().initOfferwall(this, "user-42");
    }

    public void openOfferwall() {
        ElbeLor.getInstance().openOfferwall(this);
    }

    /** What the app does while it runs: a custom event, a purchase and a notification. */
    public void play() {
        ElbeLor.getInstance().trackEvent("stage", "clear", "stage-3", 3);
        ElbeLor.getInstance().trackPurchaseEvent("gems", 1200, "KRW", "order-9", "gem_pack");
        ElbeLor.showNotification(this, 1, "Stage clear", "Stage 3 cleared", false);
    }
}
