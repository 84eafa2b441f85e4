package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the usage endpoints of the server stand-in (UsageRoutes) that the usage screens rest on. */
public class UsageRoutesTest {
    private Backend backend;
    private Client client;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        client = new Client(backend);
        client.signIn("jsmith", "Demo@1234");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject post(String path, String body) throws Exception {
        return client.post(path, body);
    }

    private JSONObject data(String path, String body) throws Exception {
        return post(path, body).getJSONObject("result").getJSONObject("Data");
    }

    private static double sum(JSONArray bars) throws Exception {
        double sum = 0;
        for (int i = 0; i < bars.length(); i++) sum += bars.getJSONObject(i).getDouble("UsageValue");
        return sum;
    }

    @Test
    public void daysShareOutTheirMonthAndDollarsPriceTheUsage() throws Exception {
        String asked = "{\"AccountNumber\":\"100200300\",\"UsageType\":\"E\",\"MeterNumber\":\"EM-300-01\",\"date\":\"01/31/25\",";
        JSONArray months = data("/API/Usage/GetUsageGeneration", asked + "\"Mode\":\"M\",\"Type\":\"K\"}")
                .getJSONArray("objUsageGenerationResultSetTwo");
        JSONArray days = data("/API/Usage/GetUsageGeneration", asked + "\"Mode\":\"D\",\"Type\":\"K\"}")
                .getJSONArray("objUsageGenerationResultSetTwo");
        JSONArray dollars = data("/API/Usage/GetUsageGeneration", asked + "\"Mode\":\"D\",\"Type\":\"D\"}")
                .getJSONArray("objUsageGenerationResultSetTwo");
        assertEquals(12, months.length());
        assertEquals("01", months.getJSONObject(11).getString("Month"));
        assertEquals(31, days.length());
        assertEquals(months.getJSONObject(11).getDouble("UsageValue"), sum(days), 0.2);
        // the mean of the four time-of-use rates (0.09, 0.14, 0.22, 0.14)
        assertEquals(sum(days) * 0.1475, sum(dollars), 0.2);
    }

    @Test
    public void anotherCustomersAccountIsRefused() throws Exception {
        JSONObject reply = post("/API/Usage/GetUsageGeneration", "{\"AccountNumber\":\"100200400\",\"UsageType\":\"E\",\"Mode\":\"M\"}");
        assertEquals(403, reply.getInt("status_code"));
        client.auth = "1001:not-a-session";
        assertEquals(401, post("/API/Usage/GetMultiMeter", "{\"AccountNumber\":\"100200300\",\"MeterType\":\"E\"}").getInt("status_code"));
    }

    @Test
    public void highUsageLimitsAreStoredAndNegativeOnesRefused() throws Exception {
        String account = "{\"AccountNumber\":\"100200300\",\"MeterType\":\"E\",";
        String xml = "<HigUsageSetting><MeterDetail><MeterNumber>EM-300-02</MeterNumber><DayLimit>25.0</DayLimit>"
                + "<MonthLimit></MonthLimit><UnitID>1</UnitID></MeterDetail></HigUsageSetting>";
        JSONObject saved = post("/API/Usage/GetSetHighUsageAlert", account + "\"Mode\":\"1\",\"HighUsageSetting\":\"" + xml + "\"}")
                .getJSONObject("result");
        assertEquals("Your high usage alert settings have been saved.", saved.getJSONObject("Data").getString("Message"));
        JSONArray meters = data("/API/Usage/GetSetHighUsageAlert", account + "\"Mode\":\"2\"}").getJSONArray("serviceUnitData");
        assertEquals("25.0", meters.getJSONObject(1).getString("DayLimit"));
        assertEquals("kWh", meters.getJSONObject(1).getString("UnitCode"));

        JSONObject refused = post("/API/Usage/GetSetHighUsageAlert", account + "\"Mode\":\"1\",\"HighUsageSetting\":\""
                + xml.replace("25.0", "-5") + "\"}").getJSONObject("result");
        assertEquals(0, refused.getInt("Status"));
        assertEquals("A usage limit cannot be negative.", refused.getString("Message"));
    }

    @Test
    public void compareWithTheZipCodeSendsTheZipAverageOnly() throws Exception {
        JSONObject compare = data("/API/CompareMe/GetCompareMe",
                "{\"AccountNumber\":\"100200300\",\"MeterType\":\"E\",\"Type\":\"K\",\"CompareMeType\":\"3\"}");
        assertFalse(compare.has("GetCompareMePrevious"));
        JSONObject current = compare.getJSONArray("GetCompareMeCurrent").getJSONObject(11);
        JSONObject zip = compare.getJSONArray("GetCompareMeZip").getJSONObject(11);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), current.getString("MOD"));
        assertEquals(current.getDouble("Consumed") * 1.12, zip.getDouble("Consumed"), 0.02);
    }

    @Test
    public void waterRatesAreTiersAndWeatherFollowsTheDays() throws Exception {
        JSONArray tiers = data("/API/Usage/GetCurrentRate", "{\"AccountNumber\":\"100200301\",\"UsageType\":\"W\"}")
                .getJSONArray("GetCurrentRate");
        assertEquals(3, tiers.length());
        assertEquals("8", tiers.getJSONObject(1).getString("TierFrom"));
        JSONArray weather = post("/API/Usage/GetWeatherData",
                "{\"WeatherType\":\"D\",\"WeatherFromDate\":\"07/01/25\",\"WeatherToDate\":\"07/10/25\"}")
                .getJSONObject("result").getJSONArray("Data");
        assertEquals(10, weather.length());
        assertTrue(weather.getJSONObject(0).getDouble("High_fahrenheit") > 75);
    }
}
