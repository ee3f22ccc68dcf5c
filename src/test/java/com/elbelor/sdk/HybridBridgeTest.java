package com.elbelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** A host's web page reaches the SDK through vpbridge:// commands on the bridge's WebViewClient. */
public class HybridBridgeTest extends SdkTestCase {

    private WebView webView;
    private HybridBridge bridge;
    private WebViewClient client;

    /**
     * Builds a new view and bridge on the test activity and installs the bridge's own client on
     * the view. The client field is what load and tap call directly.
     */
    private void join() {
        webView = new WebView(activity);
        bridge = new HybridBridge(activity, webView);
        client = bridge.getWebViewClient();
        webView.setWebViewClient(client);
    }

    /**
     * Calls the client instead of loading the URL into the view. The result is whether the bridge
     * took over the URL.
     */
    private boolean load(String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pageCommandsReachTheSdk() throws Exception {
        init();
        join();
        // The install upload shows that init has finished before the page starts sending commands.
        awaitEvents("install", 1);
        assertTrue(load("vpbridge://requestToSetUserInfo?key=userId&val=web-user-9"));
        load("vpbridge://requestToSetUserInfo?key=level&val=12");
        load("vpbridge://requestToSetUserInfo?key=level&val=high");
        // Changed user info travels with a ping, so waiting for a ping that carries userInfo_level
        // shows the level was applied.
        await(() -> server.events("ping").stream().anyMatch(p -> p.has("userInfo_level")));
        assertEquals("12.0", ElbeLor.getUserInfo().get("level").toString());

        // The p parameter carries a whole query string, encoded once so its own & and = stay
        // inside one parameter. Its eventName web_view arrives on the server as u_web_view.
        load("vpbridge://requestToTrack?p=" + Uri.encode("eventCategory=shop&eventName=web_view&eventLabel=banner&eventValue=3.5"));
        // With a revenueAmount, the same command is tracked as a purchase that carries the order
        // and product ids.
        load("vpbridge://requestToTrack?p=" + Uri.encode("eventName=gems&revenueAmount=1200&currency=KRW&orderId=o-7&productId=gem_10"));
        load("vpbridge://requestToTrackAsk?ask=ask-5");
        JSONObject event = awaitEvents("u_web_view", 1).get(0);
        assertEquals("shop", event.getString("eventCategory"));
        assertEquals("banner", event.getString("eventLabel"));
        assertEquals("3.5", event.getString("eventValue"));
        JSONObject purchase = awaitEvents("u_gems", 1).get(0);
        assertEquals(1200, purchase.getDouble("revenueAmount"), 0);
        assertEquals("o-7", purchase.getString("orderId"));
        assertEquals("gem_10", purchase.getString("productId"));
        // The ask value from requestToTrackAsk is sent in a campaign event.
        assertEquals("ask-5", awaitEvents("campaign", 1).get(0).getString("ask"));
        // a bare flag among the pairs is skipped
        load("vpbridge://requestToTrackAsk?preview&ask=ask-6");
        // This is the second campaign event, so it sits at index 1.
        assertEquals("ask-6", awaitEvents("campaign", 2).get(1).getString("ask"));

        load("vpbridge://requestToInit");
        // The bridge answers requestToInit by loading a javascript: call into the view, which the
        // shadow WebView records as its last loaded URL.
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:window.VP._initDoneFromBridge("));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The JSON argument lies between the first '(' and the final character, which is ')'. For
        // "javascript:window.VP._initDoneFromBridge({...})" this keeps only "{...}".
        JSONObject init = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
        assertEquals(activity.getPackageName(), init.getString("appId"));
        assertEquals("client-1", init.getString("clientId"));
        // The userId that the page set earlier comes back in the init reply.
        assertEquals("web-user-9", init.getString("userInfo_userId"));

        // Both a primary url and an altUrl are given; the started intent carries the primary one.
        load("vpbridge://requestToOpenUrl?url=" + Uri.encode("market://details?id=game") + "&altUrl=" + Uri.encode("https://play.example/game"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=game", open.getDataString());
    }

    @Test
    public void aTappedLandingOpensInTheBrowserUnlessTheConditionRefuses() throws Exception {
        init();
        join();
        // The condition refuses only the host stay.example.
        bridge.setOpenLandingInBrowser(url -> !"stay.example".equals(url.getHost()));
        assertTrue(tap("https://landing.example/page"));
        assertEquals("https://landing.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        // The condition refuses this host, so the tap opens nothing.
        assertFalse(tap("https://stay.example/page"));
        // The condition would accept this host, yet the tap still opens no browser.
        assertFalse(tap("https://imp.adserver.example/ad"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A main-frame link tap: shouldOverrideUrlLoading, then a GET request for the same URL with a gesture. */
    private boolean tap(final String url) {
        // Stands for a main-frame GET request with a user gesture, as a WebView reports for a link
        // tap.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // The URL goes to shouldOverrideUrlLoading first and then to shouldInterceptRequest, in
        // the order a tap produces them.
        load(url);
        client.shouldInterceptRequest(webView, request);
        return shadowOf(activity).peekNextStartedActivity() != null;
    }
}
