/*
 * Stand-in for com.alamkanak.weekview (a week timeline library that no reachable registry serves):
 * WeekView asks its MonthChangeListener for the events of the month of the first day it shows,
 * once per month until its data set changes.
 */
package com.alamkanak.weekview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthLoader {

  public interface MonthChangeListener {

    /** newMonth is 1-based: 1 is January. */
    List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
  }

  private final MonthChangeListener listener;
  private final Map<Integer, List<? extends WeekViewEvent>> eventsByMonth = new HashMap<>();

  MonthLoader(MonthChangeListener listener) {
    this.listener = listener;
  }

  /**
   * The events of the month of firstDay: one period per refresh, as in the version of the library
   * that the app calls (its listener holds one month at a time).
   */
  List<WeekViewEvent> eventsFor(Calendar firstDay) {
    int key = firstDay.get(Calendar.YEAR) * 12 + firstDay.get(Calendar.MONTH);
    List<? extends WeekViewEvent> month = eventsByMonth.get(key);
    if (month == null) {
      month = listener.onMonthChange(firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH) + 1);
      eventsByMonth.put(key, month != null ? month : new ArrayList<WeekViewEvent>());
    }
    return new ArrayList<WeekViewEvent>(eventsByMonth.get(key));
  }

  void clear() {
    eventsByMonth.clear();
  }
}
