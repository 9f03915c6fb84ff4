/*
 * Which of the two calendar layouts the school calendar screen shows.
 */
package app.calendar;

public enum CalendarViewMode {
  MONTH_VIEW, WEEK_VIEW;
}
