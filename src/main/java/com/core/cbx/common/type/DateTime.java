/*
 * Holds a wall-clock date and time as six plain fields and turns it into an instant only when a
 * zone is given. forInstant reads the fields from an instant seen in a zone, and getMilliseconds
 * goes the other way. Formatting, equality and hashing all go through the UTC instant, so they
 * never depend on the JVM's default zone.
 */
package com.core.cbx.common.type;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date and time of day without a time zone; a zone is given when it becomes an instant.
 */
public class DateTime implements Serializable {

	private static final long serialVersionUID = -2718282174912553417L;

	private final int year;
	private final int month;
	private final int day;
	private final int hour;
	private final int minute;
	private final int second;

	/**
	 * Month is 1 to 12.
	 */
	public DateTime(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/**
	 * The local date and time that the instant shows in the zone.
	 */
	public static DateTime forInstant(Date date, TimeZone zone) {
		Calendar c = Calendar.getInstance(zone);
		c.setTime(date);
		// Calendar months run 0 to 11, so one is added to keep this class's 1 to 12.
		return new DateTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public long getMilliseconds(TimeZone zone) {
		Calendar c = Calendar.getInstance(zone);
		// Without clear() the calendar keeps the current time's milliseconds, and two equal values
		// could give different instants.
		c.clear();
		// The default lenient calendar rolls out-of-range fields over, e.g. month 13 becomes month
		// 1 of the next year.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	public String format(String pattern, Locale locale) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
		// Formatter and instant share UTC, so the output shows the stored fields unshifted.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(getMilliseconds(TimeZone.getTimeZone("UTC"))));
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}

	@Override
	public boolean equals(Object o) {
		// Equal when the UTC instants match, so fields that roll over to the same time, such as
		// minute 60 and the next hour's minute 0, are equal.
		return o instanceof DateTime && ((DateTime) o).getMilliseconds(TimeZone.getTimeZone("UTC")) == getMilliseconds(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public int hashCode() {
		return Long.valueOf(getMilliseconds(TimeZone.getTimeZone("UTC"))).hashCode();
	}
}
