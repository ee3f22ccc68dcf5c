package com.elbelor.sdk;

import java.util.HashMap;

/**
 * The handler installed by onBackPressed reads "app_close" and an optional "ending_delay" from the
 * map.
 */
public abstract class ElbeLor$CustomActionHandler {

	public abstract void customAction(String actionName, HashMap userProperties);
	
}
