/*
 * Stand-in for the offerwall server (part of StandInServer), for both offerwalls' loaders. Every
 * request is a form; a user is pid + "/" + usid (an absent usid counts as ""). The JSON answers:
 *   /offerwall/list.html        {status, pid, item_cnt, punit, item_list: offers the user has not claimed}
 *   /offerwall/try.html   mid   {res_code 0, res_msg, http_info: the offer's link}, keeps the try
 *   /offerwall/req.html   mid   {res_code 0, res_msg, mid}, credits ad_coin once per user
 *   /offerwall/cs_search.html   {status, item_cnt, item_list: [{mid, ad_title}] of the offers the user tried}
 *   /offerwall/cs_reg.html      {res_code 0, res_msg}, keeps the inquiry's form
 *   /offerwall/point_list.html  {status, item_cnt, item_list: [{ad_title, ad_coin}] of the user's credits}
 *   /offerwall/point_total.html {res_code 0, res_msg, total_point}
 *   /offerwall/point_buy.html req_point {res_code 0, res_msg, remind_point}, the balance goes down
 *   /advertise/index.html       {res_code 0, res_msg}, keeps the CPA action's form
 * A failure is {res_code 1, res_msg}. State: offers (the list.html item keys plus "link"), per user
 * points, credits, tried and claimed mids; inquiries and actions as received.
 */
package com.elbelor.standin;

