/*
 * Stand-in for the utility's server (stubs/backend): the usage endpoints (meters, usage and
 * generation by month, day, hour, quarter hour or season, weather, current rates, high-usage
 * alerts, compare with the previous year, the ZIP code and the utility), computed from the demo
 * meters in stubs/backend/data/usage.json.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

/**
 * Every figure is modelled rather than read from recorded meter data: a meter's month value comes
 * from its "monthly" array in usage.json, raised 4% for each year before the current one, then
 * split into days by the weekday shape with a small sine wobble, and into hours by "hourShape", or
 * by a daylight sine curve for solar generation. Weather is built the same way, from the monthly
 * climate tables plus a sine swing. Alert limits that the app saves are written into that same
 * loaded usage object, which register also places in the store's data under "usage".
 */
public final class UsageRoutes {

    private static final String[] SEASONS = {"Winter", "Spring", "Summer", "Fall"};
    private final Store store;
    private final JSONObject usage;

    private UsageRoutes(Store store, JSONObject usage) {
        this.store = store;
        this.usage = usage;
    }

    static void register(Backend b) {
        UsageRoutes r;
        try {
            File file = new File(b.store().dataDir(), "usage.json");
            JSONObject usage = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // kept in the store, so what the app saves (alert limits) can be read there
            put(b.store().data(), "usage", usage);
            r = new UsageRoutes(b.store(), usage);
        } catch (Exception e) {
            throw new IllegalStateException("Bad usage data: " + e.getMessage(), e);
        }
        b.route("/API/Usage/GetMultiMeter", r::meters);
        b.route("/API/Usage/GetUsageGeneration", r::usage);
        b.route("/API/Usage/GetWeatherData", r::weather);
        b.route("/API/Usage/GetCurrentRate", r::rates);
        b.route("/API/Usage/GetSetHighUsageAlert", r::highUsageAlert);
        b.route("/API/CompareMe/GetCompareMe", r::compare);
    }

    // region access

    /** The signed-in user's account named by AccountNumber, or null. */
    private JSONObject account(Call c) throws Exception {
        Store.Session session = c.fullSession();
        JSONObject user = session == null ? null : store.userById(session.userId);
        JSONArray accounts = user == null ? null : user.optJSONArray("Accounts");
        return accounts == null ? null : Store.find(accounts, "AccountNumber", c.param("AccountNumber"), false);
    }

    private static Reply refusal(Call c) {
        return c.fullSession() == null ? Reply.unauthorized()
                : Reply.error(403, "The account is not one of this user's accounts.");
    }

    /** "e", "g", "S" and "PV" as the app sends them, as the data file writes them. */
    private static String utility(String type) {
        String t = type.toUpperCase(Locale.ROOT);
        return "S".equals(t) ? "PV" : t;
    }

