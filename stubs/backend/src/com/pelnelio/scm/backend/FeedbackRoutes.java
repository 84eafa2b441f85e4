/*
 * Stand-in for the utility's server (stubs/backend): the app-rating endpoints. The rated screens
 * and the prompt intervals are data (demo.json "ratingModules", "ratingConfigDays"); each rating
 * or "maybe later" is kept in the store's list "appRatings".
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.pelnelio.scm.backend.Reply.object;

final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/User/GetLastRating", c -> {
            String userId = user(c);
            return userId == null ? Reply.unauthorized() : Reply.scm(ratingData(c.store, userId), "");
        });
        b.route("/API/User/SetAppRating", FeedbackRoutes::setRating);
    }

    /** The signed-in user, when UserID names it. */
    private static String user(Call c) throws Exception {
        Store.Session session = c.fullSession();
        return session != null && session.userId.equals(c.param("UserID")) ? session.userId : null;
    }

    private static Reply setRating(Call c) throws Exception {
        String userId = user(c);
        if (userId == null) return Reply.unauthorized();
        String rating = c.param("rating");
        String screen = c.param("ScreenName");
        if (!rating.isEmpty() && !rating.matches("[1-5]")) return Reply.error(400, "Please rate from 1 to 5 stars.");
        if (Store.find(c.store.list("ratingModules"), "ScreenName", screen, false) == null) {
            return Reply.error(400, "Unknown screen " + screen + ".");
        }
        synchronized (c.store) {
            c.store.list("appRatings").put(object("UserID", userId, "Rating", rating, "Comment", c.param("Comment"),
                    "DeviceName", c.param("DeviceName"), "PlatForm", c.param("PlatForm"), "ScreenName", screen,
                    "Time", format(new Date())));
        }
        return Reply.scm(ratingData(c.store, userId), "Thank you for your feedback.");
    }

    /** What the app reads as AppRatingData: the user's last answer and the prompt settings. */
    private static JSONObject ratingData(Store store, String userId) throws Exception {
        JSONObject last = null;
        JSONArray ratings = store.list("appRatings");
        for (int i = 0; i < ratings.length(); i++) {
            if (ratings.getJSONObject(i).optString("UserID").equals(userId)) last = ratings.getJSONObject(i);
        }
        // 0: never asked; 1: rated; 2: "maybe later"
        int status = last == null ? 0 : last.optString("Rating").isEmpty() ? 2 : 1;
        return object("LastAppRatingStatus", status,
                "LastRatingTimeDateTime", last == null ? "" : last.optString("Time"),
                "Modules", store.list("ratingModules"), "CSPConfigDays", store.list("ratingConfigDays"));
    }

    /** AppRatingData.CSPConfig.DATE_FORMAT, in UTC. */
    private static String format(Date date) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("M/dd/yyyy h:m:s a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