import com.elbelor.standin.StandInServer.Reply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class OfferwallRoutes {

    private static final Map<StandInServer, OfferwallRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<StandInServer, OfferwallRoutes>());

    private final StandInServer server;
    /** The offers in list order. */
    public final List<JSONObject> offers = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The point unit list.html names. */
    public String pointUnit = "P";
    private final Map<String, Integer> points = new HashMap<String, Integer>();
    private final Map<String, List<JSONObject>> credits = new HashMap<String, List<JSONObject>>();
    private final Map<String, Set<String>> tried = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> claimed = new HashMap<String, Set<String>>();
    public final List<Map<String, String>> inquiries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> actions = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private OfferwallRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        OfferwallRoutes routes = new OfferwallRoutes(server);
        ALL.put(server, routes);
        server.route("/offerwall/list.html", routes::list);
        server.route("/offerwall/try.html", routes::tryOffer);
        server.route("/offerwall/req.html", routes::claim);
        server.route("/offerwall/cs_search.html", routes::contactSearch);
        server.route("/offerwall/cs_reg.html", params -> keep(routes.inquiries, params));
        server.route("/offerwall/point_list.html", routes::pointList);
        server.route("/offerwall/point_total.html", routes::pointTotal);
        server.route("/offerwall/point_buy.html", routes::pointBuy);
        server.route("/advertise/index.html", params -> keep(routes.actions, params));
        server.route("/offerwall/icon.png", params -> new Reply(200, "image/png", AdRoutes.png(0xff33aa66, 60, 60)));
    }

    /** The offerwall routes of a server. */
    public static OfferwallRoutes of(StandInServer server) {
        return ALL.get(server);
    }

    /**
     * Adds an offer: ad type 0 is an app to install, packageName its package; the link is its store
     * page. Returns it, so a caller can change keys (try_flag 1 shows the install-check button).
     */
    public JSONObject addOffer(String mid, int adType, String title, int coin, String packageName) throws JSONException {
        JSONObject offer = new JSONObject().put("mid", mid).put("ad_type", String.valueOf(adType))
                .put("ad_img", server.url() + "/offerwall/icon.png?mid=" + mid).put("ad_title", title)
                .put("ad_actplan", "Install and open " + title).put("ad_memo", "Install " + title + " and open it once.")
                .put("ad_coin", String.valueOf(coin)).put("try_flag", 0).put("ad_cus", packageName)
                .put("exec_flag", 0).put("cate", 1).put("link", "market://details?id=" + packageName);
        offers.add(offer);
        return offer;
    }

    /** Credits points to a user, as a claim does. */
    public synchronized void credit(String user, String title, int coin) throws JSONException {
        points.put(user, points(user) + coin);
        credits.computeIfAbsent(user, k -> new ArrayList<JSONObject>())
                .add(new JSONObject().put("ad_title", title).put("ad_coin", String.valueOf(coin)));
    }

    public synchronized int points(String user) {
        return points.getOrDefault(user, 0);
    }

    static String user(Map<String, String> params) {
        return params.get("pid") + "/" + params.getOrDefault("usid", "");
    }

    private JSONObject offer(String mid) {
        synchronized (offers) {
            for (JSONObject offer : offers) {
                if (offer.optString("mid").equals(mid)) {
                    return offer;
                }
            }
        }
        return null;
    }

    private static Reply result(int code, String message) throws JSONException {
        return Reply.json(new JSONObject().put("res_code", code).put("res_msg", message));
    }

    private static Reply keep(List<Map<String, String>> kept, Map<String, String> params) throws JSONException {
        kept.add(params);
        return result(0, "ok");
    }

    private synchronized Reply list(Map<String, String> params) throws JSONException {
        JSONArray items = new JSONArray();
        Set<String> done = claimed.getOrDefault(user(params), Collections.<String>emptySet());
        synchronized (offers) {
            for (JSONObject offer : offers) {
                if (!done.contains(offer.getString("mid"))) {
                    items.put(offer);
                }
            }
        }
        return Reply.json(new JSONObject().put("status", "ok").put("pid", params.get("pid"))
                .put("item_cnt", items.length()).put("punit", pointUnit).put("item_list", items));
    }

    private synchronized Reply tryOffer(Map<String, String> params) throws JSONException {
        JSONObject offer = offer(params.get("mid"));
        if (offer == null) {
            return result(1, "no such offer");
        }
        tried.computeIfAbsent(user(params), k -> new HashSet<String>()).add(offer.getString("mid"));
        return Reply.json(new JSONObject().put("res_code", 0).put("res_msg", "ok").put("http_info", offer.getString("link")));
    }

    private synchronized Reply claim(Map<String, String> params) throws JSONException {
        JSONObject offer = offer(params.get("mid"));
        if (offer == null) {
            return result(1, "no such offer");
        }
        if (!claimed.computeIfAbsent(user(params), k -> new HashSet<String>()).add(offer.getString("mid"))) {
            return result(1, "already credited");
        }
        credit(user(params), offer.getString("ad_title"), offer.getInt("ad_coin"));
        return Reply.json(new JSONObject().put("res_code", 0).put("res_msg", "ok").put("mid", offer.getString("mid")));
    }

    private synchronized Reply contactSearch(Map<String, String> params) throws JSONException {
        JSONArray items = new JSONArray();
        for (String mid : tried.getOrDefault(user(params), Collections.<String>emptySet())) {
            items.put(new JSONObject().put("mid", mid).put("ad_title", offer(mid).getString("ad_title")));
        }
        return Reply.json(new JSONObject().put("status", "ok").put("item_cnt", items.length()).put("item_list", items));
    }

    private synchronized Reply pointList(Map<String, String> params) throws JSONException {
        JSONArray items = new JSONArray(credits.getOrDefault(user(params), Collections.<JSONObject>emptyList()));
        return Reply.json(new JSONObject().put("status", "ok").put("item_cnt", items.length()).put("item_list", items));
    }

    private synchronized Reply pointTotal(Map<String, String> params) throws JSONException {
        return Reply.json(new JSONObject().put("res_code", 0).put("res_msg", "ok").put("total_point", points(user(params))));
    }

    private synchronized Reply pointBuy(Map<String, String> params) throws JSONException {
        int wanted = Integer.parseInt(params.get("req_point"));
        String user = user(params);
        if (wanted <= 0 || wanted > points(user)) {
            return result(1, "not enough points");
        }
        points.put(user, points(user) - wanted);
        return Reply.json(new JSONObject().put("res_code", 0).put("res_msg", "ok").put("remind_point", points(user)));
    }
}
