/*
 * Stand-in for the utility's server (stubs/backend): the efficiency endpoints (ways to save: tips,
 * educational tips, programmes and rebates; views, likes, added tips, un-enrolment; rebate
 * applications: the form's data, save or submit, the list with its status, cancelling), from the
 * demo data in stubs/backend/data/efficiency.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

public final class EfficiencyRoutes {

    /** The steps an application goes through (StatusList); CurrentStatus is the index reached. */
    private static final String STATUS_LIST = "Submitted,In Review,Approved,Paid";

    /** Application ids start here. */
    private static final int FIRST_APPLICATION_ID = 7001;

    private EfficiencyRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/Efficiency/GetEnergyEfficiency", EfficiencyRoutes::waysToSave);
        b.route("/API/Efficiency/GetEnergyEfficiency1", EfficiencyRoutes::homeReport);
        b.route("/PMApi/api/Efficiency/GetEfficiencyRebates", EfficiencyRoutes::rebates);
        b.route("/API/Efficiency/ViewSavingTip", EfficiencyRoutes::view);
        b.route("/API/Efficiency/LikeSavingTip", EfficiencyRoutes::like);
        b.route("/API/Efficiency/AddDeleteSavingTips", EfficiencyRoutes::addDeleteTip);
        b.route("/API/DR/UnEnrollProgram", EfficiencyRoutes::unEnroll);
        b.route("/API/Efficiency/GetMyYearlyGoal", EfficiencyRoutes::yearlyGoal);
        b.route("/API/DR/GetDRGridData", EfficiencyRoutes::drEvents);
        b.route("/API/DR/DREventOptInOptout", EfficiencyRoutes::drOpt);
        b.route("/API/UserLogin/GetAllMastersMob", EfficiencyRoutes::assistanceMasters);
        b.route("/API/Efficiency/GetAboutMyHomeSurveyQuestion", EfficiencyRoutes::surveyQuestions);
        b.route("/API/Efficiency/GetEfficiencyRank", EfficiencyRoutes::rank);
        b.route("/API/Efficiency/ManageAccountOption", EfficiencyRoutes::surveyAnswers);
        b.route("/API/UserLogin/ValidateEligibilityMob", EfficiencyRoutes::assistanceEligibility);
        b.route("/API/UserLogin/GetSetApplicantHouseholdInformationMob", EfficiencyRoutes::household);
        b.route("/PMApi/api/Efficiency/GetApplicationStatus", EfficiencyRoutes::applicationStatus);
        b.route("/PMApi/api/Efficiency/SetRegistrationData", EfficiencyRoutes::register);
        b.route("/SAPWrapperAPI/api/UserAccount/AccountValidation", EfficiencyRoutes::accountValidation);
        b.route("/PMApi/api/Efficiency/ChangeApplicationStatus", EfficiencyRoutes::changeStatus);
        b.route("/API/Efficiency/GetAboutMyHomeResult", EfficiencyRoutes::aboutMyHomeResult);
    }

    /** The efficiency data: loaded from efficiency.json on first use, then kept (with its changes) in the store. */
    static JSONObject data(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("efficiencyData")) {
                File file = new File(Store.defaultDataDir(), "efficiency.json");
                JSONObject data = file.isFile()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        : object("promotions", new JSONArray(), "rebates", new JSONArray());
                put(data, "likes", new JSONObject());
                put(data, "tips", new JSONObject());
                put(data, "enrolled", new JSONObject());
                put(data, "surveyAnswers", new JSONObject());
                put(data, "applications", new JSONArray());
                put(store.data(), "efficiencyData", data);
            }
            return store.data().getJSONObject("efficiencyData");
        }
    }

    /** The signed-in user's id, or "" before sign-in (a pre-login token may read the lists). */
    private static String user(Call c) {
        Store.Session session = c.fullSession();
        return session == null ? "" : session.userId;
    }

    private static Reply denied(Call c, boolean preLoginAllowed) {
        if (c.fullSession() != null) return null;
        return preLoginAllowed && c.preLogin() ? null : Reply.unauthorized();
    }

    /** The ids kept under a key (user or account) in one of the sets (likes, tips, enrolled). */
    private static JSONArray set(JSONObject data, String name, String key) throws Exception {
        JSONObject sets = data.getJSONObject(name);
        if (!sets.has(key)) put(sets, key, new JSONArray());
        return sets.getJSONArray(key);
    }

    private static int indexOf(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) if (ids.optInt(i) == id) return i;
        return -1;
    }

    private static JSONObject promotion(JSONObject data, int id) throws Exception {
        for (String list : new String[]{"promotions", "rebates"}) {
            JSONObject p = Store.find(data.getJSONArray(list), "PromotionId", String.valueOf(id), false);
            if (p != null) return p;
        }
        return null;
    }

    /** A promotion as the list shows it to this user: liked (PromotionLike 1), added or enrolled. */
    private static JSONObject row(JSONObject data, JSONObject p, String userId, String account) throws Exception {
        JSONObject row = new JSONObject(p.toString());
        int id = p.getInt("PromotionId");
        boolean liked = !userId.isEmpty() && indexOf(set(data, "likes", userId), id) >= 0;
        boolean added = !account.isEmpty() && indexOf(set(data, "tips", account), id) >= 0;
        put(row, "PromotionLike", liked ? "1" : "0");
        put(row, "program_status", added || (!account.isEmpty() && indexOf(set(data, "enrolled", account), id) >= 0) ? "1" : "0");
        put(row, "IsExternal", false);
        put(row, "AccountNumber", account);
        return row;
    }

    /** Tips (CategoryId 1), educational tips (2) and programmes (4) of GetEnergyEfficiency. */
    private static Reply waysToSave(Call c) throws Exception {
        Reply denied = denied(c, true);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String category = c.param("CategoryId");
        String account = user(c).isEmpty() ? "" : c.param("AccountNumber");
        JSONArray rows = new JSONArray();
        synchronized (c.store) {
            JSONArray all = data.getJSONArray("promotions");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (p.optString("CategoryId").equals(category)) rows.put(row(data, p, user(c), account));
            }
        }
        return Reply.scm(object("EfficiencyData", rows), "");
    }

    /**
     * My home report: the saving tips (EfficiencyData) and each quarter's share of the year's use
     * (Quarterly) on the account's meters of the service (ServiceCode e power, w water) in usage.json.
     */
    private static Reply homeReport(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String account = c.param("accountNumber");
        String type = "w".equalsIgnoreCase(c.param("ServiceCode")) ? "W" : "E";
        JSONArray tips = new JSONArray();
        double[] quarters = new double[4];
        double total = 0;
        synchronized (c.store) {
            JSONArray all = data.getJSONArray("promotions");
            for (int i = 0; i < all.length(); i++) {
                if ("1".equals(all.getJSONObject(i).optString("CategoryId"))) tips.put(row(data, all.getJSONObject(i), user(c), account));
            }
            JSONObject usage = c.store.data().optJSONObject("usage");
            JSONArray meters = usage == null ? new JSONArray() : usage.getJSONArray("meters");
            for (int i = 0; i < meters.length(); i++) {
                JSONObject m = meters.getJSONObject(i);
                if (!account.equals(m.optString("AccountNumber")) || !type.equals(m.optString("MeterType"))) continue;
                JSONArray monthly = m.getJSONArray("monthly");
                for (int k = 0; k < monthly.length(); k++) {
                    quarters[k / 3] += monthly.getDouble(k);
                    total += monthly.getDouble(k);
                }
            }
        }
        JSONArray quarterly = new JSONArray();
        for (int q = 0; q < 4; q++) {
            quarterly.put(object("AccountNumber", parseInt(account), "Quarter", "Q" + (q + 1),
                    "Percentage", total == 0 ? 0 : Math.round(quarters[q] * 100 / total), "Duration", 3));
        }
        return Reply.scm(object("Efficiency", new JSONArray().put(object("EfficiencyData", tips, "Quarterly", quarterly))), "");
    }

    /** The rebate programmes: {Status: true, Data: {Table: [...]}}. */
    private static Reply rebates(Call c) throws Exception {
        Reply denied = denied(c, true);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        JSONArray rows = new JSONArray();
        synchronized (c.store) {
            JSONArray all = data.getJSONArray("rebates");
            for (int i = 0; i < all.length(); i++) rows.put(row(data, all.getJSONObject(i), user(c), c.param("AccountNumber")));
        }
        return new Reply(200, object("Status", true, "Message", "", "Data", object("Table", rows)).toString());
    }

    /** One more view of a promotion: the new view count and its like count. */
    private static Reply view(Call c) throws Exception {
        Reply denied = denied(c, true);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject p = promotion(data, parseInt(c.param("PromotionId")));
            if (p == null) return Reply.refused("The item was not found.");
            put(p, "Views", p.optInt("Views") + 1);
            return Reply.scm(object("PromotionId", p.getInt("PromotionId"), "UpdatedCount", String.valueOf(p.getInt("Views")),
                    "LikeCount", String.valueOf(p.optInt("LikeCount"))), "");
        }
    }

    /** Like (IsLike 1) or take the like back (0); the user's like is kept once. */
    private static Reply like(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject p = promotion(data, parseInt(c.param("PromotionId")));
            if (p == null) return Reply.refused("The item was not found.");
            int id = p.getInt("PromotionId");
            JSONArray likes = set(data, "likes", user(c));
            int at = indexOf(likes, id);
            boolean like = "1".equals(c.param("IsLike"));
            if (like && at < 0) {
                likes.put(id);
                put(p, "LikeCount", p.optInt("LikeCount") + 1);
            } else if (!like && at >= 0) {
                likes.remove(at);
                put(p, "LikeCount", Math.max(0, p.optInt("LikeCount") - 1));
            }
            JSONObject count = object("PromotionId", id, "IsLike", like, "UpdatedCount", String.valueOf(p.optInt("LikeCount")));
            return Reply.scm(object("objEfficienncyLikeCount", new JSONArray().put(count)), "");
        }
    }

    /** Adds a tip to the account's saving goal (IsDeleted false) or takes it off (true). */
    private static Reply addDeleteTip(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String account = c.param("AccountNumber");
        synchronized (c.store) {
            JSONObject p = promotion(data, parseInt(c.param("PromotionId")));
            if (p == null || account.isEmpty()) return Reply.refused("The tip was not found.");
            int id = p.getInt("PromotionId");
            JSONArray tips = set(data, "tips", account);
            int at = indexOf(tips, id);
            if ("true".equalsIgnoreCase(c.param("IsDeleted"))) {
                if (at < 0) return Reply.error(409, "The tip is not in your list.");
                tips.remove(at);
                put(p, "AddedCount", Math.max(0, p.optInt("AddedCount") - 1));
                return Reply.basic(object("Status", 1, "Message", "The tip was removed from your list."));
            }
            if (at >= 0) return Reply.refused("The tip is already in your list.");
            tips.put(id);
            put(p, "AddedCount", p.optInt("AddedCount") + 1);
            return Reply.scm(null, "The tip was added to your list.");
        }
    }

    /** Leaves a demand-response programme the account is enrolled in. */
    private static Reply unEnroll(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONArray enrolled = set(data, "enrolled", c.param("AccountNumber"));
            int at = indexOf(enrolled, parseInt(c.param("PromotionId")));
            if (at < 0) return Reply.refused("You are not enrolled in this programme.");
            enrolled.remove(at);
            return Reply.scm(null, "You left the programme.");
        }
    }

    /** The tips on the account's list (Table) and their yearly saving (Table1: Saving, PeriodFrom). */
    private static Reply yearlyGoal(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String account = c.param("AccountNumber");
        JSONArray table = new JSONArray();
        double saving = 0;
        synchronized (c.store) {
            JSONArray tips = set(data, "tips", account);
            for (int i = 0; i < tips.length(); i++) {
                JSONObject p = promotion(data, tips.getInt(i));
                if (p == null) continue;
                JSONObject row = row(data, p, user(c), account);
                put(row, "CategoryName", "Saving Tips");
                table.put(row);
                try {
                    saving += Double.parseDouble(p.optString("SavingValue"));
                } catch (NumberFormatException e) {
                    // a tip without a saving value adds nothing
                }
            }
        }
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        JSONArray table1 = new JSONArray().put(object("Saving", String.valueOf(saving), "PeriodFrom", year));
        return Reply.scm(object("Table", table, "Table1", table1), "");
    }

    /**
     * Demand-response events of one kind (Mode 1 upcoming, 2 active, 3 past; times in hours from the
     * server's start) with the opt-in and opt-out totals, the savings of the past ones and the account's
     * savings from this year's and this month's past events.
     */
    private static Reply drEvents(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String mode = c.param("Mode");
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US);
        JSONArray rows = new JSONArray();
        int optIn = 0;
        int optOut = 0;
        int passed = 0;
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.math.BigDecimal[] yearly = {java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO};
        java.math.BigDecimal[] monthly = {java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO, java.math.BigDecimal.ZERO};
        synchronized (c.store) {
            JSONArray events = data.optJSONArray("drEvents");
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (!e.has("Start")) put(e, "Start", now + e.getLong("StartHours") * 3_600_000);
                long start = e.getLong("Start");
                long end = start + e.getLong("Hours") * 3_600_000;
                String kind = start > now ? "1" : end > now ? "2" : "3";
                boolean in = "Opt In".equals(e.optString("OptStatus"));
                if (in) optIn++; else optOut++;
                java.util.Calendar at = java.util.Calendar.getInstance();
                at.setTimeInMillis(start);
                boolean thisYear = "3".equals(kind) && at.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR);
                if (thisYear) {
                    passed++;
                    add(yearly, e);
                    if (at.get(java.util.Calendar.MONTH) == today.get(java.util.Calendar.MONTH)) add(monthly, e);
                }
                if (!kind.equals(mode)) continue;
                long left = Math.max(0, start - now) / 60_000;
                rows.put(object("CampaignUserEventId", e.getString("CampaignUserEventId"),
                        "ProgramName", e.optString("ProgramName"), "EventDate", day.format(new java.util.Date(start)),
                        "EndDate", day.format(new java.util.Date(end)), "Curtailment", e.optString("Curtailment"),
                        "CountDown", left / 60 + "h " + left % 60 + "m", "OptStatus", e.optString("OptStatus"),
                        "Duration", e.getLong("Hours") + " hours", "EventSaving", object("SavedUnits", e.optString("SavedUnits"),
                                "SavedAmount", e.optString("SavedAmount"), "IncentiveEarned", e.optString("IncentiveEarned"))));
            }
        }
        JSONObject result = object("r1", rows, "CurrentYearPassed", passed, "TotalOptIn", optIn, "TotalOptOut", optOut,
                "AccountYearlySaving", savings(yearly), "AccountMonthlySaving", savings(monthly));
        return Reply.basic(object("Data", result, "Message", rows.length() == 0 ? "There is no event at this time." : ""));
    }

    private static final String[] SAVINGS = {"SavedUnits", "SavedAmount", "IncentiveEarned"};

    /** Adds a past event's savings to the sums (an empty figure adds nothing). */
    private static void add(java.math.BigDecimal[] sums, JSONObject e) {
        for (int i = 0; i < sums.length; i++) {
            String v = e.optString(SAVINGS[i]);
            if (!v.isEmpty()) sums[i] = sums[i].add(new java.math.BigDecimal(v));
        }
    }

    private static JSONObject savings(java.math.BigDecimal[] sums) {
        return object(SAVINGS[0], sums[0].toPlainString(), SAVINGS[1], sums[1].toPlainString(), SAVINGS[2], sums[2].toPlainString());
    }

    /** Opts the customer in (HasOptedInEvent 1) or out (0) of an event that has not ended. */
    private static Reply drOpt(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONArray events = data.optJSONArray("drEvents");
            JSONObject e = events == null ? null : Store.find(events, "CampaignUserEventId", c.param("CampaignEventId"), false);
            if (e == null) return Reply.error(404, "The event was not found.");
            long end = e.optLong("Start", Long.MAX_VALUE) + e.getLong("Hours") * 3_600_000;
            if (end <= System.currentTimeMillis()) return Reply.error(409, "The event has ended.");
            put(e, "OptStatus", "1".equals(c.param("HasOptedInEvent")) ? "Opt In" : "Opt Out");
            return Reply.basic(object("Status", 1, "Message", "Your choice was saved.", "OptStatus", e.getString("OptStatus")));
        }
    }

    /**
     * The account's efficiency rank among similar homes, month by month (listEnergyReportResultsetOne:
     * rank 1 uses the least, Difference = places gained since the month before) and for the latest
     * month the homes ranked above and below it with their average use (listEnergyReportResultsetTwo).
     */
    private static Reply rank(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject rank = data(c.store).getJSONObject("rank");
        JSONArray months = rank.getJSONObject("accounts").optJSONArray(c.param("AccountNumber"));
        if (months == null || months.length() == 0) {
            return Reply.basic(object("Status", 0, "Message", "There is no rank for this account yet."));
        }
        JSONArray one = new JSONArray();
        JSONObject two = null;
        int previous = 0;
        for (int i = 0; i < months.length(); i++) {
            JSONObject m = months.getJSONObject(i);
            double mine = m.getDouble("Mine");
            JSONArray homes = m.getJSONArray("Homes");
            int above = 0;
            double aboveUse = 0;
            double belowUse = 0;
            for (int h = 0; h < homes.length(); h++) {
                double use = homes.getDouble(h);
                if (use < mine) {
                    above++;
                    aboveUse += use;
                } else {
                    belowUse += use;
                }
            }
            int below = homes.length() - above;
            int rankNo = above + 1;
            one.put(object("RankNo", String.valueOf(rankNo), "Difference", String.valueOf(previous == 0 ? 0 : previous - rankNo),
                    "Month", m.getString("Month"), "Year", m.getString("Year")));
            previous = rankNo;
            double all = (aboveUse + belowUse) / homes.length();
            two = object("MonthYear", m.getString("Month") + "/" + m.getString("Year"), "AreaDefined", rank.getString("AreaDefined"),
                    "TotalHomes", String.valueOf(homes.length() + 1), "AboveMeHomes", String.valueOf(above),
                    "BelowMeHomes", String.valueOf(below), "AboveMe", String.valueOf(above == 0 ? 0 : Math.round(aboveUse / above)),
                    "BelowMe", String.valueOf(below == 0 ? 0 : Math.round(belowUse / below)),
                    "MyDifference", String.valueOf(Math.round(mine - all)));
        }
        return Reply.basic(object("Status", 1, "Message", "", "Data",
                object("listEnergyReportResultsetOne", one, "listEnergyReportResultsetTwo", new JSONArray().put(two))));
    }

    /** The about-my-home questions (_objQuestionMasterList) and their options (_objQuestionWithOptionList). */
    private static Reply surveyQuestions(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONArray questions = new JSONArray();
        JSONArray options = new JSONArray();
        JSONArray survey = data(c.store).getJSONArray("survey");
        for (int i = 0; i < survey.length(); i++) {
            JSONObject q = survey.getJSONObject(i);
            questions.put(object("QuestionID", q.getString("QuestionID"), "EnglishQuestion", q.getString("EnglishQuestion"),
                    "SortOrder", String.valueOf(i + 1), "IsPower", true, "IsGas", true, "Mandatory", false));
            JSONArray o = q.getJSONArray("Options");
            for (int k = 0; k < o.length(); k++) {
                options.put(object("QuestionID", q.getString("QuestionID"), "Question", q.getString("EnglishQuestion"),
                        "OptionID", o.getJSONArray(k).getString(0), "OptionName", o.getJSONArray(k).getString(1)));
            }
        }
        return Reply.scm(object("_objQuestionMasterList", questions, "_objQuestionWithOptionList", options), "");
    }

    /**
     * Mode 1 saves the account's answers (OptionList: <OptionID>n</OptionID> per chosen option, at
     * most one per question); Mode 2 gives every option with IsSelected 1 for the saved ones (none
     * before the account has saved any).
     */
    private static Reply surveyAnswers(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String account = c.param("AccountNumber");
        JSONArray survey = data.getJSONArray("survey");
        synchronized (c.store) {
            JSONArray saved = set(data, "surveyAnswers", account);
            if ("1".equals(c.param("Mode"))) {
                java.util.Set<String> questions = new java.util.HashSet<>();
                JSONArray chosen = new JSONArray();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("<OptionID>\\s*(\\d+)\\s*</OptionID>")
                        .matcher(c.param("OptionList"));
                while (m.find()) {
                    String question = questionOf(survey, m.group(1));
                    if (question == null) return Reply.basic(object("Status", 0, "Message", "An answer is not one of the options."));
                    if (!questions.add(question)) return Reply.basic(object("Status", 0, "Message", "Choose one answer per question."));
                    chosen.put(m.group(1));
                }
                put(data.getJSONObject("surveyAnswers"), account, chosen);
                return Reply.basic(object("Status", 1, "Message", "Your answers were saved."));
            }
            JSONArray table = new JSONArray();
            for (int i = 0; i < survey.length() && saved.length() > 0; i++) {
                JSONObject q = survey.getJSONObject(i);
                JSONArray o = q.getJSONArray("Options");
                for (int k = 0; k < o.length(); k++) {
                    String id = o.getJSONArray(k).getString(0);
                    boolean selected = false;
                    for (int s = 0; s < saved.length(); s++) selected |= id.equals(saved.getString(s));
                    table.put(object("QuestionID", q.getString("QuestionID"), "Question", q.getString("EnglishQuestion"),
                            "OptionID", id, "OptionName", o.getJSONArray(k).getString(1), "IsSelected", selected ? "1" : "0"));
                }
            }
            return Reply.scm(object("Table", table), "");
        }
    }

    private static String questionOf(JSONArray survey, String optionId) throws Exception {
        for (int i = 0; i < survey.length(); i++) {
            JSONArray o = survey.getJSONObject(i).getJSONArray("Options");
            for (int k = 0; k < o.length(); k++) {
                if (o.getJSONArray(k).getString(0).equals(optionId)) return survey.getJSONObject(i).getString("QuestionID");
            }
        }
        return null;
    }

    /**
     * The about-my-home result once the account has saved its survey: a recommendation for each saved
     * answer that has one; month by month (newest first) the account's use beside its similar homes'
     * from the rank data (efficient neighbours: the homes below the median; all neighbours: every
     * home); for the latest month the three as a share of the most any of them used, and stars
     * (Scale, of 5) for the share of the homes that use more; and the bill address.
     */
    private static Reply aboutMyHomeResult(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String account = c.param("AccountNumber");
        synchronized (c.store) {
            JSONArray answers = set(data, "surveyAnswers", account);
            if (answers.length() == 0) return Reply.refused("Please answer the about-my-home survey first.");
            JSONObject user = c.store.userById(user(c));
            JSONObject a = user == null ? null : Store.find(user.getJSONArray("Accounts"), "AccountNumber", account, false);
            JSONArray months = data.getJSONObject("rank").getJSONObject("accounts").optJSONArray(account);
            if (a == null || months == null || months.length() == 0) return Reply.refused("There is no use to compare for this account yet.");
            JSONArray tips = new JSONArray();
            for (int i = 0; i < answers.length(); i++) {
                JSONObject r = data.getJSONObject("recommendations").optJSONObject(answers.getString(i));
                if (r != null) tips.put(object("RecommendationID", answers.getString(i), "Title", r.getString("Title"),
                        "Description", r.getString("Description")));
            }
            JSONArray you = new JSONArray();
            JSONArray efficient = new JSONArray();
            JSONArray all = new JSONArray();
            JSONObject scores = null;
            for (int i = months.length() - 1; i >= 0; i--) {
                JSONObject m = months.getJSONObject(i);
                JSONArray homes = m.getJSONArray("Homes");
                double[] use = new double[homes.length()];
                for (int h = 0; h < use.length; h++) use[h] = homes.getDouble(h);
                java.util.Arrays.sort(use);
                double mine = m.getDouble("Mine");
                double sum = 0;
                double lowSum = 0;
                int low = 0;
                int more = 0;
                for (double u : use) {
                    sum += u;
                    if (u < use[use.length / 2]) {
                        lowSum += u;
                        low++;
                    }
                    if (u > mine) more++;
                }
                double[] row = {mine, low == 0 ? use[0] : lowSum / low, sum / use.length};
                String[] type = {"You", "Efficient neighbours", "All neighbours"};
                JSONArray[] lists = {you, efficient, all};
                for (int k = 0; k < 3; k++) {
                    lists[k].put(object("MOD", m.getString("Month"), "YOD", m.getString("Year"),
                            "PowerConsumed", String.valueOf(Math.round(row[k])), "GasConsumed", "0", "Type", type[k]));
                }
                if (scores == null) {
                    double most = Math.max(mine, use[use.length - 1]);
                    scores = object("You", String.valueOf(Math.round(100 * row[0] / most)),
                            "EffecientNeighbor", String.valueOf(Math.round(100 * row[1] / most)),
                            "AllNeighbor", String.valueOf(Math.round(100 * row[2] / most)), "MaxScore", "100",
                            "Scale", String.valueOf(Math.round(5.0 * more / use.length)));
                }
            }
            String address = a.optString("AddressDetails") + ", " + user.optString("StateName") + " " + a.optString("ZipCode");
            return Reply.scm(object("_objRecomandedDescriptionListList", tips, "_objYourConsumedDetailsList", you,
                    "_objNeighboursConsumedDetailsList", efficient, "_objAllNeighboursConsumedDetailsList", all,
                    "_objNeighbourDetailsList", new JSONArray().put(scores),
                    "_objBillAddressList", new JSONArray().put(object("CompleteAddress", address))), "");
        }
    }

    /** The energy-assistance choices: providers, occupancy, household sizes, income ranges, bills. */
    private static Reply assistanceMasters(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject masters = new JSONObject(data(c.store).getJSONObject("energyAssistance").toString());
        masters.remove("incomeLimitBase");
        masters.remove("incomeLimitPerPerson");
        return Reply.basic(object("Data", new JSONArray().put(masters)));
    }

    /**
     * Energy assistance (LIHEAP) eligibility: the top of the chosen income range must not pass the
     * limit for the household's size (a base plus an amount per person past the first).
     */
    private static Reply assistanceEligibility(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject masters = data(c.store).getJSONObject("energyAssistance");
        JSONObject size = Store.find(masters.getJSONArray("oHouseHoldSizeList"), "ID", c.param("HouseholdSize"), false);
        JSONObject income = Store.find(masters.getJSONArray("oIncomeRangeList"), "ID", c.param("HHIncomeId"), false);
        String status;
        String message;
        if (size == null || income == null) {
            status = "0";
            message = "Please choose the household size and the income range.";
        } else {
            long limit = masters.getLong("incomeLimitBase")
                    + masters.getLong("incomeLimitPerPerson") * (Integer.parseInt(size.getString("HouseholdSize")) - 1);
            String top = income.optString("RangeToValue");
            boolean eligible = !top.isEmpty() && Long.parseLong(top) <= limit;
            status = eligible ? "1" : "0";
            message = eligible ? "You may qualify for energy assistance."
                    : "A household of this size with this income does not qualify for energy assistance.";
        }
        return Reply.basic(object("objListLIHEAPMessage", new JSONArray().put(object("Status", status, "Message", message)),
                "RebateProgram", new JSONArray()));
    }

    /** The applicant's household information for the assistance form: the account's address and the customer's contacts. */
    private static Reply household(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        synchronized (c.store) {
            JSONObject user = c.store.userById(user(c));
            JSONObject a = user == null ? null : Store.find(user.getJSONArray("Accounts"), "AccountNumber", c.param("AccountNumber"), false);
            if (a == null) return Reply.refused("The account was not found.");
            return Reply.basic(object("AddressLine1", a.optString("Address"), "City", a.optString("CityName"),
                    "State", user.optString("StateName"), "Country", a.optString("CountryName"),
                    "PrimaryNumber", user.optString("PrimeryContactNumber"), "EmailAddress", user.optString("EmailID")));
        }
    }

    /**
     * The applications of the signed-in customer (ProgramId "") or, for one rebate programme, the
     * form's data: its applications (Table), the product fields (Table1), the last saved draft
     * (Table2) and the contractors (Table3).
     */
    private static Reply applicationStatus(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String programId = c.param("ProgramId");
        JSONArray table = new JSONArray();
        JSONArray draft = new JSONArray();
        synchronized (c.store) {
            JSONArray apps = data.getJSONArray("applications");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject a = apps.getJSONObject(i);
                if (!a.optString("UserID").equals(user(c))) continue;
                if (!programId.isEmpty() && !a.optString("ProgramId").equals(programId)) continue;
                if (!a.optBoolean("IsSubmitted")) {
                    draft = new JSONArray().put(a.getJSONObject("Form"));
                    continue;
                }
                JSONObject p = promotion(data, parseInt(a.optString("ProgramId")));
                int status = a.optInt("CurrentStatus");
                table.put(object("ApplicationId", a.getInt("ApplicationId"), "ApplicationNo", "A-" + a.getInt("ApplicationId"),
                        "PromotionId", a.optString("ProgramId"), "Title", p == null ? "" : p.optString("Title"),
                        "Description", p == null ? "" : p.optString("Description"), "ImageUrl", "",
                        "AccountNumber", a.optString("AccountNumber"), "CustomerId", a.optString("CustomerId"),
                        "ProgramStatus", status < 0 ? "Cancelled" : STATUS_LIST.split(",")[status],
                        "StatusList", STATUS_LIST, "CurrentStatus", status,
                        "CurrentStatusList", status < 0 ? "Cancelled" : STATUS_LIST.split(",")[status],
                        "MakeCancelBTNEnabled", status == 0 ? 1 : 0, "IncentiveRate", p == null ? "" : p.optString("IncentiveRange"),
                        "AttachmentName", a.optString("AttachmentName")));
            }
        }
        JSONObject result = object("Table", table);
        if (!programId.isEmpty()) {
            JSONObject quantity = object("MeasureId", 1, "ProductFieldName", "Quantity",
                    "ProductName", "Unit", "ProductFieldType", "NUMBER", "ProductFieldLength", "3",
                    "ProductFieldCode", "QTY", "ProductFieldOrder", 1, "IsMandatory", "1");
            // The draft's product details (String1: "name:value" pairs) fill the fields again.
            for (String pair : draft.length() == 0 ? new String[0] : draft.getJSONObject(0).optString("String1").split(",")) {
                if (pair.startsWith("Quantity:")) put(quantity, "ProductColumnValue", pair.substring("Quantity:".length()));
            }
            put(result, "Table1", new JSONArray().put(quantity));
            put(result, "Table2", draft);
            put(result, "Table3", new JSONArray().put(object("ContractorMasterId", "11", "Name", "Bright Home Services",
                    "Address", "12 Main St", "Email", "office@brighthome.example", "PrimaryPhone", "5550100", "LicenceNumber", "LIC-4471")));
        }
        return new Reply(200, object("Status", true, "Message", "", "Data", result).toString());
    }

    /**
     * Checks a contract account (utility account number) against its postal code and answers the
     * installation address and the customer's name: {statusCode, status, data}.
     */
    private static Reply accountValidation(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        synchronized (c.store) {
            JSONArray users = c.store.list("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                JSONObject a = Store.find(user.getJSONArray("Accounts"), "UtilityAccountNumber", c.param("ContractAccount"), false);
                if (a == null || !a.optString("ZipCode").equals(c.param("PostalCode"))) continue;
                String address = a.optString("Address");
                int space = address.indexOf(' ');
                JSONObject found = object("contractAccount", a.optString("UtilityAccountNumber"),
                        "houseNum", space < 0 ? "" : address.substring(0, space), "street", address.substring(space + 1),
                        "apartmentNo", "", "city", a.optString("CityName"), "region", user.optString("StateName"),
                        "postCode", a.optString("ZipCode"), "country", a.optString("CountryName"),
                        "firstName", user.optString("FirstName"), "lastName", user.optString("LastName"),
                        "emailAddress", user.optString("EmailID"), "primary", user.optString("PrimeryContactNumber"),
                        "premiseNo", a.optString("AddressId"), "meterType", a.optString("MeterType"),
                        "industryTypeCodeDesc", a.optString("CustomerTypeDesc"));
                return new Reply(200, object("statusCode", 200, "status", "Success", "data", found).toString());
            }
        }
        return new Reply(200, object("statusCode", 404, "status", "Failed",
                "message", "The account and postal code do not match.").toString());
    }

    /** Saves a draft (IsSubmitted false) or submits an application for a rebate programme. */
    private static Reply register(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        String programId = c.param("ProgramId");
        if (promotion(data, parseInt(programId)) == null) return Reply.refused("The rebate programme was not found.");
        if (c.param("AccountNumber").isEmpty()) return Reply.refused("The account number is missing.");
        boolean submitted = "true".equalsIgnoreCase(c.param("IsSubmitted"));
        JSONObject form = object("PurchasePrice", c.param("PurchasePrice"), "ReceiptNumber", c.param("ReceiptNumber"),
                "ContractorName", c.param("ContractorName"), "ContractorLicenseNo", c.param("ContractorLicenseNo"),
                "AttachmentName", c.param("AttachmentName"), "String1", c.param("String1"), "IsSubmitted", submitted);
        synchronized (c.store) {
            JSONArray apps = data.getJSONArray("applications");
            JSONObject app = null;
            for (int i = 0; i < apps.length() && app == null; i++) {
                JSONObject a = apps.getJSONObject(i);
                if (a.optString("UserID").equals(user(c)) && a.optString("ProgramId").equals(programId) && !a.optBoolean("IsSubmitted")) app = a;
            }
            if (app == null) {
                app = object("ApplicationId", FIRST_APPLICATION_ID + apps.length(), "UserID", user(c), "ProgramId", programId);
                apps.put(app);
            }
            put(app, "AccountNumber", c.param("AccountNumber"));
            put(app, "CustomerId", c.param("CustomerId"));
            put(app, "AttachmentName", c.param("AttachmentName"));
            put(app, "IsSubmitted", submitted);
            put(app, "CurrentStatus", 0);
            put(app, "Form", form);
            String message = submitted ? "Your application A-" + app.getInt("ApplicationId") + " was submitted."
                    : "Your application was saved.";
            return new Reply(200, object("Status", true, "Data",
                    object("Table", new JSONArray().put(object("Message", message)))).toString());
        }
    }

    /** Cancels a submitted application that is still at its first step. */
    private static Reply changeStatus(Call c) throws Exception {
        Reply denied = denied(c, false);
        if (denied != null) return denied;
        JSONObject data = data(c.store);
        synchronized (c.store) {
            JSONObject app = Store.find(data.getJSONArray("applications"), "ApplicationId", c.param("applicationid"), false);
            if (app == null || !app.optString("UserID").equals(user(c))) return Reply.refused("The application was not found.");
            if (!"CANCEL".equalsIgnoreCase(c.param("actiontype")) || app.optInt("CurrentStatus") != 0) {
                return new Reply(200, object("Status", false, "Message", "The application can no longer be cancelled.").toString());
            }
            put(app, "CurrentStatus", -1);
            put(app, "CancelReason", c.param("CancelReason"));
            return new Reply(200, object("Status", true, "Data", object("Table",
                    new JSONArray().put(object("Message", "Your application A-" + app.getInt("ApplicationId") + " was cancelled.")))).toString());
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
