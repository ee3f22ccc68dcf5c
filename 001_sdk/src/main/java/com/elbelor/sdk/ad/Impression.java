/*
 * Parses an ad-server XML response into one impression: an id, a list of ads, shared assets of
 * permanent or process scope, and passback items naming other ad networks. Later calls cache the
 * assets through AssetHelper, filter the ads by screen orientation and by blocked campaigns or
 * contents, and hand the ads out in order through getFirstAd and pollAd. renderTemplate then fills
 * each ad's HTML by replacing ${id} placeholders with asset sources or base64 data. Only the id,
 * template, ads and shared assets are written to a Parcel.
 */
package com.elbelor.sdk.ad;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.ui.view.MraidView.MraidViewListener.Target;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Impression implements Parcelable {
    
	private static final String TAG = "Impression";
	private String impressionId;
	/**
	 * Ads in display order; parseXml appends them in document order and prioritizeAdByCampaign may
	 * reorder them.
	 */
	private ArrayList ads = null;
	/**
	 * Shared across all ads of this impression and kept unique by id; parseXml does not clear it.
	 */
	private ArrayList assets = null; // for process asset
	private String template;
	private AdDimension dimension;
	/** passback items: other ad networks to try, in order */
	private ArrayList<PassbackItem> passbackItems = new ArrayList<>();
	
	/**
	 * Returns null instead of throwing when the XML cannot be parsed, so callers must check the
	 * result.
	 */
	public static Impression create(String template, String xml, AdDimension dimension) {
		Impression i = null;
		try {
			i = new Impression(template, xml, dimension);
		} catch (ImpressionParseException e) {
			Logger.verbose(TAG, "parseImpression " + e.getMessage());
		}
		
		return i;
	}
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: id, template, ads, assets.
	 * dimension and passbackItems are not parceled, so they come back null and empty.
	 */
	Impression(Parcel src) {
		ads = new ArrayList();
		assets = new ArrayList();
		
		impressionId = src.readString();
		template = src.readString();
        
		src.readList(ads, Ad.class.getClassLoader());
        src.readList(assets, Asset.class.getClassLoader());
	}
	
	public int describeContents(){
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(impressionId);
		dest.writeString(template);
		dest.writeList(ads);
		dest.writeList(assets);
	}
	
	public static final Parcelable.Creator CREATOR = new ImpressionCreator();
		
	public ArrayList getAssets() {
		return assets;
	}
	
	public String getImpressionId() {
		return impressionId;
	}
	
	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}
	
	private void setAds(ArrayList adList) {
		ads = adList;
	}
	
	@SuppressWarnings("unused")
	private ArrayList getAdList() {
		return ads;
	}
	
	/**
	 * Moves ads whose description equals campaignId to the front, inserting each match at index 0,
	 * so several matches end up in reverse order. Example: [A(c1), B(c2), C(c1)] with c1 gives [C,
	 * A, B]. A null campaignId leaves the order unchanged.
	 */
	public void prioritizeAdByCampaign(String campaignId) {
		if (campaignId != null) {
			ArrayList prioritizedAds = new ArrayList();
			for (Iterator iter = ads.iterator(); iter.hasNext(); ) {
				Ad ad = (Ad) iter.next();
				if (ad.getDescription().equals(campaignId)) {
					prioritizedAds.add(0, ad);
					Logger.verbose(TAG, "relocate Ad by targetCampaignId : " + campaignId);
				} else {
					prioritizedAds.add(ad);
				}
			}
			
			setAds(prioritizedAds);
		}
	}
	
	public Impression(String template) {
		ads = new ArrayList();
		assets = new ArrayList();
		setTemplate(template);
	}
	
	public Impression(String template, String xml, AdDimension dimension) throws ImpressionParseException {
		this(template);
		
		this.dimension = dimension;
		
		parseXmlString(xml);
	}
	
	public void parseXmlString(String xml) throws ImpressionParseException {
		parseXml(new StringReader(xml));
	}
	
	/**
	 * Clears ads and impressionId but not assets or passbackItems, so parsing twice keeps the
	 * earlier shared assets and passbacks. nextToken is used rather than next so that CDATA
	 * sections arrive as CDSECT events instead of being merged into text.
	 */
	public void parseXml(Reader in) throws ImpressionParseException {
		ads.clear();
		impressionId = null;
		
		XmlPullParserFactory f = null;
		try {
			f = XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			throw new ImpressionParseException("XmlPullParserException", e);
		}
		f.setNamespaceAware(false);
		XmlPullParser p = null;
		try {
			p = f.newPullParser();
		} catch (XmlPullParserException e) {
			throw new ImpressionParseException("XmlPullParserException", e);
		}
		
		Ad curAd = null;
		PassbackItem passbackItem = null;
		try {
			p.setInput(in);
			
			int eventType;
			while ((eventType = p.nextToken()) != p.END_DOCUMENT) {
				if (eventType == p.START_TAG) {
					String tagName = p.getName();
					
					if ("imp".equals(tagName)) {
						// Assets read later copy this id, so the imp tag has to come before its
						// assets.
						impressionId = p.getAttributeValue(null, "impid");
					} else if ("asset".equals(tagName)) {
						Asset asset = new Asset();
						asset.setImpressionId(impressionId);
						asset.setId(p.getAttributeValue(null, "id"));
						asset.setScope(p.getAttributeValue(null, "scope"));
						asset.setSrc(p.getAttributeValue(null, "src"));
						asset.setVersion(p.getAttributeValue(null, "version"));
						// ads.size() counts the ads already closed, so it is the index of the
						// enclosing ad: an asset inside the second ad gets index 1.
						asset.setIndex(ads.size());

						// Impression-scope assets belong to the open ad; assets of other scopes
						// are shared and are added only if no shared asset has that id yet.
						if ("impression".equals(asset.getScope())) {
							curAd.getAssets().add(asset);
						} else {
							final Asset found = findAsset(null, asset.getId());
							if (found == null) {
								assets.add(asset);
							}
						}
					} else if ("ad".equals(tagName)) {
						curAd = new Ad(template);
						curAd.setDimension(dimension);
						String supportLandscape = p.getAttributeValue(null, "support-landscape");
						// skippable records support-landscape and closeable records
						// support-portrait; getAvailableAds reads both to pick ads for the current
						// orientation.
						curAd.setSkippable("true".equals(supportLandscape));
						
						String supportPortrait = p.getAttributeValue(null, "support-portrait");
						curAd.setCloseable("true".equals(supportPortrait));
						
						curAd.setAdId(p.getAttributeValue(null, "contentseq"));
						
						curAd.setDescription(p.getAttributeValue(null, "campaignid"));
						// Passes the impression's shared asset list as the ad's images, which
						// prepareAd caches and renderTemplate substitutes.
						curAd.setImages(assets);
						
						String rotatedAngle = p.getAttributeValue(null, "rotated-angle");
						// A missing or non-numeric rotated-angle is ignored and the index is not
						// set.
						try{
							curAd.setIndex(Integer.parseInt(rotatedAngle));
						}catch(Exception e){
							
						}
						
						// Parsing "native-interstitial" attribute
						String isNativeInterstitial = p.getAttributeValue(null, "native-interstitial");
						if("true".equals(isNativeInterstitial)) {
							String protocolStr = p.getAttributeValue(null, "native-interstitial-protocol");
							try {
								// Only protocol versions between DEFAULT_PROTOCOL and
								// SUPPORTED_PROTOCOL, both currently 1, are parsed. A missing or
								// non-numeric value throws NumberFormatException and no
								// interstitial is attached.
								final int protocolNumber = Integer.parseInt(protocolStr);
								
								// parse if supported native-interstitial-protocol version
								if(NativeInterstitial.DEFAULT_PROTOCOL <= protocolNumber &&
										protocolNumber <= NativeInterstitial.SUPPORTED_PROTOCOL) {
									curAd.setInterstitial(new NativeInterstitial(p));
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					} else if("html".equals(tagName)) {
					} else if ("passback".equalsIgnoreCase(tagName)) { // passback
						String provider = p.getAttributeValue(null, "provider");
						AdAdapter adAdapter = AdAdapterSelector.getInstance().getAdAdapter(provider);
						if (adAdapter != null) {
							passbackItem = new PassbackItem();
							passbackItem.setOriginalPlacement(template);
							passbackItem.setAdDimension(dimension);
							passbackItem.setAdAdapter(adAdapter);
							String placementFB = p.getAttributeValue(null, "placement");
							passbackItem.setPlacement(placementFB);
							boolean isTest = "true".equals(p.getAttributeValue(null, "test"));
							passbackItem.setTesting(isTest);
							boolean childrenDirected = "true".equals(p.getAttributeValue(null, "children-directed"));
							passbackItem.setChildrenDirected(childrenDirected);
							String clickAsk = p.getAttributeValue(null, "click-ask");
							passbackItem.setClickAsk(clickAsk);
							try {
								String rewardName = p.getAttributeValue(null, "reward-name");
								String rewardAmount = p.getAttributeValue(null, "reward-amount");
								// The reward is set only when both attributes are present and the
								// amount parses as an int.
								if (StringUtils.isNotEmpty(rewardName) && StringUtils.isNotEmpty(rewardAmount)) {
									int amount = Integer.parseInt(rewardAmount);
									passbackItem.setReward(rewardName, amount);
								}
							} catch (Exception e) {
							}
							String cacheTTL = p.getAttributeValue(null, "cache-ttl");
							try {
								long ttl = Long.parseLong(cacheTTL);
								// Scaled by 1000, so cache-ttl="30" gives 30000; a missing or
								// invalid value leaves the TTL unset.
								passbackItem.setCacheTimeToLive(ttl * 1000);
							} catch (Exception e) {
							}
							try {
								int width = Integer.parseInt(p.getAttributeValue(null, "suggested-width"));
								int height = Integer.parseInt(p.getAttributeValue(null, "suggested-height"));
								passbackItem.setSuggestedWidth(width);
								passbackItem.setSuggestedHeight(height);
							} catch (Exception e) {
								// Width and height are set together: if either one is missing or
								// non-numeric, both become 0.
								passbackItem.setSuggestedWidth(0);
								passbackItem.setSuggestedHeight(0);
							}
						}
					}
				} else if (eventType == p.CDSECT) {
					// CDATA inside an ad becomes its title, which is the HTML that renderTemplate
					// fills; a later CDATA section in the same ad replaces an earlier one.
					if (curAd != null) {
						curAd.setTitle(p.getText());
					}
				} else if (eventType == p.END_TAG && "ad".equals(p.getName())) {
					ads.add(curAd);
					curAd = null;
				} else if (eventType == p.END_TAG && "passback".equalsIgnoreCase(p.getName())) {
					// Items that fail isValid are dropped, and the variable is cleared only after
					// a valid item has been stored.
					if ((passbackItem != null) && passbackItem.isValid()) {
						passbackItems.add(passbackItem);
						passbackItem = null;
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
	 * Calls cacheAsset for every shared asset, then for the impression-scope assets of each ad
	 * available in the current orientation, and calls onReady on each such ad after its assets.
	 */
	public void prepareImpressions(Activity activity) {
		AssetHelper helper = new AssetHelper(activity);
		for (Iterator iter = assets.iterator(); iter.hasNext(); ) {
			Asset i = (Asset) iter.next();
			helper.cacheAsset(i);
		}

		for (Iterator iter = getAvailableAds(activity).iterator(); iter.hasNext(); ) {
			Ad ad = (Ad) iter.next();
			for (Iterator assit = ad.getAssets().iterator(); assit.hasNext(); ) {
				Asset asset = (Asset) assit.next();
				Logger.verbose(TAG, "impression asset idx:" + asset.getIndex());
				helper.cacheAsset(asset);
			}
			ad.onReady(activity);
		}
	}
	
	public static void prepareAdList(Activity activity, ArrayList adList) {
		for (Iterator it = adList.iterator(); it.hasNext(); ) {
			Ad ad = (Ad) it.next();
			Impression.prepareAd(activity, ad);
		}
	}
	
	/**
	 * Does the same for a single ad: first its images, which are the shared assets, then its own
	 * assets, then onReady.
	 */
	public static void prepareAd(Activity activity, Ad ad) {
		AssetHelper helper = new AssetHelper(activity);
		for (Iterator img = ad.getImages().iterator(); img.hasNext(); ) {
			Asset asset = (Asset) img.next();
			helper.cacheAsset(asset);
		}
		
		for (Iterator assit = ad.getAssets().iterator(); assit.hasNext(); ) {
			Asset asset = (Asset) assit.next();
			Logger.verbose(TAG, "impression asset idx:" + asset.getIndex());
			helper.cacheAsset(asset);
		}
		
		ad.onReady(activity);
	}
	
	/**
	 * Removes and returns the first ad that getAvailableAds would show; blocked ads and ads for
	 * the wrong orientation stay in the list. Returns null when no ad is available.
	 */
	public Ad pollAd(Activity context) {
		Ad ad = getFirstAd(context);
		ads.remove(ad);
		return ad;
	}
	
	public Ad getFirstAd(Activity activity) {
		ArrayList list = getAvailableAds(activity);
		return (list.size() > 0 ) ? (Ad) list.get(0) : null;
	}
	
	/**
	 * Each ${id} in the ad title is replaced, first with shared image sources and then with the
	 * ad's own assets, using base64 data when it is loaded and the src otherwise. Example: a title
	 * containing src='${logo}', with logo cached at file:/x/logo.png, becomes
	 * src='file:/x/logo.png'. Because shared images are replaced first, an ad asset with the same
	 * id as a shared image finds no placeholder left.
	 */
	public static String renderTemplate(Ad ad) {
		if (ad == null) {
			return null;
		}
		
		String html = ad.getTitle();
		Logger.verbose(TAG, "template len : " + html.length());
		
		for (Iterator it = ad.getImages().iterator(); it.hasNext(); ) {
			Asset asset = (Asset) it.next();
			String id = asset.getId();
			Logger.verbose(TAG, "replace HTML : " + id + " permanent " + asset.getSrc() + " " + asset.getSrc());
			html = html.replaceAll("\\$\\{" + id + "\\}", asset.getSrc());
		}
		
		for (Iterator it = ad.getAssets().iterator(); it.hasNext(); ) {
			Asset asset = (Asset) it.next();
			String id = asset.getId();
			
			if (asset.isBase64() && asset.getBase64Data() != null) {
				Logger.verbose(TAG, "replace HTML : " + id + " base64" + asset.getSrc() + " " + asset.getBase64Data().length());
				html = html.replaceAll("\\$\\{" + id + "\\}", asset.getBase64Data());
			} else {
				Logger.verbose(TAG, "replace HTML : " + id + " url " + asset.getSrc());
				html = html.replaceAll("\\$\\{" + id + "\\}", asset.getSrc());
			}
		}

		Logger.verbose(TAG, "template len2 : " + html.length());
		
		return html;
	}
	
	/**
	 * Returns the passback items: other ad networks to try, in order.
	 * 
	 * @return the passback items
	 */
	public ArrayList<PassbackItem> getPassbackItems() {
		return passbackItems;
	}

	public ArrayList getAds() {
		return ads;
	}
	
	/**
	 * Builds a new list and leaves this.ads untouched; the local variable ads shadows the field.
	 * Ads blocked by campaign (description) or by content (ad id) are skipped, then landscape
	 * keeps skippable ads and portrait keeps closeable ones.
	 */
	public ArrayList getAvailableAds (Activity activity) {
		boolean filterLandscape = ScreenInfo.isLandscape(activity);
		boolean filterPortrait = !filterLandscape;
		
		ArrayList ads = new ArrayList();
		for (int i=0; i<this.ads.size(); i++) {
			Ad ad = (Ad) this.ads.get(i);
			
			if(SdkPreferences.isBlockedForDate(Target.CAMPAIGN.toString(), ad.getDescription())) continue;
			if(SdkPreferences.isBlockedForDate(Target.CONTENT.toString(), ad.getAdId())) continue;
			
			if (filterLandscape && ad.skippable) { // Landscape mode and the ad supports landscape
				ads.add(ad);
			} else if (filterPortrait && ad.closeable) { // Portrait mode and the ad supports portrait
				ads.add(ad);
			}
		}
		return ads;
	}
	
	/**
	 * Searches the given ad's own assets first and the shared ones second, so an ad-level id wins.
	 * A null ad searches only the shared assets, and a null id returns null.
	 */
	public Asset findAsset(Ad ad, String assetId) {
		if (assetId == null) {
			return null;
		}
		
		if (ad != null) {
			for (Iterator it=ad.getAssets().iterator(); it.hasNext(); ) {
				Asset asset = (Asset) it.next();
				if (assetId.equals(asset.getId())) {
					return asset;
				}
			}
		}
		
		for (Iterator it=assets.iterator(); it.hasNext(); ) {
			Asset asset = (Asset) it.next();
			if (assetId.equals(asset.getId())) {
				return asset;
			}
		}
		
		return null;
	}
	
	/**
	 * 광고를 삽입하기 위한 템플릿을 반환한다
	 * 
	 * @return 광고를 삽입하기 위한 템플릿
	 */
	public String getTemplate() {
		return template;
	}
	
	/**
	 * 광고를 삽입하기 위한 템플릿을 지정한다
	 * 
	 * @param template	광고를 삽입하기 위한 템플릿
	 */
	public void setTemplate(String template) {
		this.template = template;
	}
}