    /** The account's meters of this utility; one meter when a meter number is named. */
    private List<JSONObject> meters(JSONObject account, String utility, String meterNumber) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray meters = usage.optJSONArray("meters");
        for (int i = 0; i < meters.length(); i++) {
            JSONObject m = meters.optJSONObject(i);
            if (m.optString("AccountNumber").equals(account.optString("AccountNumber"))
                    && m.optString("MeterType").equals(utility)
                    && (meterNumber.isEmpty() || m.optString("MeterNumber").equals(meterNumber))) {
                out.add(m);
            }
        }
        return out;
    }

    // endregion

    // region the usage model

    /** A month's usage of the meters; earlier years used 4% more a year. */
    private static double month(List<JSONObject> meters, int year, int month) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        double sum = 0;
        for (JSONObject m : meters) sum += m.optJSONArray("monthly").optDouble(month);
        return sum * (1 + 0.04 * (thisYear - year));
    }

    private double dayWeight(Calendar day) {
        double shape = usage.optJSONArray("weekdayShape").optDouble(day.get(Calendar.DAY_OF_WEEK) - 1);
        return shape * (1 + 0.06 * Math.sin(day.get(Calendar.DAY_OF_MONTH) * 1.7));
    }

    /** A day's share of its month's usage. */
    private double day(List<JSONObject> meters, Calendar day) {
        Calendar c = (Calendar) day.clone();
        double total = 0;
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            total += dayWeight(c);
        }
        return month(meters, day.get(Calendar.YEAR), day.get(Calendar.MONTH)) * dayWeight(day) / total;
    }

    /** An hour's share of its day; the sun's hours for generation. */
    private double hour(double dayValue, int hour, boolean sun) {
        double total = 0;
        double share = 0;
        for (int h = 0; h < 24; h++) {
            double w = sun ? Math.max(0, Math.sin(Math.PI * (h - 6) / 12.0))
                    : usage.optJSONArray("hourShape").optDouble(h);
            total += w;
            if (h == hour) share = w;
        }
        return dayValue * share / total;
    }

    /** The mean rate of the utility's tiers (price per unit). */
    private double rate(String utility) {
        JSONArray tiers = usage.optJSONObject("rates").optJSONArray(utility);
        if (tiers == null || tiers.length() == 0) return 0;
        double sum = 0;
        for (int i = 0; i < tiers.length(); i++) sum += tiers.optJSONObject(i).optDouble("Rate");
        return sum / tiers.length();
    }

    /** Usage in the unit asked for: D dollars, G gallons, else the meter's own unit. */
    private double inUnit(double value, String unit, String utility) {
        if ("D".equals(unit)) return value * rate(utility);
        if ("G".equals(unit)) return value * usage.optDouble("gallonsPerHCF");
        return value;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String format(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    /** The date the app asks about ("MM/dd/yy" or "MM/yyyy"), today when absent or later. */
    private static Calendar asked(String date) {
        Calendar c = Calendar.getInstance();
        for (String pattern : new String[]{"MM/dd/yy", "MM/yyyy"}) {
            try {
                Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
                if (parsed.after(c.getTime())) break;
                c.setTime(parsed);
                break;
            } catch (Exception ignored) {
                // the next form
            }
        }
        return c;
    }

    // endregion

    private Reply meters(Call c) throws Exception {
        JSONObject account = account(c);
        if (account == null) return refusal(c);
        JSONArray rows = new JSONArray();
        for (JSONObject m : meters(account, utility(c.param("MeterType")), "")) {
            rows.put(object("IsAMI", m.optBoolean("IsAMI"), "MeterType", m.optString("MeterType"),
                    "MeterNumber", m.optString("MeterNumber"), "Status", m.optInt("Status"),
                    "Address", account.optString("AddressDetails")));
        }
        return Reply.scm(object("MeterDetails", rows), "");
    }

    /** One bar of the usage chart. */
    private JSONObject bar(Calendar at, double used, double generated, double hours, String hourly, String season) {
        return object("Month", format(at, "MM"), "Year", format(at, "yyyy"), "UsageDate", format(at, "MM/dd/yy"),
                "IsAMI", true, "UsageValue", round(used), "DemandValue", round(Math.abs(used) / hours * 1.8),
                "Hourly", hourly, "ToDate", format(at, "MM/dd/yy"), "WeatherUsageDate", format(at, "MM/dd/yy"),
                "DemandColorCode", "#8E24AA", "SeasonName", season, "GenerationDate", format(at, "MM/dd/yy"),
                "GenerationValue", round(generated));
    }

    private Reply usage(Call c) throws Exception {
        JSONObject account = account(c);
        if (account == null) return refusal(c);
        String utility = utility(c.param("UsageType"));
        String unit = c.param("Type");
        String mode = c.param("Mode");
        boolean solar = "PV".equals(utility);
        boolean net = "true".equalsIgnoreCase(c.param("IsNetUsage")) && !solar;
        List<JSONObject> meters = meters(account, utility, c.param("MeterNumber"));
        List<JSONObject> panels = net ? meters(account, "PV", "") : new ArrayList<>();
        Calendar at = asked(c.param("date"));
        JSONArray bars = new JSONArray();
        Calendar from = (Calendar) at.clone();
        Calendar to = (Calendar) at.clone();
        String fromText;
        String toText;
        if (solar || "D".equals(mode)) {
            // solar: the last ten days; days: the month of the date, up to the date
            Calendar d = (Calendar) at.clone();
            if (solar) d.add(Calendar.DAY_OF_MONTH, -9);
            else d.set(Calendar.DAY_OF_MONTH, 1);
            from = (Calendar) d.clone();
            for (; !d.after(at); d.add(Calendar.DAY_OF_MONTH, 1)) {
                double used = inUnit(day(meters, d), unit, utility);
                bars.put(bar(d, used, inUnit(solar ? used : day(panels, d), unit, utility), 24, "", ""));
            }
            fromText = format(from, "MM/dd/yyyy");
            toText = format(at, "MM/dd/yyyy");
        } else if ("H".equals(mode) || "MI".equals(mode)) {
            int parts = "MI".equals(mode) ? 4 : 1;
            double used = day(meters, at);
            double made = day(panels, at);
            Calendar h = (Calendar) at.clone();
            for (int i = 0; i < 24 * parts; i++) {
                h.set(Calendar.HOUR_OF_DAY, i / parts);
                h.set(Calendar.MINUTE, (i % parts) * 15);
                bars.put(bar(h, inUnit(hour(used, i / parts, false) / parts, unit, utility),
                        inUnit(hour(made, i / parts, true) / parts, unit, utility), 1.0 / parts,
                        format(h, "hh:mm aa"), ""));
            }
            fromText = format(at, "MM/dd/yyyy");
            toText = fromText;
        } else if ("S".equals(mode)) {
            // the four seasons of the year: winter is December to February
            for (int s = 0; s < 4; s++) {
                double used = 0;
                double made = 0;
                for (int k = -1; k < 2; k++) {
                    int m = (s * 3 + k + 12) % 12;
                    used += month(meters, at.get(Calendar.YEAR), m);
                    made += month(panels, at.get(Calendar.YEAR), m);
                }
                Calendar start = (Calendar) at.clone();
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.set(Calendar.MONTH, (s * 3 + 11) % 12);
                bars.put(bar(start, inUnit(used, unit, utility), inUnit(made, unit, utility), 24 * 91, "", SEASONS[s]));
            }
            fromText = format(at, "yyyy");
            toText = fromText;
        } else {
            // months: the twelve months up to the month of the date
            Calendar m = (Calendar) at.clone();
            m.set(Calendar.DAY_OF_MONTH, 1);
            m.add(Calendar.MONTH, -11);
            from = (Calendar) m.clone();
            for (int i = 0; i < 12; i++, m.add(Calendar.MONTH, 1)) {
                int y = m.get(Calendar.YEAR);
                int mo = m.get(Calendar.MONTH);
                // a month's bar is dated in the server's full form (the Home tab's compare card reads it so)
                bars.put(bar(m, inUnit(month(meters, y, mo), unit, utility), inUnit(month(panels, y, mo), unit, utility),
                        24 * m.getActualMaximum(Calendar.DAY_OF_MONTH), "", "")
                        .put("UsageDate", format(m, "yyyy-MM-dd'T'00:00:00")));
            }
            fromText = format(from, "MMMM yyyy");
            toText = format(at, "MMMM yyyy");
        }
        JSONObject colors = usage.optJSONObject("colors");
        JSONObject user = store.userById(c.fullSession().userId);
        return Reply.scm(object(
                "getTentativeData", new JSONArray().put(tentative(meters, bars, unit, utility, colors)),
                "listUsageColor", new JSONArray().put(colors),
                "objUsageGenerationResultSetOne", new JSONArray().put(object(
                        "CityName", account.optString("CityName"), "StateName", user.optString("StateName"),
                        "CountryName", account.optString("CountryName"), "Zipcode", account.optString("ZipCode"),
                        "FromDate", format(from, "MM/dd/yy"), "ToDate", format(to, "MM/dd/yy"))),
                "objUsageGenerationResultSetTwo", bars,
                "objUsageGenerationResultSetThree", new JSONArray().put(object("FromDate", fromText, "ToDate", toText))), "");
    }

    /** The cards: this month so far and projected, and the average, highest and peak of the bars. */
    private JSONObject tentative(List<JSONObject> meters, JSONArray bars, String unit, String utility, JSONObject colors) {
        Calendar d = Calendar.getInstance();
        int today = d.get(Calendar.DAY_OF_MONTH);
        int days = d.getActualMaximum(Calendar.DAY_OF_MONTH);
        double soFar = 0;
        for (int i = 1; i <= today; i++) {
            d.set(Calendar.DAY_OF_MONTH, i);
            soFar += day(meters, d);
        }
        double projected = soFar / today * days;
        double sum = 0;
        double highest = 0;
        double peak = 0;
        for (int i = 0; i < bars.length(); i++) {
            JSONObject bar = bars.optJSONObject(i);
            sum += bar.optDouble("UsageValue");
            highest = Math.max(highest, bar.optDouble("UsageValue"));
            peak = Math.max(peak, bar.optDouble("DemandValue"));
        }
        double average = bars.length() == 0 ? 0 : sum / bars.length();
        double toDollars = "D".equals(unit) ? 1 : rate(utility) / inUnit(1, unit, utility);
        return object("SoFar", round(inUnit(soFar, unit, utility)), "ExpectedUsage", round(inUnit(projected, unit, utility)),
                "PeakLoad", round(peak), "LoadFactor", peak == 0 ? "0" : String.valueOf(round(average / peak)),
                "AverageThisValue", round(average), "HighestThisValue", round(highest),
                "SoFarColorCode", colors.optString("LowColor"), "ExpectedUsageColorCode", colors.optString("MidColor"),
                "PeakLoadColorCode", colors.optString("HighColor"), "LoadFactorColorCode", colors.optString("MidColor"),
                "AverageColorCode", colors.optString("MidColor"), "HighestColorCode", colors.optString("HighColor"),
                "UpToDecimalPlaces", 2, "SoFarThisMonth", round(soFar), "EstimatedNextBillUsage", round(projected),
                "AverageThisCharges", round(average * toDollars), "HighestThisCharges", round(highest * toDollars),
                "EstimatedNextBill", round(projected * rate(utility)), "SoFarThisMonthCharges", round(soFar * rate(utility)));
    }

    /** Daily (or, for one day, hourly) weather between the dates, from the monthly climate of the place. */
    private Reply weather(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yy", Locale.US);
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        try {
            from.setTime(in.parse(c.param("WeatherFromDate")));
            to.setTime(in.parse(c.param("WeatherToDate")));
        } catch (Exception e) {
            return Reply.refused("The weather period is not a valid date range.");
        }
        boolean hourly = "H".equals(c.param("WeatherType")) || "MI".equals(c.param("WeatherType"));
        boolean monthly = "M".equals(c.param("WeatherType"));
        JSONObject climate = usage.optJSONObject("climate");
        JSONArray rows = new JSONArray();
        for (Calendar d = (Calendar) from.clone(); !d.after(to) && rows.length() < 400;
             d.add(monthly ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1)) {
            int m = d.get(Calendar.MONTH);
            double swing = 4 * Math.sin(d.get(Calendar.DAY_OF_YEAR) * 0.9);
            double high = climate.optJSONArray("high").optDouble(m) + swing;
            double low = climate.optJSONArray("low").optDouble(m) + swing;
            double humidity = climate.optJSONArray("humidity").optDouble(m);
            for (int h = 0; h < (hourly ? 24 : 1); h++) {
                Calendar t = (Calendar) d.clone();
                t.set(Calendar.HOUR_OF_DAY, h);
                t.set(Calendar.MINUTE, 0);
                double temp = hourly ? low + (high - low) * Math.max(0, Math.sin(Math.PI * (h - 5) / 15.0)) : high;
                rows.put(object("Weatherdate", format(d, "MM/dd/yy"), "High_fahrenheit", round(temp),
                        "Low_fahrenheit", round(low), "Maxhumidity", round(humidity + 8), "Minhumidity", round(humidity - 8),
                        "Avehumidity", round(humidity), "Avgfahrenheit", round((high + low) / 2),
                        "Icon", high > 70 ? "sunny" : "partlycloudy", "Icon_url", "",
                        "Hourly", hourly ? format(t, "hh:mm aa") : ""));
            }
        }
        return Reply.scm(rows, "");
    }

    private Reply rates(Call c) throws Exception {
        JSONObject account = account(c);
        if (account == null) return refusal(c);
        String utility = utility(c.param("UsageType"));
        JSONArray tiers = usage.optJSONObject("rates").optJSONArray(utility);
        JSONArray rows = new JSONArray();
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            JSONObject t = new JSONObject(tiers.optJSONObject(i).toString());
            put(t, "Type", utility);
            rows.put(t);
        }
        return Reply.scm(object("GetCurrentRate", rows), "");
    }

    /** Mode 2 lists the alert limits of the account's meters; mode 1 stores the limits sent as XML. */
    private Reply highUsageAlert(Call c) throws Exception {
        JSONObject account = account(c);
        if (account == null) return refusal(c);
        String utility = utility(c.param("MeterType"));
        List<JSONObject> meters = meters(account, utility, "");
        JSONArray units = usage.optJSONObject("units").optJSONArray(utility);
        if ("1".equals(c.param("Mode"))) {
            Matcher m = Pattern.compile("<MeterDetail><MeterNumber>(.*?)</MeterNumber><DayLimit>(.*?)</DayLimit>"
                    + "<MonthLimit>(.*?)</MonthLimit><UnitID>(.*?)</UnitID></MeterDetail>").matcher(c.param("HighUsageSetting"));
            int saved = 0;
            synchronized (this) {
                while (m.find()) {
                    for (JSONObject meter : meters) {
                        if (!meter.optString("MeterNumber").equals(m.group(1))) continue;
                        double day = m.group(2).isEmpty() ? 0 : Double.parseDouble(m.group(2));
                        double month = m.group(3).isEmpty() ? 0 : Double.parseDouble(m.group(3));
                        if (day < 0 || month < 0) return Reply.refused("A usage limit cannot be negative.");
                        put(meter, "DayLimit", day);
                        put(meter, "MonthLimit", month);
                        if (!m.group(4).isEmpty()) put(meter, "UnitID", Integer.parseInt(m.group(4)));
                        saved++;
                    }
                }
            }
            if (saved == 0) return Reply.refused("No meter of this account was in the alert settings.");
            return Reply.scm(object("Message", "Your high usage alert settings have been saved."), "");
        }
        JSONArray rows = new JSONArray();
        synchronized (this) {
            for (JSONObject meter : meters) {
                JSONObject unit = units == null ? null : Store.find(units, "UnitID", meter.optString("UnitID"), false);
                rows.put(object("MeterID", meter.optLong("MeterID"), "MeterNumber", meter.optString("MeterNumber"),
                        "DayLimit", limit(meter.optDouble("DayLimit", 0)), "MonthLimit", limit(meter.optDouble("MonthLimit", 0)),
                        "UnitID", meter.optInt("UnitID"), "UnitCode", unit == null ? "" : unit.optString("UnitCode"),
                        "MeterType", utility, "IsAMI", String.valueOf(meter.optBoolean("IsAMI")),
                        "Status", meter.optInt("Status"), "Address", account.optString("AddressDetails")));
            }
        }
        return Reply.scm(object("serviceUnitData", rows, "serviceTypeData", units == null ? new JSONArray() : units), "");
    }

    private static String limit(double value) {
        return value > 0 ? String.valueOf(value) : "";
    }

    /** This year's twelve months beside last year's, the ZIP code's average and the utility's average. */
    private Reply compare(Call c) throws Exception {
        JSONObject account = account(c);
        if (account == null) return refusal(c);
        String utility = utility(c.param("MeterType"));
        String unit = c.param("Type");
        String compareType = c.param("CompareMeType");
        List<JSONObject> meters = meters(account, utility, "");
        JSONObject colors = usage.optJSONObject("colors");
        JSONArray current = new JSONArray();
        JSONArray previous = new JSONArray();
        JSONArray zip = new JSONArray();
        JSONArray utilityRows = new JSONArray();
        Calendar m = Calendar.getInstance();
        m.set(Calendar.DAY_OF_MONTH, 1);
        m.add(Calendar.MONTH, -11);
        double total = 0;
        for (int i = 0; i < 12; i++, m.add(Calendar.MONTH, 1)) {
            int y = m.get(Calendar.YEAR);
            int mo = m.get(Calendar.MONTH);
            double now = inUnit(month(meters, y, mo), unit, utility);
            total += now;
            String mod = String.valueOf(mo + 1);
            current.put(compareRow(mod, y, now, "Current", colors.optString("MidColor")));
            previous.put(compareRow(mod, y - 1, inUnit(month(meters, y - 1, mo), unit, utility), "Previous", "#90A4AE"));
            zip.put(compareRow(mod, y, now * usage.optDouble("zipFactor"), "Zip", "#FFB300"));
            utilityRows.put(compareRow(mod, y, now * usage.optDouble("utilityFactor"), "Utility", "#1E88E5"));
        }
        JSONObject data = object("GetHeaderValue", new JSONArray().put(object("SoFar", round(total), "PeakLoad", 0,
                        "UpToDecimalPlaces", 2, "LoadFactor", 0, "ExpectedUsage", round(total / 12),
                        "UsageDate", format(Calendar.getInstance(), "MM/dd/yyyy"), "MyBudget", 0,
                        "AccountNumber", account.optString("AccountNumber"), "Skey", "")),
                "GetCompareMeCurrent", current, "CompareChartType", new JSONArray().put(object("rcGroup", compareType)));
        if ("1".equals(compareType) || "2".equals(compareType)) put(data, "GetCompareMePrevious", previous);
        if ("1".equals(compareType) || "3".equals(compareType)) put(data, "GetCompareMeZip", zip);
        if ("1".equals(compareType) || "4".equals(compareType)) put(data, "GetCompareMeUtility", utilityRows);
        return Reply.scm(data, "");
    }

    private static JSONObject compareRow(String month, int year, double value, String type, String color) {
        return object("MOD", month, "YOD", String.valueOf(year), "Consumed", String.valueOf(round(value)),
                "Type", type, "ColorCode", color);
    }
}
