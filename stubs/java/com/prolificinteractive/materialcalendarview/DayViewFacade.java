/*
 * Stand-in for com.prolificinteractive.materialcalendarview (a month calendar library whose needed
 * version no reachable registry serves): what a DayViewDecorator may change on a day cell, a span
 * over the day's number (e.g. a LineBackgroundSpan that draws dots) and the cell's background.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {

  final List<Object> spans = new ArrayList<>();
  Drawable background;

  DayViewFacade() {
  }

  public void addSpan(Object span) {
    spans.add(span);
  }

  public void setBackgroundDrawable(Drawable drawable) {
    // A null drawable is kept here; the library's facade throws IllegalArgumentException for null
    // instead.
    background = drawable;
  }
}
