/*
 * Stand-in for com.alamkanak.weekview (a week timeline library that no reachable registry serves):
 * WeekView asks its MonthChangeListener for the events of each month that the days it shows touch,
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

  /** The events of every month that the days from firstDay, days long, touch; each month asked once. */
  List<WeekViewEvent> eventsFor(Calendar firstDay, int days) {
    List<WeekViewEvent> events = new ArrayList<>();
    Calendar day = (Calendar) firstDay.clone();
    int lastKey = -1;
    for (int i = 0; i < days; i++, day.add(Calendar.DATE, 1)) {
      int key = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
      if (key == lastKey) {
        continue;
      }
      lastKey = key;
      List<? extends WeekViewEvent> month = eventsByMonth.get(key);
      if (month == null) {
        month = listener.onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
        eventsByMonth.put(key, month != null ? month : new ArrayList<WeekViewEvent>());
      }
      for (WeekViewEvent event : eventsByMonth.get(key)) {
        if (!events.contains(event)) {
          events.add(event);
        }
      }
    }
    return events;
  }

  void clear() {
    eventsByMonth.clear();
  }
}
