/*
 * Builds one VAST Creative from its DOM node: ids and sequence from attributes, an optional Linear
 * child, and lists of NonLinear and Companion children, each parsed by its own class. Each child
 * content object gets a WeakReference back to this Creative, so getCreativeAdId can read adId
 * without the child holding its parent strongly. Equality rests on id alone.
 */
package com.elbelor.sdk.ad.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Creative {
    public String id;
    public String adId;
    public int sequence;
    
    @Nullable
    public LinearAd linearAd;
    @NonNull
    public ArrayList<NonLinearAd> nonLinearAds;
    @NonNull
    public ArrayList<CompanionAd> companionAds;
    
    public Creative(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        id = xPath.evaluate("@id", node);
        
        // Attributes are fetched as nodes, not strings, so an attribute that is present but empty
        // still wins over the later fallbacks. With neither attribute present, the UniversalAdId
        // child's text is used, which is empty when that child is absent too.
        Node adIdNode = (Node) xPath.evaluate("@adId", node, XPathConstants.NODE);
        Node adIdUpperNode = (Node) xPath.evaluate("@AdID", node, XPathConstants.NODE);
        if (adIdNode != null) {
            adId = adIdNode.getTextContent(); // "adId" takes precedence over "AdID"
        } else if (adIdUpperNode != null) {
            adId = adIdUpperNode.getTextContent();
        } else {
            adId = xPath.evaluate("UniversalAdId", node);
        }
        
        try {
            // A missing or non-numeric sequence becomes 0.
            sequence = Integer.parseInt(xPath.evaluate("@sequence", node));
        } catch (NumberFormatException e) {
            sequence = 0;
        }
        
        Node linearNode = (Node) xPath.evaluate("Linear", node, XPathConstants.NODE);
        if (linearNode != null) {
            linearAd = new LinearAd(linearNode, xPath);
            // The back-reference is set only after LinearAd's constructor returns, so
            // getCreativeAdId gives null while that constructor runs.
            linearAd.creativeWeakReference = new WeakReference<Creative>(this);
        }
        
        // Both lists are created even with no matching children, which keeps the @NonNull promise
        // for callers.
        nonLinearAds = new ArrayList<NonLinearAd>();
        NodeList nonLinearNodes = (NodeList) xPath.evaluate("NonLinearAds/NonLinear", node, XPathConstants.NODESET);
        for (int j = 0; j < nonLinearNodes.getLength(); j++) {
            Node nonLinear = nonLinearNodes.item(j);
            NonLinearAd ad = new NonLinearAd(nonLinear, xPath);
            ad.creativeWeakReference = new WeakReference<Creative>(this);
            nonLinearAds.add(ad);
        }
        
        companionAds = new ArrayList<CompanionAd>();
        NodeList companionNodes = (NodeList) xPath.evaluate("CompanionAds/Companion", node, XPathConstants.NODESET);
        for (int j = 0; j < companionNodes.getLength(); j++) {
            Node companion = companionNodes.item(j);
            CompanionAd ad = new CompanionAd(companion, xPath);
            ad.creativeWeakReference = new WeakReference<Creative>(this);
            companionAds.add(ad);
        }
    }
    
    @Override
    public boolean equals(Object other) {
        if (other instanceof Creative) {
            Creative otherCreative = (Creative) other;
            // Two creatives with the same id compare equal even if their content differs.
            return id.equals(otherCreative.id);
        }
        return false;
    }
}
