/*
 * Turns date strings in the pattern yyyy-MM-dd'T'HH:mm into display text for offers. Parsing uses
 * the device's default time zone and locale. getFormattedDate reorders a date to day-month-year.
 * getOfferTimeLeft splits the gap from now into days, hours and minutes, which the listing method
 * formats through string resources. The two offers-left methods pass the raw count and start date
 * into a resource that the caller picks.
 */
package com.evnetor.Cliiink.utils;

import android.content.Context;

import com.evnetor.Cliiink.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateDiff {

    public static String getFormattedDate(String startDate) {
        // parse(String) only needs the start of the input to match, so any text after the minutes
        // is ignored. An input in year-month-dayThour:minute form comes back as day-month-year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        Date date = null;
        try {
            date = format.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing fails, date stays null and the caller gets an empty string rather than an
        // exception.
        if (date == null) {
            return "";
        }
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        return df.format(date);
    }

    public static String getOffersLeftAndDelayBetweenDatesForListing(Context context, Integer offersLeft, String startDate) {
        return getOffersLeftAndDelayBetweenDates(context, offersLeft, startDate, R.string.offer_last_listing);
    }

    public static String getOffersDelayBetweenDatesForListing(Context context, String startDate) {
        TimeLeft offerTimeLeft = getOfferTimeLeft(startDate);

        String timeLeft = context.getString(R.string.offer_time_left, offerTimeLeft.getDays(), offerTimeLeft.getHours(),
                offerTimeLeft.getMinutes());

        // A start date in the past yields negative parts, which put a minus sign into the
        // formatted text and select the outdated message. A date less than a minute past, or one
        // that is missing or does not parse, yields all zeros and is shown as time left.
        if (timeLeft.contains("-")) {
            return context.getString(R.string.outdated_offer);
        } else {
            return context.getString(R.string.offer_last, timeLeft);
        }
    }

    public static String getOffersLeftAndDelayBetweenDatesForDetail(Context context, Integer offersLeft, String startDate) {
        return getOffersLeftAndDelayBetweenDates(context, offersLeft, startDate, R.string.offer_last_detail);
    }

    /**
     * The start date goes into the format string as given, without reformatting; idString decides
     * between the listing and the detail wording.
     */
    private static String getOffersLeftAndDelayBetweenDates(Context context, Integer offersLeft, String startDate, int idString) {
        return context.getString(idString, offersLeft, startDate);
    }

    /**
     * Each unit is the remainder after the larger one. For example, 90,061,000 ms ahead gives 1
     * day, 1 hour, 1 minute. Past start dates give negative parts, since TimeUnit truncates toward
     * zero. A date that is missing or does not parse gives 0 for each part.
     */
    public static TimeLeft getOfferTimeLeft(String startDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

        Date start = null;
        try {
            if (startDate != null)
                start = format.parse(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (start == null) {
            return new TimeLeft(0, 0, 0);
        }

        Date now = new Date();

        // Positive when the start lies in the future, negative once it has passed.
        long millisLeft = start.getTime() - now.getTime();


        int daysInt = (int) TimeUnit.MILLISECONDS.toDays(millisLeft);

        // Whole hours minus the hours already counted in days: 26 hours ahead gives 1 day and 2
        // hours.
        int hoursInt = (int) (TimeUnit.MILLISECONDS.toHours(millisLeft) -
                TimeUnit.DAYS.toHours(daysInt));

        // Whole minutes minus those in whole hours, which leaves the minutes within the current
        // hour.
        int minutesInt = (int) (TimeUnit.MILLISECONDS.toMinutes(millisLeft) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisLeft)));

        return new TimeLeft(daysInt, hoursInt, minutesInt);
    }
}
