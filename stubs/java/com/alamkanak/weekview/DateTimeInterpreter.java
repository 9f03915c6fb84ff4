/*
 * Stand-in for com.alamkanak.weekview (a week timeline library that no reachable registry serves):
 * how WeekView labels its day columns and its hour rows.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {

  String interpretDate(Calendar date);

  String interpretTime(int hour, int minutes);
}
