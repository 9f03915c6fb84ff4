/*
 * Stand-in for com.prolificinteractive.materialcalendarview (a month calendar library whose needed
 * version no reachable registry serves): the label of a weekday column.
 */
package com.prolificinteractive.materialcalendarview.format;

public interface WeekDayFormatter {

  /** dayOfWeek is a java.util.Calendar day constant, Calendar.SUNDAY to Calendar.SATURDAY. */
  CharSequence format(int dayOfWeek);
}
