/*
 * Contract for receiving an event tag together with its parameter map.
 */
package com.elbelor.sdk;

import java.util.HashMap;

public abstract class AbstractEventHandler {

	/* Interface */
	public abstract void handleEvent(String event_tag, HashMap event_params);
}
