/*
 * Parses a VAST Linear element into duration, skip offset, media file variants, click URIs and
 * tracking, then drives progress tracking during playback. The constructor moves Progress and
 * quartile events out of the shared trackings list into two queues sorted ascending: rateTrackings
 * keyed by percent and offsetTrackings keyed by milliseconds. checkVideoPlayingRate takes the
 * current position and duration, fires and removes each queued event whose threshold has been
 * reached, records it in sentTrackings, and sends Complete once near the end. Because fired
 * entries leave their queue, each progress event is sent at most once per LinearAd instance.
 */
package com.elbelor.sdk.ad.vast;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LinearAd extends CreativeContent {
    public static class MediaFile {
        public String id;
        public String type;
        public String delivery;
        public int width;
        public int height;
        public String codec;
        public String src;
        private float minBitrate;
        private float maxBitrate;
        public boolean scalable;
        public boolean maintainAspectRatio;
        public String poster;
        
        public MediaFile(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
            id = xPath.evaluate("@id", node);
            type = xPath.evaluate("@type", node);
            delivery = xPath.evaluate("@delivery", node);
            // On a missing or bad value the catch assigns nothing, so width and height keep the
            // field default of 0.
            try {
                width = Integer.parseInt(xPath.evaluate("@width", node), 10);
            } catch (NumberFormatException e) {
            }
            try {
                height = Integer.parseInt(xPath.evaluate("@height", node), 10);
            } catch (NumberFormatException e) {
            }
            codec = xPath.evaluate("@codec", node);
            src = node.getTextContent();
            if (StringUtils.isNotEmpty(src)) {
                src = src.trim();
            }
            
            String bitrate = xPath.evaluate("@bitrate", node);
            String minBitrateText = xPath.evaluate("@minBitrate", node);
            String maxBitrateText = xPath.evaluate("@maxBitrate", node);
            // A single bitrate wins; min and max are used only when bitrate is absent and both are
            // present. A malformed number here throws NumberFormatException out of the
            // constructor, since nothing catches it.
            if (StringUtils.isEmpty(bitrate) && StringUtils.isNotEmpty(minBitrateText) && StringUtils.isNotEmpty(maxBitrateText)) {
                minBitrate = Float.parseFloat(minBitrateText);
                maxBitrate = Float.parseFloat(maxBitrateText);
            } else if (StringUtils.isNotEmpty(bitrate)) {
                minBitrate = Float.parseFloat(bitrate);
                maxBitrate = Float.parseFloat(bitrate);
            } else {
                minBitrate = 0f;
                maxBitrate = 0f;
            }
            
            // Only the exact lowercase string 'true' counts; 'TRUE' or '1' give false.
            scalable = "true".equals(xPath.evaluate("@scalable", node));
            maintainAspectRatio = "true".equals(xPath.evaluate("@maintainAspectRatio", node));
            poster = xPath.evaluate("@poster", node);
        }
        
        public float getBitrate() {
            // Midpoint of the range: min 500 and max 1500 give 1000, and a single bitrate of 800
            // gives 800.
            return (minBitrate + maxBitrate) / 2;
        }
        
        public float getMinBitrate() {
            return minBitrate;
        }
        
        public float getMaxBitrate() {
            return maxBitrate;
        }
    }
    
    /**
     * Milliseconds from parseDuration; 0 when Duration is missing or malformed.
     */
    public int duration;
    /**
     * Only a plain integer attribute is accepted; anything else, including absence, gives 0.
     */
    public int skipOffset;
    
    @NonNull
    public ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    @NonNull
    public ArrayList<String> customClicks = new ArrayList<String>();
    public String mezzanine;
    
    @NonNull
    protected ArrayList<Pair<Integer, Tracking>> offsetTrackings = new ArrayList<Pair<Integer, Tracking>>();
    @NonNull
    protected ArrayList<Pair<Integer, Tracking>> rateTrackings = new ArrayList<Pair<Integer, Tracking>>();
    /**
     * Collects every event fired by checkVideoPlayingRate, in firing order.
     */
    @NonNull
    protected ArrayList<Tracking> sentTrackings = new ArrayList<Tracking>();
    
    /**
     * Click-through URIs whose type attribute matches 'download' via StringUtils.isSame; they are
     * also kept in clickThroughs.
     */
    @NonNull
    public Set<String> downloadableThroughs = new HashSet<String>();
    
    public LinearAd(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        super(node.getParentNode(), xPath);
        
        duration = parseDuration(xPath.evaluate("Duration", node));
        try {
            skipOffset = Integer.parseInt(xPath.evaluate("@skipOffset", node));
        } catch (NumberFormatException e) {
            skipOffset = 0;
        }
        
        NodeList mediaFileNodes = (NodeList) xPath.evaluate("MediaFiles/MediaFile", node, XPathConstants.NODESET);
        for (int i = 0; i < mediaFileNodes.getLength(); i++) {
            Node file = mediaFileNodes.item(i);
            mediaFiles.add(new MediaFile(file, xPath));
        }
        
        NodeList throughNodes = (NodeList) xPath.evaluate("VideoClicks/ClickThrough", node, XPathConstants.NODESET);
        for (int i = 0; i < throughNodes.getLength(); i++) {
            Node through = throughNodes.item(i);
            String uri = through.getTextContent();
            if (StringUtils.isNotEmpty(uri)) {
                // Every non-empty ClickThrough is appended in document order, trimmed; ComplexAd's
                // single-value setter is not used here.
                clickThroughs.add(uri.trim());
                
                NamedNodeMap nnm = through.getAttributes();
                Node typeAttr = nnm.getNamedItem("type");
                if (typeAttr != null) {
                    String typeValue = typeAttr.getNodeValue();
                    if (StringUtils.isSame(typeValue, "download")) {
                        downloadableThroughs.add(uri.trim());
                    }
                }
            }
        }
        
         NodeList trackingNodes = (NodeList) xPath.evaluate("VideoClicks/ClickTracking", node, XPathConstants.NODESET);
        for (int i = 0; i < trackingNodes.getLength(); i++) {
            Node tracking = trackingNodes.item(i);
            String uri = tracking.getTextContent();
            if (StringUtils.isNotEmpty(uri)) {
                clickTrackings.add(uri.trim());
            }
        }
        
        NodeList customNodes = (NodeList) xPath.evaluate("VideoClicks/CustomClick", node, XPathConstants.NODESET);
        for (int i = 0; i < customNodes.getLength(); i++) {
            Node custom = customNodes.item(i);
            String uri = custom.getTextContent();
            if (StringUtils.isNotEmpty(uri)) {
                customClicks.add(uri.trim());
            }
        }
        
        mezzanine = xPath.evaluate("Mezzanine", node);
        if (StringUtils.isNotEmpty(mezzanine)) {
            mezzanine = mezzanine.trim();
        }
        
        // Runs after the base constructor filled trackings. A Progress offset ending in '%' goes
        // to rateTrackings; any other offset goes through parseDuration to offsetTrackings, so
        // '00:00:10' becomes 10000. The three quartile events map to 25, 50 and 75. All other
        // events stay in trackings for getTrackingEvents.
        Iterator<Tracking> i = trackings.iterator();
        while (i.hasNext()) {
            Tracking tracking = i.next();
            if (tracking.event.equals(Tracking.Event.Progress)) {
                if (tracking.offset.endsWith("%")) {
                    int rate = parsePercent(tracking.offset);
                    rateTrackings.add(new Pair<Integer, Tracking>(rate, tracking));
                    i.remove();
                } else {
                    int offset = parseDuration(tracking.offset);
                    offsetTrackings.add(new Pair<Integer, Tracking>(offset, tracking));
                    i.remove();
                }
            } else if (tracking.event.equals(Tracking.Event.FirstQuartile)) {
                rateTrackings.add(new Pair<Integer, Tracking>(25, tracking));
                i.remove();
            } else if (tracking.event.equals(Tracking.Event.Midpoint)) {
                rateTrackings.add(new Pair<Integer, Tracking>(50, tracking));
                i.remove();
            } else if (tracking.event.equals(Tracking.Event.ThirdQuartile)) {
                rateTrackings.add(new Pair<Integer, Tracking>(75, tracking));
                i.remove();
            }
        }
        
        // Ascending order is required because checkVideoPlayingRate stops at the first entry above
        // the current value. Collections.sort is stable, so equal thresholds keep document order.
        Collections.sort(offsetTrackings, new Comparator<Pair<Integer, Tracking>>() {
            @Override
            public int compare(Pair<Integer, Tracking> lhs, Pair<Integer, Tracking> rhs) {
                if (lhs.first < rhs.first) {
                    return -1;
                } else if (lhs.first > rhs.first) {
                    return 1;
                }
                return 0;
            }
        });
        Collections.sort(rateTrackings, new Comparator<Pair<Integer, Tracking>>() {
            @Override
            public int compare(Pair<Integer, Tracking> lhs, Pair<Integer, Tracking> rhs) {
                if (lhs.first < rhs.first) {
                    return -1;
                } else if (lhs.first > rhs.first) {
                    return 1;
                }
                return 0;
            }
        });
        
    }
    
    @Nullable
    public MediaFile getFirstMediaFile() {
        for (MediaFile mediaFile : mediaFiles) {
            if (StringUtils.isSameIgnoreCase(mediaFile.type, "video/mp4")) {
                return mediaFile;
            }
        }
        return null;
    }
    
    /**
     * Keeps Complete from being sent again on later calls once it has fired.
     */
    private boolean completeCalled;
    public void checkVideoPlayingRate(Context context, int position, int duration) {
        if (duration > 0) {
            // Integer division truncates: position 3000 and duration 10000 give rate 30, so a 25
            // entry fires and the loop stops at 50. 74.9% counts as 74, so the 75 entry waits.
            int rate = position * 100 / duration;
            
            Iterator<Pair<Integer, Tracking>> i = rateTrackings.iterator();
            while (i.hasNext()) {
                Pair<Integer, Tracking> pair = i.next();
                if (pair.first > rate) {
                    break;
                }
                VastUtils.sendTrackingEvent(context, pair.second, position);
                sentTrackings.add(pair.second);
                i.remove();
            }
            
            i = offsetTrackings.iterator();
            while (i.hasNext()) {
                Pair<Integer, Tracking> pair = i.next();
                // Offset thresholds are compared with the raw position, so position must be in
                // milliseconds to match what parseDuration produced.
                if (pair.first > position) {
                    break;
                }
                VastUtils.sendTrackingEvent(context, pair.second, position);
                sentTrackings.add(pair.second);
                i.remove();
            }
        }
         
        // Treat playback within 16 ms of the end as complete
        if (!completeCalled && duration > 0 && position >= duration - 16) {
            // Complete goes through the content-level overload, apart from the queues, so it fires
            // even with no progress events; a duration of 0 or less skips both the queues and
            // Complete.
            completeCalled = true;
            VastUtils.sendTrackingEvent(context, this, Tracking.Event.Complete, duration);
        }
    }
}
