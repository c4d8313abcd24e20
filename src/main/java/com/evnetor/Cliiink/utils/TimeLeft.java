package com.evnetor.Cliiink.utils;

/**
 * Time left before a date, split into days, hours and minutes (see DateDiff.getOfferTimeLeft).
 */
public class TimeLeft {
    private final int days;
    private final int hours;
    private final int minutes;

    public TimeLeft(int days, int hours, int minutes) {
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
