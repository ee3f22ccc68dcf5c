package com.elbelor.sdk.ad.vast;

import android.support.annotation.NonNull;

import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CreativeContent {
    public String adParameters;
    
    @NonNull
    protected ArrayList<String> clickThroughs;
    @NonNull
    protected ArrayList<String> clickTrackings;
    @NonNull
    protected ArrayList<Tracking> trackings;
    
    public WeakReference<Creative> creativeWeakReference;
    
    public CreativeContent(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        adParameters = xPath.evaluate("*/AdParameters", node);
        
        clickThroughs = new ArrayList<String>();
        clickTrackings = new ArrayList<String>();
        
        trackings = new ArrayList<Tracking>();
        NodeList trackingList = (NodeList) xPath.evaluate("*/TrackingEvents/Tracking", node, XPathConstants.NODESET);
        for (int i = 0; i < trackingList.getLength(); i++) {
            Node trackingNode = trackingList.item(i);
            try {
                Tracking tracking = new Tracking(trackingNode, xPath);
                trackings.add(tracking);
            } catch (Impression.ImpressionParseException e) { // Skip trackings that fail to parse
            }
        }
    }
    
    @NonNull
    public List<Tracking> getTrackingEvents(Tracking.Event event) {
        ArrayList<Tracking> events = new ArrayList<Tracking>();
        for (Tracking tracking : trackings) {
            if (event.equals(tracking.event)) {
                events.add(tracking);
            }
        }
        return events;
    }
    
    /**
     * Compiled on first use and shared by all calls.
     */
    private static Pattern durationPattern = null;
    /**
     * Accepts HH:MM:SS with optional .mmm and returns milliseconds: '00:01:30.500' gives 60000 +
     * 30000 + 500 = 90500. Any other form, including an empty string, gives 0.
     */
    public static int parseDuration(String durationString) {
        if (durationPattern == null) {
            durationPattern = Pattern.compile("^(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{3}))?$");
        }
        Matcher m = durationPattern.matcher(durationString);
        if (m.find()) {
            int hour = Integer.parseInt(m.group(1), 10);
            int min = Integer.parseInt(m.group(2), 10);
            int sec = Integer.parseInt(m.group(3), 10);
            int msec;
            // Group 4 is null when the fractional part is absent, which leaves msec at 0.
            if (StringUtils.isNotEmpty(m.group(4))) {
                msec = Integer.parseInt(m.group(4), 10);
            } else {
                msec = 0;
            }
            
            return hour * 3600 * 1000 + min * 60 * 1000 + sec * 1000 + msec;
        }
        
        return 0;
    }
    
    private static Pattern percentPattern = null;
    /**
     * Only digits followed by '%' match, so '40%' gives 40, while '12.5%' or '-5%' give 0; values
     * above 100 pass through.
     */
    public static int parsePercent(String percentString) {
        if (percentPattern == null) {
            percentPattern = Pattern.compile("^(\\d+)%$");
        }
        Matcher m = percentPattern.matcher(percentString);
        if (m.find()) {
            return Integer.parseInt(m.group(1), 10);
        }
        
        return 0;
    }
    
    public String getCreativeAdId() {
        // Null when no owner was linked or the owner has been collected.
        if (creativeWeakReference != null && creativeWeakReference.get() != null) {
            return creativeWeakReference.get().adId;
        }
        return null;
    }
}
