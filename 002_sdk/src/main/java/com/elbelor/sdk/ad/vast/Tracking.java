/*
 * Represents one VAST tracking URL and the event it reports. It is built either from a Tracking
 * XML element or directly from an event, id and URI. VastUtils reads isRequested and
 * isMultipleRequestUnavailable so that once-only events go out a single time per object.
 */
package com.elbelor.sdk.ad.vast;

import com.elbelor.sdk.ad.ImpressionParseException;
import com.elbelor.sdk.util.StringUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;

public class Tracking {

	public enum Event {
		CreativeView            ("creativeView"),
		Start                   ("start"),
		FirstQuartile           ("firstQuartile"),
		Midpoint                ("midpoint"),
		ThirdQuartile           ("thirdQuartile"),
		Complete                ("complete"),

		Mute                    ("mute"),
		Unmute                  ("unmute"),
		Pause                   ("pause"),
		Rewind                  ("rewind"),
		Resume                  ("resume"),
		Fullscreen              ("fullscreen"),
		Expand                  ("expand"),
		Collapse                ("collapse"),
		AcceptInvitation        ("acceptInvitation"),
		Close                   ("close"),
		Progress                ("progress"),
		Impression              ("impression"),
		ViewableImpression      ("viewable_impression"),
		Unknown                 ("unknown");

		private String value;

		Event(String value) {
			this.value = value;
		}

		/**
		 * Scans the values in declaration order and matches the stored text exactly, case
		 * included. Any text with no match returns Unknown, and so does null.
		 */
		public static Event fromValue(String value) {
			for (Event e: Event.values()) {
				if (e.value.equals(value)) {
					return e;
				}
			}
			return Unknown;
		}

	}

	public Event event;
	public String trackingId;
	public String trackingUri;
	public String offset; // progress 의 offset
	/**
	 * VastUtils sets this just before queueing the URL; it stays false until then.
	 */
	public boolean isRequested;

	/**
	 * Reads the event attribute and the trimmed text content, and reads the offset attribute only
	 * for a progress event. An event string that matches nothing makes it throw after these reads,
	 * so this constructor never yields a Tracking with event Unknown.
	 */
	public Tracking(Node node, XPath xPath) throws XPathExpressionException, ImpressionParseException {
		String eventString = xPath.evaluate("@event", node);
		event = Event.fromValue(eventString);

		trackingUri = node.getTextContent();
		if (StringUtils.isNotEmpty(trackingUri)) {
			trackingUri = trackingUri.trim();
		}

		if (event == Event.Progress) {
			offset = xPath.evaluate("@offset", node);
		}

		if (event == Event.Unknown) {
			throw new ImpressionParseException("ImpressionParseException", new Throwable("Unexpected Tracking Type (" + eventString + ")"));
		}
	}

	/**
	 * Used for impression trackings, the only path here that sets trackingId.
	 */
	public Tracking(Event event, String id, String uri) {
		this.event = event;
		this.trackingId = id;
		this.trackingUri = uri;
	}

	/**
	 * True for the seven events sent once: Impression, ViewableImpression, Start, FirstQuartile,
	 * Midpoint, ThirdQuartile and Complete. Every other event, such as Pause, may be sent again.
	 */
	public boolean isMultipleRequestUnavailable() {
		return event.equals(Event.Impression) ||
				event.equals(Event.ViewableImpression) ||
				event.equals(Event.Start) ||
				event.equals(Event.FirstQuartile) ||
				event.equals(Event.Midpoint) ||
				event.equals(Event.ThirdQuartile) ||
				event.equals(Event.Complete);
	}

}
