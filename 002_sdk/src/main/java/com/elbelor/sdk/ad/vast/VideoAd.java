/*
 * Parses one VAST Ad element, InLine or Wrapper, into public fields. These cover ad system and
 * text metadata, impression trackings, creatives grouped by sequence, the wrapper tag URI or
 * survey URI, pricing, and the custom trackings and attributes of the elbelor-type extension. All
 * of this is read in the constructor. Vast orders instances by sequence, and VastUtils reads the
 * impression fields and customTrackings to send beacons.
 */
package com.elbelor.sdk.ad.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VideoAd {

	@NonNull
	public String id;

	public int sequence;

	public boolean isWrapper;

	public String adSystemVersion;
	public String adSystemName;
	public String advertiserName;
	public String adTitle;
	public String adDescription;

	public Tracking impressionTracking;
	public Tracking viewableImpressionTracking;
	
	public String errorUri;
	public String surveyUri;

	public String pricingModel;
	public String pricingCurrency;

	public String adTagUri; // For Wrapper Only

	/**
	 * Each set holds creatives that share a sequence value, and the list order is the order the
	 * constructor builds below.
	 */
	public List<Set<Creative>> creativeList;

	@Nullable
	public List<VideoAd> wrapperEntries;

	/**
	 * Holds at most one Tracking per event; a later Tracking element for the same event replaces
	 * an earlier one.
	 */
	public Map<Tracking.Event, Tracking> customTrackings;

	/**
	 * An extension child's text is stored under its element name, and each of its attributes under
	 * "name/attribute".
	 */
	public Map<String, String> extensionAttributes;

	public VideoAd(Node node, XPath xPath) throws ParserConfigurationException, IOException, SAXException, XPathExpressionException, Impression.ImpressionParseException {
		id = xPath.evaluate("@id", node);

		// Takes the first InLine or Wrapper child in document order. isWrapper then decides
		// whether Survey or VASTAdTagURI is read further down.
		Node first = (Node) xPath.evaluate("InLine|Wrapper", node, XPathConstants.NODE);
		isWrapper = "Wrapper".equals(first.getNodeName());

		try {
			// A missing attribute evaluates to an empty string, which parseInt rejects like any
			// non-numeric text. The ad then gets sequence 0 and sorts ahead of numbered ads in
			// Vast.
			sequence = Integer.parseInt(xPath.evaluate("@sequence", node));
		} catch (NumberFormatException numberFormatException) {
			sequence = 0;
		}
		advertiserName = xPath.evaluate("Advertiser", first);

		adSystemVersion = xPath.evaluate("AdSystem/@version", first);
		adSystemName = xPath.evaluate("AdSystem", first);

		adTitle = xPath.evaluate("AdTitle", first);
		adDescription = xPath.evaluate("Description", first);

		// XPath string evaluation uses only the first matching Impression element, so any further
		// impressions in the same ad are not tracked here.
		String impressionUri = xPath.evaluate("Impression", first);
		String impressionId = xPath.evaluate("Impression/@id", first);
		if (impressionUri != null) {
			impressionUri = impressionUri.trim();
		}

		String viewableImpressionUri = xPath.evaluate("ViewableImpression/Viewable", first);
		String viewableImpressionId = xPath.evaluate("ViewableImpression/Viewable/@id", first);
		if (viewableImpressionUri != null) {
			viewableImpressionUri = viewableImpressionUri.trim();
		}
		
		// Tracking objects are created only for non-empty URIs. Otherwise these fields stay null,
		// and sending them does nothing.
		if (StringUtils.isNotEmpty(impressionUri)) {
			impressionTracking = new Tracking(Tracking.Event.Impression, impressionId, impressionUri);
		}

		if (StringUtils.isNotEmpty(viewableImpressionUri)) {
			viewableImpressionTracking = new Tracking(Tracking.Event.ViewableImpression, viewableImpressionId, viewableImpressionUri);
		}

		errorUri = xPath.evaluate("Error", first);

		boolean sequenceUnavailable = false;

		ArrayList<Creative> ordered = new ArrayList<Creative>();
		NodeList creativeNodes = (NodeList) xPath.evaluate("Creatives/Creative", first, XPathConstants.NODESET);
		for (int c = 0; c < creativeNodes.getLength(); c++) {
			Node creativeNode = creativeNodes.item(c);
			Creative creative = new Creative(creativeNode, xPath);
			ordered.add(creative);

			// Any creative with sequence 0 or below cancels sorting, and all creatives keep
			// document order.
			if (creative.sequence <= 0) {
				sequenceUnavailable = true;
			}
		}

		if (!sequenceUnavailable) {
			Collections.sort(ordered, new Comparator<Creative>() {
				@Override
				public int compare(Creative lhs, Creative rhs) {
					if (lhs.sequence < rhs.sequence) {
						return -1;
					} else if (lhs.sequence > rhs.sequence) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		}

		creativeList = new ArrayList<Set<Creative>>();
		Set<Creative> creativeSet;

		// Neighbouring creatives with equal sequence share a set, and a new set starts whenever
		// the sequence changes. Sorted sequences 1, 1, 2 give [{a, b}, {c}], while unsorted
		// document order 1, 0, 1 gives three sets because only neighbours are compared.
		for (Creative creative : ordered) {
			if (creativeList.isEmpty()) {
				creativeSet = new HashSet<Creative>();
				creativeList.add(creativeSet);
			} else {
				creativeSet = creativeList.get(creativeList.size() - 1);
				if (!creativeSet.isEmpty() && creativeSet.iterator().next().sequence != creative.sequence) {
					creativeSet = new HashSet<Creative>();
					creativeList.add(creativeSet);
				}
			}

			creativeSet.add(creative);
		}

		if (!isWrapper) {
			surveyUri = xPath.evaluate("Survey", first);
		} else {
			adTagUri = xPath.evaluate("VASTAdTagURI", first);
		}

		pricingModel = xPath.evaluate("Pricing/@model", first);
		pricingCurrency = xPath.evaluate("Pricing/@currency", first);

		customTrackings = new HashMap<Tracking.Event, Tracking>();
		NodeList customTrackingNodes = (NodeList) xPath.evaluate("Extensions/Extension[@type='elbelor']/CustomTracking/Tracking", first, XPathConstants.NODESET);
		for (int c = 0; c < customTrackingNodes.getLength(); c++) {
			Node customTrackingNode = customTrackingNodes.item(c);
			// The Tracking constructor throws ImpressionParseException for an unrecognised event
			// attribute, which aborts parsing of this whole ad.
			Tracking tracking = new Tracking(customTrackingNode, xPath);

			if (tracking.event != Tracking.Event.Unknown) {
				customTrackings.put(tracking.event, tracking);
			}
		}

		extensionAttributes = new HashMap<String, String>();
		NodeList elbelorExt = (NodeList) xPath.evaluate("Extensions/Extension[@type='elbelor']/*", first, XPathConstants.NODESET);
		if (elbelorExt != null) {
			for (int e = 0; e < elbelorExt.getLength(); e++) {
				Node child = elbelorExt.item(e);
				// Skipped because its Tracking children were already parsed into customTrackings
				// above.
				if (StringUtils.isSameIgnoreCase(child.getNodeName(), "CustomTracking")) {
					continue;
				}

				// For example, a child element named Skip with text yes and offset attribute 5
				// stores "Skip" as yes and "Skip/offset" as 5. A later element with the same name
				// overwrites those keys.
				if (StringUtils.isNotEmpty(child.getTextContent())) {
					extensionAttributes.put (child.getNodeName (), child.getTextContent());
				}

				if (child.getAttributes () != null && child.getAttributes().getLength() > 0) {
					int cnt = child.getAttributes().getLength();
					for (int att = 0; att < cnt; att++) {
						Node attItem = child.getAttributes().item(att);
						String key = child.getNodeName() + "/" + attItem.getNodeName();
						extensionAttributes.put(key, attItem.getNodeValue ());
					}
				}
			}
		}
	}

	/**
	 * Two ads are equal when their ids match; no other field is compared, and Vast.equals relies
	 * on this.
	 */
	@Override
	public boolean equals(Object o) {
		if (! (o instanceof VideoAd)) {
			return false;
		}

		VideoAd ad = (VideoAd) o;
		if (! id.equals(ad.id)) {
			return false;
		}

		return true;
	}
}
