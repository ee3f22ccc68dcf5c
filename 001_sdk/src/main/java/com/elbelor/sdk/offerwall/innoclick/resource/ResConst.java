/*
 * Gathers the network constants: a server base URL, request paths under the offerwall directory
 * plus one advertise page, a timeout, a size limit and three integer codes.
 */
package com.elbelor.sdk.offerwall.innoclick.resource;

public class ResConst {

	public static final String SERVER_URL = "http://service.adnetwork.example";
	public static final String DIR = "offerwall";
	/**
	 * SERVER_URL has no trailing slash, so each path starts with '/' to give a single separator
	 * when the two are joined.
	 */
	public static final String LIST = "/" + DIR + "/list.html";
	public static final String TRY = "/" + DIR + "/try.html";
	public static final String REQ = "/" + DIR + "/req.html";
	public static final String CS_SEARCH = "/" + DIR + "/cs_search.html";
	public static final String CS_REG = "/" + DIR + "/cs_reg.html";
	public static final String POINT_TOTAL = "/" + DIR + "/point_total.html";
	public static final String POINT_BUY = "/" + DIR + "/point_buy.html";
	public static final String POINT_LIST = "/" + DIR + "/point_list.html";
	public static final String ADVERTISE = "/advertise/index.html";

	public static final int TIMEOUT = 5000;
	public static final int MAX_CS_CONTEXT_SIZE = 255;

	/**
	 * These three codes are distinct small ints and carry no meaning beyond their names here.
	 */
	public static final int EXECUTE = 1;
	public static final int JOIN = 2;
	public static final int MISSION = 3;

}
