/*
 * Turns an ad server's XML reply for one placement into an Impression: either this SDK's own `imp`
 * document, parsed with a pull parser into ads, backup ads, shared assets and passback items, or a
 * VAST document handed to the Vast class. The public parseImpression entry point builds the
 * Impression and, when the VAST reply is a wrapper, fetches each wrapped ad tag over HTTP and
 * parses the fetched document in turn, reporting exactly once through a CompletionListener. After
 * parsing, callers can drop blocked or unsupported ads with filterBlockedAdList, reorder with
 * sortByTargetCampaignId and pick ads by screen orientation. The static helpers cache an ad's
 * assets and build its HTML, either by substituting `${id}` placeholders in the ad template or by
 * wrapping a VAST companion or non-linear resource in a fixed page.
 */
package com.elbelor.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.ad.vast.CompanionAd;
import com.elbelor.sdk.ad.vast.ComplexAd;
import com.elbelor.sdk.ad.vast.NonLinearAd;
import com.elbelor.sdk.ad.vast.Vast;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.ad.vast.VideoAd;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Impression implements Parcelable {
    private static final String TAG = "Impression";
    /** VAST XML */
    private static final String VAST_PARSE_EXCEPTION = "VAST XML";
    /**
     * Tag names are compared with equalsIgnoreCase, so `<AD>` and `<ad>` are handled alike by
     * fromXML.
     */
    private static final String TAG_IMP = "imp";
    private static final String TAG_ASSET = "asset";
    private static final String TAG_ADS = "ads";
    private static final String TAG_AD = "ad";
    private static final String TAG_BACKUP_ADS = "backupAds";
    private static final String TAG_PASSBACK = "passback";
    private static final String TAG_VAST = "vast";

    /**
     * Parcelable factory; it rebuilds an Impression through the private Parcel constructor, so the
     * read order there must match writeToParcel.
     */
    public static final Creator<Impression> CREATOR = new Creator<Impression>() {
        @Override
        public Impression createFromParcel(Parcel source) {
            return new Impression(source);
        }

        @Override
        public Impression[] newArray(int size) {
            return new Impression[size];
        }
    };

    /** Placement */
    private String placement;
    /** Container Size */
    private AdDimension adDimension;
    /** impression Id */
    private String impId;
    /** Advertise Campaign List */
    private ArrayList<Ad> adList = new ArrayList<>();
    /** backup ad list */
    private ArrayList<Ad> backupAdList = new ArrayList<>();
    /** Permanent Assets, such as common css/js which are used by all of the ads */
    private ArrayList<Asset> permanentAssetList = new ArrayList<>();
    /** passback items */
    private ArrayList<PassbackItem> passbackItems = new ArrayList<>();
    /** this is working, if ResponseType is Vast. */
    private Vast vast = null;
    /** impression response type */
    public ResponseType type = ResponseType.Unknown;
    /**
     * Set by the parsing constructor from the root tag: Elbelor for `imp`, Vast for `vast` or for
     * an `imp` reply that holds an embedded VAST element; Unknown is only the field's starting
     * value.
     */
    public enum ResponseType {
        Unknown,
        Elbelor,
        Vast
    }

    /**
     * Reads impId, placement, adList and permanentAssetList in the same order writeToParcel writes
     * them; all other fields keep their declared defaults, so type is Unknown and vast is null
     * after unparcelling.
     */
    private Impression(Parcel in) {
        impId = in.readString();
        placement = in.readString();
        in.readList(adList, Ad.class.getClassLoader());
        in.readList(permanentAssetList, Asset.class.getClassLoader());
    }

    /**
     * Chooses the parser from the first tag name found in the raw XML and throws
     * ImpressionParseException when that tag is neither imp nor vast or when no tag is found at
     * all.
     */
    private Impression(String placement, String impxml, AdDimension adDimension) throws ImpressionParseException {
        this.placement = placement;
        this.adDimension = adDimension;

        // Captures a word-character tag name that is followed by whitespace; an XML declaration
        // such as `<?xml version=...` is skipped because `?` is not a word character, so `<?xml
        // ...?><imp impid="7">` yields imp.
        Pattern pattern = Pattern.compile("<(\\w+)\\s");
        Matcher matcher = pattern.matcher(impxml);
        if (matcher.find()) {
            String rootNode = matcher.group(1);
            if (rootNode.equalsIgnoreCase(TAG_IMP)) {
                this.type = ResponseType.Elbelor;
                try {
                    this.fromXML(new StringReader(impxml));
                } catch (ImpressionParseException e) {
                    // Only the exception fromXML raises on meeting a vast tag carries the cause
                    // message VAST_PARSE_EXCEPTION; every other parse failure is rethrown
                    // unchanged.
                    if ((e.getCause() == null) || !VAST_PARSE_EXCEPTION.equals(e.getCause().getMessage())) {
                        throw e;
                    }
                    try {
                        // Falls back to a DOM parse of the same text so that the VAST element
                        // nested inside the imp document can be located.
                        Document document = Vast.createDocumentWithReader(new StringReader(impxml));
                        XPath xpath = XPathFactory.newInstance().newXPath();
                        // `//VAST` searches the whole document, and the element's parent is passed
                        // to Vast, apparently so that the Vast constructor can query from the node
                        // that encloses the VAST element.
                        Node vastNode = (Node) xpath.evaluate("//VAST", document, XPathConstants.NODE);

                        if (vastNode != null) {
                            this.type = ResponseType.Vast;
                            // type becomes Vast only when a VAST element is found. Otherwise type
                            // stays Elbelor with whatever fromXML collected before it threw.
                            this.vast = new Vast(vastNode.getParentNode(), xpath, placement, adDimension);
                        }
                    } catch (Exception ee) { throw new ImpressionParseException("ImpressionParseException", ee); }
                }
            } else if (rootNode.equalsIgnoreCase(TAG_VAST)) {
                this.type = ResponseType.Vast;
                try {
                    // A root `vast` tag goes straight to the Vast parser; any failure there is
                    // wrapped so callers see only ImpressionParseException.
                    this.vast = new Vast(new StringReader(impxml), this.placement, adDimension);
                } catch (Exception e) {
                    throw new ImpressionParseException("ImpressionParseException", e);
                }
            } else {
                throw new ImpressionParseException("ImpressionParseException", new Throwable("Unsupported XML"));
            }
            if (this.vast != null) {
                // Below API 19 the parsed Vast is discarded while type stays Vast, so
                // parseImpression sees a null getVast(), follows no wrapper and hands this
                // Impression to the listener as it is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    this.vast = null;
                }
            }
        } else {
            throw new ImpressionParseException("ImpressionParseException", new Throwable("Unsupported XML"));
        }
    }

    /**
     * Public entry point; it starts wrapper resolution with no stack, so the private overload
     * creates a fresh one when the first wrapper is met.
     */
    public static void parseImpression(
            final String placement,
            final String impxml,
            final AdDimension adDimension,
            @NonNull final CompletionListener listener
    ) {
        parseImpression(placement, impxml, adDimension, null, listener);
    }

    /**
     * Parses impxml and calls listener exactly once: immediately for a non-wrapper result or an
     * error, or later from the HTTP callback after each nested wrapper has been resolved. An empty
     * impxml yields a call with both arguments null.
     */
    private static void parseImpression(
            final String placement,
            final String impxml,
            final AdDimension adDimension,
            final List<VideoAd> wrapperStack,
            @NonNull final CompletionListener listener
    ) {
        Impression impression = null;
        Throwable throwable = null;
        if (StringUtils.isNotEmpty(impxml)) {
            try {
                impression = new Impression(placement, impxml, adDimension);
            } catch (ImpressionParseException e) {
                VPLog.v(TAG, "parseImpression " + e.getMessage());
                throwable = e;
            }
        }
        // A VAST result only counts when the Vast object survived the constructor; below API 19 it
        // is null, so wrappers are never followed there.
        boolean isVast = (impression != null) && (impression.type == ResponseType.Vast) && (impression.getVast() != null);
        if (isVast && impression.getVast().hasWrapper()) {
            // Only the first VideoAd of a wrapper reply is followed; its adTagUri names the next
            // document to fetch.
            final VideoAd videoAd = impression.getVast().adList.get(0);
            // The same list object is passed down through every nested call, so it collects one
            // entry per wrapper level, outermost first.
            final List<VideoAd> stack = (wrapperStack != null) ? wrapperStack : new ArrayList<VideoAd>();
            stack.add(videoAd);
            // Caps wrapper depth: the first wrapper makes the size 1, and the sixth nested wrapper
            // makes it 6, which fails with wrapper overflow, so at most five levels are fetched.
            if (stack.size() > 5) {
                listener.OnCompletion(null, new ImpressionParseException("ImpressionParseException", new Throwable("wrapper overflow")));
            } else {
                VPHttpClient.Get(videoAd.adTagUri, null, null, new ResponseSimpleListener() {
                    @Override
                    public void onSuccess(IVPHttpClient client, Response response) {
                        String body = null;
                        try {
                            // An IOException while reading the body leaves body null, and that
                            // case is reported as an empty response below.
                            body = response.getBodyString();
                        } catch (IOException e) {
                        }
                        if (body == null) {
                            listener.OnCompletion(null, new ImpressionParseException("ImpressionParseException", new Throwable("VASTAdTagURI has empty response.")));
                        } else {
                            // parse the document fetched from the wrapper's ad tag URI
                            parseImpression(placement, body, adDimension, stack, new CompletionListener() {
                                @Override
                                public void OnCompletion(Impression impression, Throwable throwable) {
                                    // The nested parse reports an Impression only once it is not a
                                    // further wrapper, or once deeper levels have already
                                    // resolved; an Impression without a VAST ad list is reported
                                    // here as an empty response.
                                    if ((impression != null) && (impression.getVast() != null) && !impression.getVast().adList.isEmpty()) {
                                        VideoAd videoAd = impression.getVast().adList.get(0);
                                        // Attaches the full wrapper chain to the final inline ad;
                                        // each enclosing level runs this step again with the same
                                        // list, so the result is unchanged.
                                        videoAd.wrapperEntries = stack;
                                        listener.OnCompletion(impression, null);
                                    } else {
                                        listener.OnCompletion(null, new ImpressionParseException("ImpressionParseException", new Throwable("VASTAdTagURI has empty response.")));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(IVPHttpClient client, Response response) {
                        // An HTTP failure at any depth ends the whole chain with a null
                        // Impression.
                        listener.OnCompletion(null, new ImpressionParseException("ImpressionParseException", new Throwable("VASTAdTagURI request is failed.")));
                    }
                });
            }
        } else {
            // Non-wrapper path: passes either the parsed Impression with a null throwable, or a
            // null Impression with the parse exception, or both null for empty input.
            listener.OnCompletion(impression, throwable);
        }
    }


    /**
     * Asset 을 caching 한다.
     */
    public static void cacheAssets(Context context, ArrayList<Ad> adList) {
        // Caches each ad in turn on the calling thread; an empty list does nothing.
        for (Ad ad : adList) {
            cacheAssets(context, ad);
        }
    }

    public static void cacheAssets(Context context, Ad ad) {
        // Caches the ad's permanent assets first and then its impression-scoped assets, then marks
        // the ad so that later code can tell caching has finished.
        AssetHelper assetHelper = new AssetHelper(context);
        // permanent asset
        for (Asset asset : ad.getPermanentAssetList()) {
            assetHelper.cacheAsset(asset);
        }
        // impression asset
        for (Asset asset : ad.getAssetList()) {
            VPLog.v(TAG, "impression asset idx:" + asset.getIndex());
            assetHelper.cacheAsset(asset);
        }
        // Runs only after both loops return, so any failure inside cacheAsset that throws leaves
        // the ad unmarked.
        ad.setCachingAssetDone();
    }


    /**
     * Generate HTML
     * @param contanerTemplate container template, if it's not empty, ${container_template} is replaced with contanerTemplate
     */
    public static String generateHtml(Ad ad, String contanerTemplate) {
        // Builds the final page by replacing every `${id}` placeholder in the ad template with
        // asset sources; a null ad yields null.
        if (ad == null) {
            return null;
        }
        String html = ad.getTemplate();
        VPLog.v(TAG, "template len : " + html.length());

        // permanent asset
        for (Asset asset : ad.getPermanentAssetList()) {
            String id = asset.getId();
            VPLog.v(TAG, "replace HTML : " + id + " permanent " + asset.getSrc() + " " + asset.getSrc());
            // The id is inserted into the regex unescaped, and replaceAll swaps every occurrence;
            // for example an asset with id logo and src `a.png` turns `<img src="${logo}">` into
            // `<img src="a.png">`.
            html = html.replaceAll("\\$\\{" + id + "\\}", asset.getSrc());
        }

        // impression asset
        for (Asset asset : ad.getAssetList()) {
            String id = asset.getId();
            // An impression asset uses its Base64 form only when the asset asks for it and a
            // Base64 string has actually been produced; otherwise its src is used as for permanent
            // assets.
            if (asset.isUseBase64() && asset.getSrcBase64() != null) {
                VPLog.v(TAG, "replace HTML : " + id + " base64" + asset.getSrc() + " " + asset.getSrcBase64().length());
                html = html.replaceAll("\\$\\{" + id + "\\}", asset.getSrcBase64());
            } else {
                VPLog.v(TAG, "replace HTML : " + id + " url " + asset.getSrc());
                html = html.replaceAll("\\$\\{" + id + "\\}", asset.getSrc());
            }
        }

        // Substitutes `${container_template}` only when a non-empty template is given; otherwise
        // the placeholder stays in the HTML.
        if (StringUtils.isNotEmpty(contanerTemplate)) {
            String id = "container_template";
            VPLog.v(TAG, "replace HTML : " + id + " -> " + contanerTemplate);
            // quoteReplacement keeps any `$` or `\` in the container template literal, since
            // replaceAll would otherwise read them as group references or escapes.
            html = html.replaceAll("\\$\\{" + id + "\\}", Matcher.quoteReplacement(contanerTemplate));
        }
        VPLog.v(TAG, "template len2 : " + html.length());
        return html;
    }

    /** Generate HTML by {@link com.elbelor.sdk.ad.vast.ComplexAd} */
    public static String generateHtml(ComplexAd complexAd) {
        // Wraps a VAST companion or non-linear creative in a full-screen, non-selectable page; the
        // resource kinds are tried in order static image, iframe, raw HTML, and a creative with
        // none of them yields an empty body.
        if (complexAd == null) {
            return null;
        }
        // The page title is the runtime class name, for example NonLinearAd or CompanionAd.
        String htmlPrepart = "<!DOCTYPE html>\n" +
                "<html><head>\n" +
                "<meta charset=\"utf-8\" />\n" +
                "<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />\n" +
                "<meta name=\"format-detection\" content=\"telephone=no\" />\n" +
                "<title>" + complexAd.getClass().getSimpleName() + "</title>\n" +
                "<style>\n" +
                "* {-webkit-user-select:none;-webkit-touch-callout:none}\n" +
                "html {height: 100%;}\n" +
                "body {height: 100%; margin:0; padding:0; overflow:hidden; -webkit-tap-highlight-color:rgba(0, 0, 0, 0) !important;}\n" +
                "iframe {display:block; width:100%; height:100%; overflow:hidden; margin:0; padding:0; border:0 none; position: absolute; }\n" +
                "div.blocker {display:block; width:100%; height:100%; overflow:hidden; margin:0; padding:0; border:0 none; position: absolute; }\n" +
                "img {border:0;}\n" +
                "</style>\n" +
                "</head><body oncontextmenu=\"return false\">\n";
        String htmlPostpart = "</body></html>";

        String html;
        // A static resource is used only when its MIME type starts with image, for example
        // `image/png`; other static types fall through to the iframe and HTML checks.
        if (StringUtils.isNotEmpty(complexAd.staticResource) && (complexAd.staticResourceType != null) && complexAd.staticResourceType.startsWith("image")) {
            boolean scalable = false;
            boolean maintainRatio = false;
            if (complexAd instanceof NonLinearAd) {
                NonLinearAd nonLinearAd = (NonLinearAd)complexAd;
                scalable = nonLinearAd.scalable;
                maintainRatio = nonLinearAd.maintainAspectRatio;
            }
            String span;
            // scalable and maintainAspectRatio are read only from a NonLinearAd; for a CompanionAd
            // both stay false, so the stretched branch applies only to a scalable non-linear ad
            // that need not keep its ratio.
            if (scalable && !maintainRatio) {
                span = "<img src=\"" + TextUtils.htmlEncode(complexAd.staticResource) + "\"/ width=\"100%\" height=\"100%\" />";
            } else {
                String maxWidth = "100%";
                String maxHeight = "100%";
                // Size limits stay at 100% for a scalable ad or for a companion with positive
                // expanded size; otherwise the image is capped at its declared width and height,
                // converted by DipUtils and written with a px suffix.
                if (scalable || ((complexAd instanceof CompanionAd) && (complexAd.expandedWidth > 0) && (complexAd.expandedHeight > 0))) {
                    // Do nothing
                } else {
                    maxWidth = String.format(Locale.getDefault(), "%dpx", DipUtils.convertPixelToCurrentDip(complexAd.width));
                    maxHeight = String.format(Locale.getDefault(), "%dpx", DipUtils.convertPixelToCurrentDip(complexAd.height));
                }
                span = "<span style=\"display:inline-block; width:100%; height:100%; position:relative; background-color:transparent; overflow:hidden;\">\n" +
                        "<img src=\"" + TextUtils.htmlEncode(complexAd.staticResource) + "\" style=\"max-width:"+maxWidth+"; max-height:"+maxHeight+"; width:auto; height:auto; position:absolute; top:0; left:0; bottom:0; right:0; margin:auto; background-color:transparent;\"/>\n" +
                        "</span>";
            }
            html = htmlPrepart + span + htmlPostpart;
        } else if (StringUtils.isNotEmpty(complexAd.iframeResource)) {
            // The transparent blocker div with z-index 999 sits above the iframe, so touches reach
            // the page's div rather than the framed content.
            String span = "<iframe src=\"" + TextUtils.htmlEncode(complexAd.iframeResource) + "\" width=\"100%\" height=\"100%\"></iframe><div class=\"blocker\" style=\"z-index:999;\"></div>";
            html = htmlPrepart + span + htmlPostpart;
        } else if (StringUtils.isNotEmpty(complexAd.htmlResource)) {
            // The HTML resource is inserted as is, without encoding, between the fixed head and
            // closing tags.
            String span = complexAd.htmlResource;
            html = htmlPrepart + span + htmlPostpart;
        } else {
            html = htmlPrepart + htmlPostpart;
        }

        return html;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these four fields, in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(impId);
        dest.writeString(placement);
        dest.writeList(adList);
        dest.writeList(permanentAssetList);
    }

    public Vast getVast() {
        return vast;
    }

    /**
     * sort({@link #adList}) the list to target campaign ID is located at the first index.<br/>
     */
    public void sortByTargetCampaignId(String targetCampaignId) {
        // A null target leaves the list untouched; otherwise a new list replaces adList.
        if (targetCampaignId != null) {
            ArrayList<Ad> newAdList = new ArrayList<Ad>();
            for (Ad ad : this.adList) {
                if (ad.getCampaignid().equals(targetCampaignId)) {
                    // Each match is inserted at index 0, so several matches end up in reverse
                    // order: with A(x), B(y), C(x) and target x the result is C, A, B.
                    newAdList.add(0, ad);   // relocate first index.
                    VPLog.v(TAG, "relocate Ad by targetCampaignId : " + targetCampaignId);
                } else {
                    newAdList.add(ad);
                }
            }
            this.adList = newAdList;
        }
    }

    /**
     * Streams the imp document with an XML pull parser, filling impId, adList, backupAdList,
     * permanentAssetList and passbackItems; the text and CDATA inside each `ad` element become
     * that ad's template. It throws on meeting a vast tag so that the constructor can switch to
     * the VAST parser.
     */
    private void fromXML(Reader impxml) throws ImpressionParseException {
        // Only adList and impId are reset here; the other lists keep whatever they already hold.
        adList.clear();
        impId = null;

        // XML을 파싱할 PullParser를 준비한다.
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        }
        // Namespaces are off, so getName returns the tag name as written and the attributes are
        // looked up with a null namespace.
        factory.setNamespaceAware(false);
        XmlPullParser xpp;
        try {
            xpp = factory.newPullParser();
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        }

        try {
            // XML을 파싱 한다.
            xpp.setInput(impxml);
            int eventType;

            StringBuilder sb = null;

            Ad ad = null;
            PassbackItem passbackItem = null;
            boolean adCollecting = false;
            boolean backupAdCollecting = false;

            // nextToken, unlike next, reports CDATA sections as separate CDSECT events, which the
            // loop appends to the template untrimmed.
            while ((eventType = xpp.nextToken()) != XmlPullParser.END_DOCUMENT) {

                // 태그의 시작이 감지될 때마다 태그 이름에 따른 작업을 수행한다. <-- 여기에서 해당 태그가 쓰였는지 비교하면 된다.
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    if (TAG_IMP.equalsIgnoreCase(tagName)) { // impression
                        // impId is read from the root tag before any asset, and every Asset parsed
                        // later is stamped with it.
                        impId = xpp.getAttributeValue(null, "impid");
                    } else if (TAG_ASSET.equalsIgnoreCase(tagName)) { // asset
                        Asset asset = new Asset();
                        asset.setImpId(impId);
                        asset.setId(xpp.getAttributeValue(null, "id"));
                        asset.setScope(xpp.getAttributeValue(null, "scope"));
                        asset.setSrc(xpp.getAttributeValue(null, "src"));
                        asset.setSrcWebP(xpp.getAttributeValue(null, "srcWebP"));
                        asset.setVersion(xpp.getAttributeValue(null, "version"));
                        // The index is the number of ads already completed in adList, so assets
                        // inside the first `<ad>` of `<ads>` get 0, those inside the second get 1.
                        asset.setIndex(adList.size());
                        // An impression-scoped asset is attached to the ad currently open; one met
                        // outside any `<ad>` element is dropped.
                        if ("impression".equals(asset.getScope())) {
                            if (ad != null) {
                                ad.getAssetList().add(asset);
                            }
                        } else {
                            // Every other scope is shared: an asset whose id and version match one
                            // already in the permanent list is skipped, a null version matches any
                            // version, and a null id is always added.
                            Asset found = findAsset(null, asset.getId(), asset.getVersion());
                            if (found == null) {
                                permanentAssetList.add(asset);
                            }
                        }
                    } else if (TAG_ADS.equalsIgnoreCase(tagName)) { // ad list
                        adCollecting = true;
                    }
                    else if (TAG_BACKUP_ADS.equalsIgnoreCase(tagName)) { // backup ad list
                        backupAdCollecting = true;
                    } else if (TAG_AD.equalsIgnoreCase(tagName)) { // ad
                        // A new ad opens a fresh template buffer, and TEXT and CDATA events are
                        // appended to it until the closing ad tag.
                        ad = new Ad(placement, adDimension);
                        sb = new StringBuilder();
                        ad.setImpId(xpp.getAttributeValue(null, "imp-id"));
                        ad.setAskOnClick(xpp.getAttributeValue(null, "ask-on-click"));
                        ad.setSupportLandscape("true".equals(xpp.getAttributeValue(null, "support-landscape")));
                        ad.setSupportPortrait("true".equals(xpp.getAttributeValue(null, "support-portrait")));
                        boolean blockBackKey = "true".equals(xpp.getAttributeValue(null, "block-back-key"));
                        // The boolean block-back-key attribute is stored as one of two action
                        // strings, ad_not_close when set to true and ad_close otherwise.
                        ad.setBackKeyAction(blockBackKey ? "ad_not_close" : "ad_close");
                        ad.setShowStatusBar("true".equals(xpp.getAttributeValue(null, "show-status-bar")));
                        ad.setAllowClick("true".equals(xpp.getAttributeValue(null, "allow-click-simulation")));
                        ad.setContentSeq(xpp.getAttributeValue(null, "contentseq"));
                        ad.setCampaignid(xpp.getAttributeValue(null, "campaignid"));
                        // The ad shares this Impression's permanent list object, so shared assets
                        // parsed after this ad also appear in its list.
                        ad.setPermanentAssetList(permanentAssetList);
                        String rotatedAngle = xpp.getAttributeValue(null, "rotated-angle");
                        // A missing or non-numeric rotated-angle is ignored and the ad keeps its
                        // default angle.
                        try {
                            int n = Integer.parseInt(rotatedAngle);
                            ad.setVideoRotatedAngle(n);
                        } catch (Exception e) {
                        }
                        String cacheTTL = xpp.getAttributeValue(null, "cache-ttl");
                        try {
                            // cache-ttl is given in seconds and stored in milliseconds: "60"
                            // becomes 60000; a missing or non-numeric value leaves the default in
                            // place.
                            long ttl = Long.parseLong(cacheTTL);
                            ad.setCacheTimeToLive(ttl * 1000);
                        } catch (Exception e) {
                        }
                        String videoContent = xpp.getAttributeValue(null, "video-content");
                        if (StringUtils.isNotEmpty(videoContent)) {
                            // Ad.VideoContent.from maps the attribute text onto a VideoContent
                            // value; an empty or missing attribute skips the call.
                            ad.setVideoContent(Ad.VideoContent.from(videoContent));
                        }
                        String nativeInterstitial = xpp.getAttributeValue(null, "native-interstitial");
                        if ("true".equals(nativeInterstitial)) {
                            String protocol = xpp.getAttributeValue(null, "native-interstitial-protocol");
                            try {
                                int protocolV = Integer.parseInt(protocol);
                                // Only protocol version 1 is accepted, and NativeInterstitial then
                                // reads its settings from the parser positioned on this ad tag; a
                                // non-numeric version is caught and printed.
                                if (1 <= protocolV && protocolV <= 1) {
                                    NativeInterstitial interstitial = new NativeInterstitial(xpp);
                                    ad.setNativeInterstitial(interstitial);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (TAG_PASSBACK.equalsIgnoreCase(tagName)) { // passback
                        String provider = xpp.getAttributeValue(null, "provider");
                        // A passback is built only when AdAdapterSelector knows the provider; for
                        // an unknown provider passbackItem stays as it was and the element is
                        // ignored.
                        AdAdapter adAdapter = AdAdapterSelector.getInstance().getAdAdapter(provider);
                        if (adAdapter != null) {
                            passbackItem = new PassbackItem();
                            passbackItem.setOriginalPlacement(placement);
                            passbackItem.setAdDimension(adDimension);
                            passbackItem.setAdAdapter(adAdapter);
                            String placementFB = xpp.getAttributeValue(null, "placement");
                            passbackItem.setPlacement(placementFB);
                            boolean isTest = "true".equals(xpp.getAttributeValue(null, "test"));
                            passbackItem.setTesting(isTest);
                            boolean childrenDirected = "true".equals(xpp.getAttributeValue(null, "children-directed"));
                            passbackItem.setChildrenDirected(childrenDirected);
                            String clickAsk = xpp.getAttributeValue(null, "click-ask");
                            passbackItem.setClickAsk(clickAsk);
                            try {
                                String rewardName = xpp.getAttributeValue(null, "reward-name");
                                String rewardAmount = xpp.getAttributeValue(null, "reward-amount");
                                // A reward is set only when both the name and the amount are
                                // non-empty; a non-numeric amount is caught and the reward is left
                                // unset.
                                if (StringUtils.isNotEmpty(rewardName) && StringUtils.isNotEmpty(rewardAmount)) {
                                    int amount = Integer.parseInt(rewardAmount);
                                    passbackItem.setReward(rewardName, amount);
                                }
                            } catch (Exception e) {
                            }
                            // Converted from seconds to milliseconds as for ads; an unparseable
                            // value keeps the default.
                            String cacheTTL = xpp.getAttributeValue(null, "cache-ttl");
                            try {
                                long ttl = Long.parseLong(cacheTTL);
                                passbackItem.setCacheTimeToLive(ttl * 1000);
                            } catch (Exception e) {
                            }
                            // Both sizes are parsed before either setter runs, so when either
                            // attribute is missing or non-numeric both end up 0.
                            try {
                                int width = Integer.parseInt(xpp.getAttributeValue(null, "suggested-width"));
                                int height = Integer.parseInt(xpp.getAttributeValue(null, "suggested-height"));
                                passbackItem.setSuggestedWidth(width);
                                passbackItem.setSuggestedHeight(height);
                            } catch (Exception e) {
                                passbackItem.setSuggestedWidth(0);
                                passbackItem.setSuggestedHeight(0);
                            }
                        }
                    } else if (TAG_VAST.equalsIgnoreCase(tagName)) {    // vast - try reload with vast parser.
                        // The cause message VAST_PARSE_EXCEPTION is the marker the constructor
                        // checks before it reparses the whole text as VAST.
                        throw new ImpressionParseException("XmlPullParserException", new Throwable(VAST_PARSE_EXCEPTION));
                    }
                }
                // 태그 사이의 텍스트가 감지될 때마다 <ad> 태그일 경우 안의 text를 추가해준다.
                else if (eventType == XmlPullParser.TEXT) {
                    if (ad != null) {
                        // Whitespace-only runs between tags trim to nothing, so indentation in the
                        // XML does not reach the template.
                        sb.append(xpp.getText().trim()); // 사이 text
                    }
                }
                // CDATA에 담겨있어도 text로 인식하자
                else if (eventType == XmlPullParser.CDSECT) {
                    if (ad != null) {
                        sb.append(xpp.getText()); // CDATA text
                    }
                }
                // 태그의 끝이 감지 될 때마다 태그 이름에 따른 작업을 수행한다.
                else if (eventType == XmlPullParser.END_TAG) {
                    String endTagName = xpp.getName();

                    // The finished ad goes to adList inside `<ads>`, to backupAdList inside
                    // `<backupAds>`, and is dropped outside both; adList wins if both flags are
                    // set.
                    if (TAG_AD.equalsIgnoreCase(endTagName)) {
                        if (ad != null) {
                            ad.setTemplate(sb.toString());
                        }
                        if (adCollecting) {
                            adList.add(ad);
                        }
                        else if (backupAdCollecting) {
                            backupAdList.add(ad);
                        }
                        ad = null;
                        sb = null;
                    } else if (TAG_PASSBACK.equalsIgnoreCase(endTagName)) {
                        // The item is kept only if PassbackItem reports it valid; an item built
                        // for a known provider becomes the current passback.
                        if ((passbackItem != null) && passbackItem.isValid()) {
                            passbackItems.add(passbackItem);
                            passbackItem = null;
                        }
                    } else if (TAG_ADS.equalsIgnoreCase(endTagName)) {
                        adCollecting = false;
                    }
                    else if (TAG_BACKUP_ADS.equalsIgnoreCase(endTagName)) {
                        backupAdCollecting = false;
                    }
                }
            }
        } catch (XmlPullParserException e) {
            throw new ImpressionParseException("XmlPullParserException", e);
        } catch (IOException e) {
            throw new ImpressionParseException("IOException", e);
        }
    }

    /**
     * 캠페인/컨텐츠 차단 여부와 비디오 광고 지원 여부에 따라 리스트를 거르는 작업을 해준다.
     * VAST 광고의 경우에는 항상 애드 리스트에 포함시킨다.
     * @param context 컨텍스트
     * @param orgAdList 거를 대상이 되는 광고 리스트
     * @return 제한에 걸리지 않는 광고만 걸러진 리스트
     */
    private ArrayList<Ad> getBlockFilteredAdList(Context context, ArrayList<Ad> orgAdList) {
        // video activity may not be declared in AndroidManifest.xml, which means isVideoAdUnavailable is true
        Intent intent = new Intent(context, VPVideoActivity.class);
        int flag = android.content.pm.PackageManager.GET_META_DATA;
        // Resolving VPVideoActivity through the package manager tells whether the app declares it;
        // a null ActivityInfo means video ads cannot be shown.
        ActivityInfo ai = intent.resolveActivityInfo(context.getPackageManager(), flag);
        boolean isVideoAdError = ai == null;

        ArrayList<Ad> filteredAdList = new ArrayList<>();
        // Keeps the original order and tests each ad in this sequence: VAST ads always pass, then
        // blocked campaigns, then blocked content, then video support.
        for (int i=0; i<orgAdList.size(); i++) {
            Ad ad = orgAdList.get(i);
            // VAST 광고인 경우는 항상 리스트에 표시될 수 있도록 한다.
            if (ad instanceof VastAd) {
                filteredAdList.add(ad);
            }
            else if (PreferenceHelper.isBlockedUntilUTC(MraidView.MraidViewListener.Target.CAMPAIGN.toString(), ad.getCampaignid())) {
                // blocked campaign
            }
            else if (PreferenceHelper.isBlockedUntilUTC(MraidView.MraidViewListener.Target.CONTENT.toString(), ad.getContentSeq())) {
                // blocked content
            }
            else if ((!isVideoAdError) || (!ad.isVideoAd())) {
                // A non-video ad passes regardless of the activity check, and a video ad passes
                // only when VPVideoActivity resolved.
                filteredAdList.add(ad);
            }
            else {
                // Video ads dropped for lack of the activity are only logged; the ad is not kept
                // anywhere.
                VPLog.cp("Impression", "isVideoAdUnavailable - VPVideoActivity is not declared in AndroidManifest.xml");
            }
        }
        return filteredAdList;
    }

    /**
     * Replaces both adList and backupAdList with their filtered copies, so later getters return
     * only the ads that passed.
     */
    public void filterBlockedAdList(Context context) {
        adList = getBlockFilteredAdList(context, adList);
        backupAdList = getBlockFilteredAdList(context, backupAdList);
    }

    /**
     * Returns the live list, so changes by the caller affect this Impression.
     */
    @NonNull
    public ArrayList<Ad> getAdListWithoutFiltering() {
        return this.adList;
    }

    /**
     * ad list를 해당 디바이스화면 방향에 맞춰서 걸러준다.
     * 애드리스트에 포함돼 있는 광고들에 세로(portrait) 혹은 가로(landscape)가 없으면 empty 리스트가 반환된다.
     * @param context 컨텍스트
     * @param withOrientation false 이면 거르지 않고 전체 리스트를 반환한다.
     * @return ad 스크린방향이 해당 디바이스에 맞춰진 광고리스트.
     */
    @NonNull
    public ArrayList<Ad> filterAdListByConditions(Context context, boolean withOrientation) {
        // 디바이스의 현재 방향과 해당 디바이스에서 출력하려는 애드리스트에 포함돼 광고의 방향설정 한다.
        // 두 조건이 맞지 않으면 해당 광고는 건너뛴다.
        boolean isLand = ScreenInfo.isScreenLandscape(context);
        // A device reporting neither orientation lets no ad through when withOrientation is true.
        boolean isPort = ScreenInfo.isScreenPortrait(context);

        ArrayList<Ad> filteredAdList = new ArrayList<>();
        // Only adList is examined; backup ads are never filtered here.
        for (int i=0; i<adList.size(); i++) {
            Ad ad = adList.get(i);
            // Without orientation filtering the result is a copy holding every ad in order; with
            // it, an ad supporting the current orientation is kept and an ad supporting neither is
            // always dropped.
            if (!withOrientation) {
                // no filtering
                filteredAdList.add(ad);
            }
            else if (isLand && ad.supportLandscape) {
                filteredAdList.add(ad);
            } else if (isPort && ad.supportPortrait) {
                filteredAdList.add(ad);
            }
        }

        return filteredAdList;
    }

    /**
     * find Asset by id and version
     */
    public Asset findAsset(Ad ad, String id, String version) {
        // A null id finds nothing, which in fromXML makes every id-less shared asset look new.
        if (id == null) {
            return  null;
        }
        // The ad's own assets are searched first, so an impression-scoped asset hides a permanent
        // one with the same id and version.
        if (ad != null) {
            for (Asset asset : ad.getAssetList()) {
                if (id.equals(asset.getId()) && ((version == null) || StringUtils.isSame(version, asset.getVersion()))) {
                    return  asset;
                }
            }
        }
        // A null version matches the first asset with the id whatever its version; otherwise
        // versions are compared with StringUtils.isSame.
        for (Asset asset : this.permanentAssetList) {
            if (id.equals(asset.getId()) && ((version == null) || StringUtils.isSame(version, asset.getVersion()))) {
                return  asset;
            }
        }
        return  null;
    }

    public String getPlacement() {
        return placement;
    }

    @NonNull
    public ArrayList<PassbackItem> getPassbackItems() {
        return passbackItems;
    }

    @NonNull
    public ArrayList<Ad> getBackupAdList() {
        return backupAdList;
    }

    /**
     * Every parse failure reaches callers as this type; the real reason is in the cause, and the
     * message keeps the given text behind a fixed prefix.
     */
    public static class ImpressionParseException extends Exception {
        private static final long serialVersionUID = 6264565770276378890L;
        /**
         * For example new ImpressionParseException("IOException", e) has the message
         * "ImpressionParseException - IOException".
         */
        public ImpressionParseException(String message, Throwable e) {
            super("ImpressionParseException - " + message, e);
        }
    }

    public static class ImpressionCacheException extends Exception {
        private static final long serialVersionUID = 8309005585596221790L;
        /**
         * Prefixes the message in the same way, giving for instance "ImpressionCacheException -
         * timeout".
         */
        public ImpressionCacheException(String message, Throwable e) {
            super("ImpressionCacheException - " + message, e);
        }
    }

    /**
     *  Impression completion indicator
     */
    public  interface CompletionListener {
        /**
         * Called when the completion of Impression is finished.
         */
        public void OnCompletion(Impression impression, Throwable e);
    }
}
