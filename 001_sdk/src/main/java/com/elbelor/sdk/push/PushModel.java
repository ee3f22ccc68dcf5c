/*
 * Holds a push message's texts, campaign ids, timestamp, custom flag, action and two URLs, and
 * moves them between JSON text and an Android Parcel. fromJson and toJson are the JSON pair, and
 * writeToParcel pairs with the private Parcel constructor, which CREATOR calls. Each pair must
 * handle fields in the same set and, for the Parcel, the same order. The image URL and size are
 * set only through setters, and neither JSON nor Parcel carries them, so a round trip leaves the
 * URL null and both sizes zero.
 */
package com.elbelor.sdk.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.util.VPLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push payload held as JSON or in a Parcel. Both forms carry the same ten strings plus the custom
 * flag, then the action and its two URLs.
 */
public class PushModel implements Parcelable {
	public static final String TYPE_POPUP = "Popup_Normal";
	public static final String TYPE_NOTIFICATION = "Notification";
	public static final String TYPE_POPUP_UNLOCK = "Popup_Screen_Unlock";
	/** The "a" value of a push whose open launches url1, falling back to url2. */
	public static final String ACTION_URL = "url";

	private String positiveAction;
	private String negativeAction;
	private String title;
	private String type;
	private String message;
	private String positiveText;
	private String negativeText;
	private String campaignId;
	private String targetCampaignId;
	private String timestamp;
	private boolean custom = false;
	private String action;
	private String url1;
	private String url2;
	/**
	 * Only hasImage reads imageUrl, and nothing reads the width or height.
	 */
	private String imageUrl;
	private int imageWidth;
	private int imageHeight;

	public String getPositiveAction() {
		return positiveAction;
	}

	public void setPositiveAction(String positiveAction) {
		this.positiveAction = positiveAction;
	}

	public String getNegativeAction() {
		return negativeAction;
	}

	public void setNegativeAction(String negativeAction) {
		this.negativeAction = negativeAction;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	/**
	 * Returns null for null input, for text that is not a JSON object, or when any key up to
	 * custom is absent, because getString and getBoolean throw. A partly filled model is never
	 * returned.
	 */
	public static PushModel fromJson(String jsonStr) {
		if (jsonStr == null) return null;
		
		// Logs the whole raw payload before parsing, so text that later fails to parse is still
		// logged.
		VPLog.v("PushModel", jsonStr);
		
	    // The model is filled field by field, and the catch below drops it, so callers see either
	    // a full model or null.
	    PushModel data = new PushModel();

		try {
			JSONObject obj = new JSONObject(jsonStr);
			data.positiveAction = obj.getString("positiveAction");
			data.negativeAction = obj.getString("negativeAction");
			data.title 			= obj.getString("title");
			data.type 			= obj.getString("type");
			data.message 		= obj.getString("message");
			data.positiveText	= obj.getString("positiveText");
			data.negativeText	= obj.getString("negativeText");
			data.campaignId		= obj.getString("campaignId");
			data.targetCampaignId	= obj.getString("targetCampaignId");
			data.negativeText	= obj.getString("negativeText");
			data.timestamp		= obj.getString("timestamp");
            // getBoolean needs the key to be present, so a payload without custom fails the whole
            // parse just as a missing string key does.
            data.custom         = obj.getBoolean("custom");
            // Pushes without an action or URLs leave them null.
            data.action         = obj.optString("action", null);
            data.url1           = obj.optString("url1", null);
            data.url2           = obj.optString("url2", null);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
        return data;
    }

	public PushModel() {
	}

	/**
	 * Android's JSONObject.put removes the key when the value is null, so any null field is left
	 * out of the output. Feeding that text back to fromJson gives null if the missing key is one
	 * of the required ones before action.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("positiveAction", positiveAction);
			obj.put("negativeAction", negativeAction);
			obj.put("title", title);
			obj.put("type", type);
			obj.put("message", message);
			obj.put("positiveText", positiveText);
			obj.put("negativeText", negativeText);
			obj.put("campaignId", campaignId);
			obj.put("targetCampaignId", targetCampaignId);
			obj.put("timestamp", timestamp);
            // Reads through isCustom rather than the field, and writeToParcel does the same.
            obj.put("custom", isCustom());
            obj.put("action", action);
            obj.put("url1", url1);
            obj.put("url2", url2);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return obj.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(positiveAction);
		dest.writeString(negativeAction);
		dest.writeString(title);
		dest.writeString(type);
		dest.writeString(message);
		dest.writeString(positiveText);
		dest.writeString(negativeText);
		dest.writeString(campaignId);
		dest.writeString(targetCampaignId);
		dest.writeString(timestamp);
        // Parcel has no single-boolean write here, so true becomes 1 and false becomes 0, and the
        // reader treats only 1 as true.
        dest.writeInt(isCustom() ? 1 : 0);
        dest.writeString(action);
        dest.writeString(url1);
        dest.writeString(url2);
	}

    /**
     * Android looks up this static CREATOR field by name to rebuild a PushModel from a Parcel, and
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PushModel> CREATOR = new Parcelable.Creator<PushModel>() {

		@Override
		public PushModel createFromParcel(Parcel source) {
			return new PushModel(source);
		}

		@Override
		public PushModel[] newArray(int size) {
			return new PushModel[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes, so the values land in the same fields they
	 * came from.
	 */
	private PushModel(Parcel p) {
		positiveAction = p.readString();
		negativeAction = p.readString();
		title = p.readString();
		type = p.readString();
		message = p.readString();
		positiveText = p.readString();
		negativeText = p.readString();
		campaignId = p.readString();
		targetCampaignId = p.readString();
		timestamp = p.readString();
        custom = p.readInt() == 1;
        action = p.readString();
        url1 = p.readString();
        url2 = p.readString();
	}

	@Override
	public int describeContents() {
		// Zero means the Parcel form holds no file descriptors.
		return 0;
	}

	public String getTargetCampaignId() {
		return targetCampaignId;
	}

	public void setTargetCampaignId(String targetCampaignId) {
		this.targetCampaignId = targetCampaignId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The key is the timestamp string, so two pushes with equal timestamps share a key and a null
	 * timestamp gives a null key.
	 */
	public String getUniqueKey() {
		return timestamp;
	}

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Calls equals on the constant, so a null action gives false rather than throwing.
	 */
	public boolean isUrlOpenAction() {
		return ACTION_URL.equals(action);
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean hasImage() {
		// An empty string counts as no image, as does null.
		return imageUrl != null && imageUrl.length() > 0;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
