/*
 * Stand-in for com.prolificinteractive.materialcalendarview (a month calendar library whose needed
 * version no reachable registry serves): decides which day cells it decorates, and how.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

  boolean shouldDecorate(CalendarDay day);

  void decorate(DayViewFacade view);
}
