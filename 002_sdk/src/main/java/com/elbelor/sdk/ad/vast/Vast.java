/*
 * Parses a VAST XML document into VideoAd objects sorted by their sequence attribute, and carries
 * the placement and ad dimension along. Both constructors fill adList through parse, which throws
 * when no Ad element is found, so a constructed Vast always holds at least one ad. For the Reader
 * constructor, createDocumentWithReader builds the DOM with DTD and external entity loading turned
 * off.
 */
package com.elbelor.sdk.ad.vast;

import android.support.annotation.NonNull;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Vast {

    public String version;
    @NonNull
    public ArrayList<VideoAd> adList;

    public String placement;
    public AdDimension adDimension;

    public Vast(Reader xmlReader, String placement, AdDimension adDimension) throws Exception {
        this.placement = placement;
        this.adDimension = adDimension;
        adList = new ArrayList<VideoAd>();

        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        parse(createDocumentWithReader(xmlReader), xPath);
    }

    public Vast(Node node, XPath xPath, String placement, AdDimension adDimension) throws Exception {
        this.placement = placement;
        this.adDimension = adDimension;
        adList = new ArrayList<VideoAd>();
        parse(node, xPath);
    }

    /**
     * Looks only at the first ad after sorting. It is true when that ad is a Wrapper with a
     * non-empty VASTAdTagURI.
     */
    public boolean hasWrapper() {
        return !adList.isEmpty() && adList.get(0).isWrapper && StringUtils.isNotEmpty(adList.get(0).adTagUri);
    }

    private void parse(Node node, XPath xPath) throws Exception {
        // A missing version attribute evaluates to an empty string, not null.
        version = xPath.evaluate("VAST/@version", node);

        NodeList ads = (NodeList) xPath.evaluate("VAST/Ad", node, XPathConstants.NODESET);

        for (int i = 0; i < ads.getLength(); i++) {
            adList.add(new VideoAd(ads.item(i), xPath));
        }

        // VideoAd 를 sequence 순서로 sort
        Collections.sort(adList, new Comparator<VideoAd>() {
            // Collections.sort is stable, so ads with equal sequence keep document order. Ads
            // without a sequence get 0 from VideoAd, so sequences 2, none, 1 end up ordered none,
            // 1, 2.
            @Override
            public int compare(VideoAd lhs, VideoAd rhs) {
                if (lhs.sequence < rhs.sequence) {
                    return -1;
                } else if (lhs.sequence > rhs.sequence) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // An exception from any VideoAd constructor propagates before this point. Reaching here
        // with an empty list means the document had no VAST/Ad element.
        if (adList.isEmpty()) {
            throw new Exception("Empty Ads");
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two Vast objects are equal when their ad lists match position by position under
        // VideoAd.equals, which compares only ad ids. Version, placement and dimension take no
        // part.
        if (! (o instanceof Vast)) {
            return false;
        }

        Vast target = (Vast) o;
        if (adList.size() != target.adList.size()) {
            return false;
        }

        int s = adList.size();
        for (int i = 0; i < s; i++) {
            VideoAd ad1 = adList.get(i);
            VideoAd ad2 = target.adList.get(i);
            if (! ad1.equals(ad2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Namespace handling, validation and comment nodes are switched off on the factory before any
     * builder is created.
     */
    public static Document createDocumentWithReader(Reader xmlReader) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        fac.setNamespaceAware(false);
        fac.setValidating( false );
        fac.setIgnoringComments( true );
        fac.setFeature("http://xml.org/sax/features/namespaces", false);
        fac.setFeature("http://xml.org/sax/features/validation", false);

        // Each of these features is set inside its own try, because setFeature throws when the
        // underlying parser does not recognise the feature name. A failure is ignored and the
        // remaining features are still attempted.
        try {
            fac.setFeature( "http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false );
        } catch(Exception e) {
        }

        try {
            fac.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        } catch(Exception e) {
        }

        // do not resolve external entities
        try {
            fac.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        } catch(Exception e) {
        }

        try {
            fac.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        } catch(Exception e) {
        }

        DocumentBuilder builder = fac.newDocumentBuilder();
        // Malformed XML surfaces as SAXException and read failures as IOException, both passed to
        // the caller.
        Document document = builder.parse(new InputSource(xmlReader));

        return document;
    }

}
