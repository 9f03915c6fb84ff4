/*
 * Stand-in for the event of com.alamkanak.weekview, a week timeline library that no reachable
 * registry serves: one entry of the timeline, from its start to its end time, in a colour.
 * Only the members that this app calls, plus the name the view draws.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {

  private final String id;
  private final String name;
  private final Calendar startTime;
  private final Calendar endTime;
  private int color;

  public WeekViewEvent(String id, String name, Calendar startTime, Calendar endTime) {
    this.id = id;
    this.name = name;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Package-private here; the library's event has a public getName.
   */
  String getName() {
    return name;
  }

  public Calendar getStartTime() {
    return startTime;
  }

  public Calendar getEndTime() {
    return endTime;
  }

  /** 0 until set: the view then draws it in its default colour. */
  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  @Override
  public String toString() {
    return "WeekViewEvent{" + id + ", " + name + "}";
  }
}
