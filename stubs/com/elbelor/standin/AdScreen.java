/*
 * Stand-in for the full-screen ad of the ad network SDKs that can't be had here (AdColony, Facebook
 * Audience Network, Google Mobile Ads): a plain view; closing it (back or a tap) runs what the
 * network's show() left for that ad. The networks fill every placement except those in NO_FILL.
 */
package com.elbelor.standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdScreen extends Activity {
    /** Placements (ad unit ids, zone ids) the stand-in networks have no ad for. */
    public static final Set<String> NO_FILL = Collections.synchronizedSet(new HashSet<String>());

    private static final Map<String, Runnable> ON_CLOSE = Collections.synchronizedMap(new HashMap<String, Runnable>());

    /** A network answers its load later, on the main thread, as the real SDKs do. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void show(Context from, Class<? extends AdScreen> screen, String ad, Runnable onClose) {
        ON_CLOSE.put(ad, onClose);
        Intent intent = new Intent(from, screen).putExtra("ad", ad);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View ad = new View(this);
        ad.setContentDescription(getIntent().getStringExtra("ad"));
        ad.setOnClickListener(v -> finish());
        setContentView(ad);
    }

    @Override
    public void finish() {
        super.finish();
        Runnable onClose = ON_CLOSE.remove(getIntent().getStringExtra("ad"));
        if (onClose != null) {
            onClose.run();
        }
    }
}
