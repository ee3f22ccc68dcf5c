/*
 * Parses one VAST creative element that carries a size and a resource into integer dimensions and
 * three candidate resource strings: static, iframe and HTML. The parent of the element goes to
 * CreativeContent, so ad parameters and tracking come from that shared base. The click setters
 * keep at most one URI each. getResourceType picks one resource by a fixed priority, and
 * getIframeHost reduces an iframe URL to its origin.
 */
package com.elbelor.sdk.ad.vast;

import android.net.Uri;

import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ComplexAd extends CreativeContent {
    public int width;
    public int height;
    public int expandedWidth;
    public int expandedHeight;
    
    public String staticResource;
    public String staticResourceType;
    public String iframeResource;
    public String htmlResource;
    
    public enum ResourceType {
        Static,
        Iframe,
        Html,
        Unknown
    }
    
    public ComplexAd(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
        super(node.getParentNode(), xPath);
        try {
            // xPath.evaluate returns an empty string for a missing attribute, and parseInt throws
            // on it, so a missing or non-numeric size becomes 0; the same holds for the three
            // sizes below.
            width = Integer.parseInt(xPath.evaluate("@width", node));
        } catch (NumberFormatException e) {
            width = 0;
        }
        try {
            height = Integer.parseInt(xPath.evaluate("@height", node));
        } catch (NumberFormatException e) {
            height = 0;
        }
        try {
            expandedWidth = Integer.parseInt(xPath.evaluate("@expandedWidth", node));
        } catch (NumberFormatException e) {
            expandedWidth = 0;
        }
        try {
            expandedHeight = Integer.parseInt(xPath.evaluate("@expandedHeight", node));
        } catch (NumberFormatException e) {
            expandedHeight = 0;
        }
        staticResource = xPath.evaluate("StaticResource", node);
        staticResourceType = xPath.evaluate("StaticResource/@creativeType", node);
        iframeResource = xPath.evaluate("IFrameResource", node);
        // Only the static and iframe resources are trimmed; the HTML text is kept with its
        // surrounding whitespace.
        htmlResource = xPath.evaluate("HTMLResource", node);
        if (StringUtils.isNotEmpty(staticResource)) {
            staticResource = staticResource.trim();
        }
        if (StringUtils.isNotEmpty(iframeResource)) {
            iframeResource = iframeResource.trim();
        }
    }
    
    protected void setClickThrough(String uri) {
        // A null or empty URI leaves the list as it was; otherwise the list is replaced by a
        // single trimmed entry, so the getter returns only the latest value.
        if (StringUtils.isNotEmpty(uri)) {
            clickThroughs.clear();
            clickThroughs.add(uri.trim());
        }
    }
    
    public String getClickThrough() {
        return (clickThroughs.isEmpty() ? null : clickThroughs.get(0));
    }
    
    protected void setClickTracking(String uri) {
        if (StringUtils.isNotEmpty(uri)) {
            clickTrackings.clear();
            clickTrackings.add(uri.trim());
        }
    }
    
    public String getClickTracking() {
        return (clickTrackings.isEmpty() ? null : clickTrackings.get(0));
    }
    
    /**
     * Priority is Static, then Html, then Iframe; an element with both HTMLResource and
     * IFrameResource reports Html.
     */
    public ResourceType getResourceType() {
        if (StringUtils.isNotEmpty(staticResource)) {
            return ResourceType.Static;
        }
        if (StringUtils.isNotEmpty(htmlResource)) {
            return ResourceType.Html;
        }
        if (StringUtils.isNotEmpty(iframeResource)) {
            return ResourceType.Iframe;
        }
        return ResourceType.Unknown;
    }
    
    /**
     * Yields null unless the type is Iframe, so an element that also has a static resource gives
     * null. A port of 8443 is appended as ':8443', while 80, 443 or no port (-1) gives just scheme
     * and host.
     */
    public String getIframeHost() {
        if (getResourceType() == ResourceType.Iframe) {
            Uri uri = Uri.parse(iframeResource);
            if (uri != null && StringUtils.isNotEmpty(uri.getHost())) {
                if (uri.getPort() > 0 && uri.getPort() != 80 && uri.getPort() != 443) {
                    return uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
                }
                return uri.getScheme() + "://" + uri.getHost();
            }
        }
        return null;
    }
}
