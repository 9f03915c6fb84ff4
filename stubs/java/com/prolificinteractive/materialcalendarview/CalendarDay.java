/*
 * Stand-in for com.prolificinteractive.materialcalendarview (a month calendar library whose needed
 * version no reachable registry serves): one date, with a 1-based month (1 is January).
 */
package com.prolificinteractive.materialcalendarview;

import java.util.Calendar;

public final class CalendarDay {

  private final int year;
  private final int month;
  private final int day;

  private CalendarDay(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  public static CalendarDay from(int year, int month, int day) {
    // Any numbers make a date here, even month 13 or February 30; the library's LocalDate-backed
    // CalendarDay throws on those.
    return new CalendarDay(year, month, day);
  }

  static CalendarDay from(Calendar calendar) {
    return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
        calendar.get(Calendar.DAY_OF_MONTH));
  }

  public int getYear() {
    return year;
  }

  /** 1-based: 1 is January. */
  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof CalendarDay && ((CalendarDay) o).year == year
        && ((CalendarDay) o).month == month && ((CalendarDay) o).day == day;
  }

  @Override
  public int hashCode() {
    return (year * 100 + month) * 100 + day;
  }

  @Override
  public String toString() {
    return "CalendarDay{" + year + "-" + month + "-" + day + "}";
  }
}
