/*
 * Parses, formats and compares date strings using SimpleDateFormat patterns that the caller
 * supplies. Each method builds its own formatter, so no formatter is shared across calls or
 * threads. Some methods work in UTC and others in the device default zone, so text written by one
 * method may not read back to the same instant through another. Several methods catch errors and
 * return a fallback value, while isDateExpired lets ParseException reach the caller.
 */
package com.pelnelio.scm.module.rating;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static final String FIRST_LOGIN_DATE_FORMAT = "MM-dd-yyyy";
    private static final String TAG = "DateUtils";

    /**
     * Gives the current UTC time through getCureentDateInGivenFormat. hh is the 12-hour field, and
     * this pattern has no AM/PM marker; getCurrenttimeInGmt adds one.
     */
    public static String getCurrentDate() {
        return getCureentDateInGivenFormat("MM/dd/yyyy hh:mm:ss");
    }


    //returns UTC Date time in given format

    /**
     * @param dateFormat dateFormat
     * @return String
     */
    public static String getCureentDateInGivenFormat(String dateFormat) {
        Date obj = new Date();
        // The US locale keeps month and marker names in English whatever the device language is,
        // and the UTC zone makes the text the same in every device zone.
        SimpleDateFormat dateFormatUTC = new SimpleDateFormat(dateFormat, Locale.US);
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormatUTC.format(obj);
    }


    /**
     * @param dateTimeAsg dateTimeAsg
     * @return Date
     */
    public static Date getDatefromStringFormatter(String dateTimeAsg, String gienFormat) {

        Date date = null;

        // Uses the default locale and zone. SimpleDateFormat is lenient by default, so an
        // out-of-range field such as month 13 rolls into the next year instead of failing. On a
        // ParseException null is returned, so callers must check for null.
        SimpleDateFormat formatter = new SimpleDateFormat(gienFormat);

        try {
            date = formatter.parse(dateTimeAsg);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * @param strSourceDate strSourceDate
     * @param strDstnDate   strDstnDate
     * @return long
     */
    public static long getDaysDifferenceBWTwoDates(String strSourceDate, String strDstnDate, String gienFormatted) {
        // Stays 0 when either string fails to parse, which callers cannot tell apart from two
        // dates on the same day.
        long daysdiff = 0L;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat(gienFormatted);
            Date d1 = sdf.parse(strSourceDate);
            Date d2 = sdf.parse(strDstnDate);

            // Formatting to MM/dd/yyyy in the default zone drops the time of day but keeps the
            // local calendar day.
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            String newsDate1 = formatter.format(d1);
            String newsDate2 = formatter.format(d2);

            // The zone is switched only after both dates are formatted, so reparsing puts each day
            // at UTC midnight. Differences are then exact multiples of 24 hours, and a 23-hour
            // daylight-saving day cannot shorten the count.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            d1 = formatter.parse(newsDate1);
            d2 = formatter.parse(newsDate2);

            long diff = d2.getTime() - d1.getTime();

            // TimeUnit.convert truncates toward zero, and both values are midnights, so the result
            // is whole days. For example, 09:00 on one day to 08:00 two days later gives 2, and a
            // destination before the source gives a negative count.
            daysdiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return daysdiff;
    }

    /**
     * @param strSourceDate strSourceDate
     * @param gienFormat    gienFormat
     * @return boolean
     */
    public static boolean isGivenDatePassed(String strSourceDate, String gienFormat) {
        boolean isPassed = false;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(gienFormat);

            Date sdate = null;
            try {
                sdate = sdf.parse(strSourceDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date futureDate = new Date();

            // If parsing failed, sdate is null and this call throws NullPointerException, which
            // the outer catch swallows, so unparseable input returns false. A date equal to the
            // current instant also returns false.
            if (sdate.before(futureDate)) {
                isPassed = true;//means the given date has passed
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPassed;
    }

    /**
     * @param dat dat
     * @return String
     */
    public static String convertIntoSpecificDateFormat(String dat, String inputFormat, String outputFormat) {
        // Starts as the input, so any parse or pattern failure returns the original string
        // unchanged.
        String finalString = dat;
        try {
            Date date = new SimpleDateFormat(inputFormat, Locale.US).parse(dat);
            SimpleDateFormat date_formatter = new SimpleDateFormat(outputFormat, Locale.US);
            finalString = date_formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalString;
    }

    public static String convertDateToString(Date date, String format) {
        SimpleDateFormat date_formatter = new SimpleDateFormat(format, Locale.US);
        return date_formatter.format(date);
    }

    /**
     * @param dat dat
     * @return Date
     */
    public static Date convertStringToGivenDateFormat(String dat, String currentdateformat, String formatNeeded) {
        SimpleDateFormat date_formatter = new SimpleDateFormat(currentdateformat, Locale.US);
        Date date = null;
        try {
            date = date_formatter.parse(dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat date_formatter_1 = new SimpleDateFormat(formatNeeded, Locale.US);
        Date finalDate = null;

        try {
            // Formatting and then reparsing with formatNeeded keeps only the fields that pattern
            // holds; for example, MM/dd/yyyy resets the time to local midnight. If the first parse
            // failed, date is null, formatting throws, and null is returned.
            finalDate = date_formatter_1.parse(date_formatter_1.format(date));
        } catch (Exception e) {

        }

        return finalDate;
    }


    /**
     * @param datas datas
     * @param p     p
     * @return boolean
     * @throws ParseException ParseException
     */
    public static boolean isDateExpired(String datas, String p) throws ParseException {
        SimpleDateFormat myFormat = new SimpleDateFormat(p);
        Date date = myFormat.parse(datas);
        Calendar myDate = Calendar.getInstance();
        myDate.setTime(date);

        //get current calendar
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        // A date on the same calendar day in the default zone returns true even if datas holds an
        // earlier time. Otherwise only a later instant returns true, so the result is true for
        // today or the future.
        if ((myDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) && myDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) && myDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))) {
            //it is today
            return true;
        }


        return myDate.after(today);
    }


    /**
     * @return String
     */
    public static String getCurrenttimeInGmt() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        Date d = new Date();
        return sdf.format(d);

    }


    /**
     * @param stamp stamp
     * @return String
     */
    public static String convertMilitoGivenDateFormat(long stamp, String formatNeeded) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatNeeded, Locale.US);
        // stamp is milliseconds since the epoch and is formatted in UTC; for example, 3600000 with
        // HH:mm gives 01:00.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        Date currenTimeZone = calendar.getTime();
        return sdf.format(currenTimeZone);
    }

    public static String getCurrentDateInGivenFormat(String formatneeded) {
        String date = "";
        try {
            // Unlike getCureentDateInGivenFormat, this uses the default zone and locale. An
            // invalid pattern throws IllegalArgumentException, which is caught here, and the empty
            // string is returned.
            SimpleDateFormat sdf = new SimpleDateFormat(formatneeded);
            Calendar calendar = Calendar.getInstance();
            date = sdf.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }


    public static String getNewFeatureTimeStamp() {
        Date date = new Date();
        // aa prints the same marker as a, so the output matches getCurrenttimeInGmt at the same
        // instant.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String stamp = sdf.format(date);
        return stamp;

    }

}
