/*
 * Stand-in for the SDK's ad server (part of StandInServer): /mimp answers with the impression XML
 * that com.elbelor.sdk.ad.Impression parses, built from the ads live for the requested placement
 * and the passbacks (other ad networks) set for it;
 * /aim-api/liveAdList/validate/{contentseq} answers "true" while that ad is live; each ad's image
 * and video are served as plain content. An ad's page talks to MraidView through mraid:// links.
 */
package com.elbelor.standin;

import com.elbelor.standin.StandInServer.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class AdRoutes {

    /** One ad campaign the server hands out. */
    public static class LiveAd {
        public final String contentSeq;
        public final String campaignId;
        public final String placement;
        public final boolean nativeInterstitial;
        boolean live = true;

        LiveAd(String contentSeq, String campaignId, String placement, boolean nativeInterstitial) {
            this.contentSeq = contentSeq;
            this.campaignId = campaignId;
            this.placement = placement;
            this.nativeInterstitial = nativeInterstitial;
        }
    }

    private static final Map<StandInServer, AdRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<StandInServer, AdRoutes>());

    private final StandInServer server;
    private final List<LiveAd> ads = Collections.synchronizedList(new ArrayList<LiveAd>());
    private final List<String[]> passbacks = Collections.synchronizedList(new ArrayList<String[]>());
    private int impressions;

    private AdRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        AdRoutes routes = new AdRoutes(server);
        ALL.put(server, routes);
        server.route("/mimp", routes::mimp);
        server.route("/ad-assets/logo.png", params -> new Reply(200, "image/png", png(0xff3366cc, 8, 8)));
    }

    /** The ad routes of a server. */
    public static AdRoutes of(StandInServer server) {
        return ALL.get(server);
    }

    /** Puts an MRAID (HTML) ad live for a placement. */
    public LiveAd addAd(String placement, String campaignId) {
        return add(placement, campaignId, false);
    }

    /** Puts a native (image) interstitial live for a placement. */
    public LiveAd addNativeAd(String placement, String campaignId) {
        return add(placement, campaignId, true);
    }

    /** The ad is no longer live: its validation answers "false" and /mimp leaves it out. */
    public void expire(LiveAd ad) {
        ad.live = false;
    }

    /**
     * The answer for a placement names another ad network to try, in the order added: its provider
     * name, its own placement id and further passback attributes (e.g. reward-name="gem").
     */
    public void addPassback(String placement, String provider, String networkPlacement, String attributes) {
        passbacks.add(new String[] {placement, provider, networkPlacement, attributes});
    }

    private LiveAd add(String placement, String campaignId, boolean nativeInterstitial) {
        final LiveAd ad = new LiveAd(String.valueOf(100 + ads.size()), campaignId, placement, nativeInterstitial);
        ads.add(ad);
        server.route("/aim-api/liveAdList/validate/" + ad.contentSeq, params -> new Reply(200, "text/plain", String.valueOf(ad.live)));
        server.route("/ad-assets/" + ad.contentSeq + "/image.png", params -> new Reply(200, "image/png", png(0xffcc3333, 40, 60)));
        // The video is 16 zero bytes sent as video/mp4, not a decodable clip as a real ad server's
        // video asset would be, so nothing given this URL gets a playable video.
        server.route("/ad-assets/" + ad.contentSeq + "/video.mp4", params -> new Reply(200, "video/mp4", new byte[16]));
        return ad;
    }

    public Reply mimp(Map<String, String> params) {
        String placement = params.get("placement");
        int count = Integer.parseInt(params.getOrDefault("count", "1"));
        StringBuilder xml = new StringBuilder();
        xml.append("<imp impid=\"imp-").append(++impressions).append("\">\n");
        xml.append("  <asset id=\"logo\" scope=\"process\" version=\"1\" src=\"").append(server.url()).append("/ad-assets/logo.png\"/>\n");
        int n = 0;
        for (LiveAd ad : new ArrayList<LiveAd>(ads)) {
            if (!ad.live || !ad.placement.equals(placement) || n++ >= count) {
                continue;
            }
            xml.append("  <ad contentseq=\"").append(ad.contentSeq).append("\" campaignid=\"").append(ad.campaignId)
                    .append("\" support-landscape=\"true\" support-portrait=\"true\"");
            if (ad.nativeInterstitial) {
                xml.append(" native-interstitial=\"true\" native-interstitial-protocol=\"1\" image-asset-id=\"image\"")
                        .append(" close-button-label=\"Close\" dont-show-button-label=\"Not today\" dont-show-duration=\"day\"")
                        .append(" vimp-ask=\"vimp-").append(ad.contentSeq).append("\" click-ask=\"click-").append(ad.contentSeq)
                        .append("\" destination-url1=\"market://details?id=com.example.game").append(ad.contentSeq).append("\"");
            }
            xml.append(">\n");
            xml.append("    <asset id=\"image\" scope=\"impression\" src=\"").append(server.url()).append("/ad-assets/")
                    .append(ad.contentSeq).append("/image.png\"/>\n");
            xml.append("    <html><![CDATA[").append(page(ad)).append("]]></html>\n");
            xml.append("  </ad>\n");
        }
        for (String[] passback : new ArrayList<String[]>(passbacks)) {
            if (passback[0].equals(placement)) {
                xml.append("  <passback provider=\"").append(passback[1]).append("\" placement=\"").append(passback[2])
                        .append("\" ").append(passback[3]).append("/>\n");
            }
        }
        xml.append("</imp>\n");
        return new Reply(200, "text/xml; charset=utf-8", xml.toString());
    }

    /** The ad's page: each link is a bridge call that the WebView hands to MraidView. */
    private String page(LiveAd ad) {
        String seq = ad.contentSeq;
        return "<html><head><script>\n"
                + "window.mraidbridge = {state: 'loading', fireChangeEvent: function(p) { if (p.state) this.state = p.state; },\n"
                + "  fireReadyEvent: function() {}, nativeCallComplete: function(command) {}};\n"
                + "window._requestVimpIfNotYet = function() { location.href = 'mraid://viewableImpression?ask=vimp-" + seq + "'; };\n"
                + "</script></head><body style=\"margin:0\">\n"
                + "<img src=\"${logo}\"><img src=\"${image}\">\n"
                + "<a id=\"close\" href=\"mraid://close\">X</a>\n"
                + "<a id=\"open\" href=\"mraid://open?url=market%3A%2F%2Fdetails%3Fid%3Dcom.example.game" + seq
                + "&altUrl=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.example.game" + seq + "&ask=click-" + seq + "\">Install</a>\n"
                + "<a id=\"reward\" href=\"mraid://reward?count=2&name0=gem&quantity0=10&name1=coin&quantity1=500&ask=reward-" + seq + "\">Get</a>\n"
                + "<a id=\"inAppPurchase\" href=\"mraid://inAppPurchase?name=Gem+pack&quantity=3&productId=gem_pack&campaignId="
                + ad.campaignId + "&contentId=" + seq + "&ask=purchase-" + seq + "\">Buy</a>\n"
                + "<a id=\"customAction\" href=\"mraid://customAction?action=app_close&params=ending_delay%3D200\">Quit</a>\n"
                + "<a id=\"openVideo\" href=\"mraid://openVideo?videoUrl=" + server.url().replace(":", "%3A").replace("/", "%2F")
                + "%2Fad-assets%2F" + seq + "%2Fvideo.mp4&videoWatchAsk=cview-" + seq + "&contentSeq=" + seq + "&ask=video-" + seq + "\">Play</a>\n"
                + "<a id=\"blockCampaign\" href=\"mraid://blockCampaign?blocked=true&campaignId=" + ad.campaignId
                + "&untilDate=2099-12-31T00%3A00%3A00%2B00%3A00\">Hide</a>\n"
                + "</body></html>";
    }

    /**
     * Every image this server sends is one flat color drawn on each request (the logo 8x8, each ad
     * image 40x60, the offerwall icon 60x60), in place of the artwork a real ad server sends.
     */
    static byte[] png(int argb, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
