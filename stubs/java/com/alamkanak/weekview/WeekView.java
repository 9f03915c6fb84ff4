/*
 * Stand-in for the week timeline view of com.alamkanak.weekview, a library that no reachable
 * registry serves. Written from this app's calls only: it shows seven days from the date it goes to
 * (today at first), the 24 hours of each day fitted to its height, and the events that its
 * MonthChangeListener gives for the months those days touch. It reports a tap on an event, on an
 * empty hour slot (which then shows a "+" add-event area for that hour) and on that add-event area;
 * a horizontal swipe moves a week.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {

  public interface EventClickListener {
    void onEventClick(WeekViewEvent event, RectF eventRect);
  }

  public interface EmptyViewClickListener {
    void onEmptyViewClicked(Calendar time);
  }

  public interface AddEventClickListener {
    void onAddEventClicked(Calendar startTime, Calendar endTime);
  }

  public interface TextColorPicker {
    int getTextColor(WeekViewEvent event);
  }

  /**
   * Always seven columns; the library shows a configurable number of days, three by default.
   */
  private static final int DAYS = 7;
  private static final long HOUR = 3600000L;
  private static final int DEFAULT_EVENT_COLOR = Color.rgb(0x3F, 0x51, 0xB5);

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float density;
  private final int touchSlop;

  private Calendar firstDay = startOfDay(Calendar.getInstance());
  private Calendar addEventStart;
  private int addEventColumn;
  private MonthLoader monthLoader;
  private DateTimeInterpreter dateTimeInterpreter = new DateTimeInterpreter() {
    @Override
    public String interpretDate(Calendar date) {
      return new SimpleDateFormat("EEE d/M", Locale.getDefault()).format(date.getTime());
    }

    @Override
    public String interpretTime(int hour, int minutes) {
      return String.format(Locale.getDefault(), "%d:%02d", hour, minutes);
    }
  };
  private TextColorPicker textColorPicker;
  private EventClickListener eventClickListener;
  private EmptyViewClickListener emptyViewClickListener;
  private AddEventClickListener addEventClickListener;
  private float downX;
  private float downY;

  /**
   * The attributes only go to View, so sizes, text size and colours here are fixed; the library
   * reads them from its XML attributes.
   */
  public WeekView(Context context, AttributeSet attrs) {
    super(context, attrs);
    density = context.getResources().getDisplayMetrics().density;
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    paint.setTextSize(11 * density);
  }

  public void setDateTimeInterpreter(DateTimeInterpreter dateTimeInterpreter) {
    this.dateTimeInterpreter = dateTimeInterpreter;
    invalidate();
  }

  public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
    monthLoader = new MonthLoader(listener);
    invalidate();
  }

  public void setTextColorPicker(TextColorPicker textColorPicker) {
    this.textColorPicker = textColorPicker;
    invalidate();
  }

  public void setOnEventClickListener(EventClickListener listener) {
    eventClickListener = listener;
  }

  public void setEmptyViewClickListener(EmptyViewClickListener listener) {
    emptyViewClickListener = listener;
  }

  public void setAddEventClickListener(AddEventClickListener listener) {
    addEventClickListener = listener;
  }

  /** Shows the seven days from that date's day on. */
  public void goToDate(Calendar date) {
    firstDay = startOfDay(date);
    addEventStart = null;
    invalidate();
  }

  /** Asks the listener again for the months shown, at the next drawing. */
  public void notifyDatasetChanged() {
    if (monthLoader != null) {
      monthLoader.clear();
    }
    invalidate();
  }

  private static Calendar startOfDay(Calendar time) {
    Calendar day = (Calendar) time.clone();
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return day;
  }

  private float headerHeight() {
    return 36 * density;
  }

  private float timeColumnWidth() {
    return 40 * density;
  }

  private float dayWidth() {
    return (getWidth() - timeColumnWidth()) / DAYS;
  }

  private float hourHeight() {
    // All 24 hours are fitted to the view's height with no vertical scrolling, unlike the library,
    // whose hours have a set height and scroll.
    return (getHeight() - headerHeight()) / 24;
  }

  private Calendar day(int index) {
    Calendar day = (Calendar) firstDay.clone();
    day.add(Calendar.DATE, index);
    return day;
  }

  /** Where the part of [start, end) that falls on the day of that column is drawn. */
  private RectF slotRect(int column, long start, long end) {
    long dayStart = day(column).getTimeInMillis();
    float left = timeColumnWidth() + column * dayWidth();
    float top = headerHeight() + (start - dayStart) * hourHeight() / HOUR;
    float bottom = headerHeight() + (end - dayStart) * hourHeight() / HOUR;
    return new RectF(left + 1, top, left + dayWidth() - 1, Math.max(bottom, top + hourHeight() / 2));
  }

  private static final class EventRect {
    final WeekViewEvent event;
    final RectF rect;

    EventRect(WeekViewEvent event, RectF rect) {
      this.event = event;
      this.rect = rect;
    }
  }

  /** Each event's rectangle per day that it touches, in drawing order. */
  private List<EventRect> eventRects() {
    List<EventRect> rects = new ArrayList<>();
    if (monthLoader == null || getWidth() == 0 || getHeight() == 0) {
      return rects;
    }
    List<WeekViewEvent> events = monthLoader.eventsFor(firstDay, DAYS);
    for (int column = 0; column < DAYS; column++) {
      long dayStart = day(column).getTimeInMillis();
      long dayEnd = day(column + 1).getTimeInMillis();
      for (WeekViewEvent event : events) {
        long start = event.getStartTime().getTimeInMillis();
        long end = event.getEndTime().getTimeInMillis();
        // Overlapping events are drawn over each other across the whole column; the library sets
        // them side by side.
        if (start < dayEnd && (end > dayStart || start >= dayStart)) {
          rects.add(new EventRect(event,
              slotRect(column, Math.max(start, dayStart), Math.min(end, dayEnd))));
        }
      }
    }
    return rects;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.WHITE);
    float textSize = paint.getTextSize();
    paint.setColor(Color.LTGRAY);
    for (int hour = 0; hour < 24; hour++) {
      float y = headerHeight() + hour * hourHeight();
      canvas.drawLine(timeColumnWidth(), y, getWidth(), y, paint);
    }
    long today = startOfDay(Calendar.getInstance()).getTimeInMillis();
    for (int column = 0; column <= DAYS; column++) {
      float x = Math.min(timeColumnWidth() + column * dayWidth(), getWidth() - 1);
      paint.setColor(Color.LTGRAY);
      canvas.drawLine(x, 0, x, getHeight(), paint);
      if (column == DAYS) {
        break;
      }
      paint.setColor(day(column).getTimeInMillis() == today ? DEFAULT_EVENT_COLOR : Color.DKGRAY);
      // The label on two lines at its first space ("Wed" over "16/12"), each centred in the column.
      String[] lines = dateTimeInterpreter.interpretDate(day(column)).split(" ", 2);
      for (int line = 0; line < lines.length; line++) {
        float y = (headerHeight() - lines.length * textSize) / 2 + (line + 0.85f) * textSize;
        canvas.drawText(lines[line], x + Math.max(2, (dayWidth() - paint.measureText(lines[line])) / 2), y, paint);
      }
    }
    paint.setColor(Color.DKGRAY);
    for (int hour = 0; hour < 24; hour++) {
      float y = headerHeight() + hour * hourHeight();
      canvas.drawText(dateTimeInterpreter.interpretTime(hour, 0), 2, y + textSize, paint);
    }
    for (EventRect eventRect : eventRects()) {
      WeekViewEvent event = eventRect.event;
      RectF rect = eventRect.rect;
      paint.setColor(event.getColor() != 0 ? event.getColor() : DEFAULT_EVENT_COLOR);
      canvas.drawRect(rect, paint);
      paint.setColor(textColorPicker != null ? textColorPicker.getTextColor(event) : Color.WHITE);
      canvas.save();
      canvas.clipRect(rect);
      canvas.drawText(String.valueOf(event.getName()), rect.left + 2, rect.top + textSize, paint);
      canvas.restore();
    }
    RectF addArea = addEventArea();
    if (addArea != null) {
      paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
      canvas.drawRect(addArea, paint);
      paint.setColor(Color.DKGRAY);
      canvas.drawText("+", addArea.centerX(), addArea.centerY() + textSize / 2, paint);
    }
  }

  private RectF addEventArea() {
    if (addEventStart == null) {
      return null;
    }
    long start = addEventStart.getTimeInMillis();
    return slotRect(addEventColumn, start, start + HOUR);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downY = event.getY();
    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      float dx = event.getX() - downX;
      float dy = event.getY() - downY;
      // A swipe wider than a day column jumps a whole week on release, where the library scrolls
      // with the finger and snaps to days.
      if (Math.abs(dx) > dayWidth() && Math.abs(dx) > Math.abs(dy)) {
        firstDay.add(Calendar.DATE, dx < 0 ? DAYS : -DAYS);
        addEventStart = null;
        invalidate();
      } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
        performClick();
        onTap(event.getX(), event.getY());
      }
    }
    return true;
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  private void onTap(float x, float y) {
    if (x < timeColumnWidth() || y < headerHeight()) {
      return;
    }
    RectF addArea = addEventArea();
    if (addArea != null && addArea.contains(x, y)) {
      Calendar end = (Calendar) addEventStart.clone();
      end.add(Calendar.HOUR_OF_DAY, 1);
      Calendar start = addEventStart;
      addEventStart = null;
      invalidate();
      if (addEventClickListener != null) {
        addEventClickListener.onAddEventClicked(start, end);
      }
      return;
    }
    List<EventRect> rects = eventRects();
    for (int i = rects.size() - 1; i >= 0; i--) {
      if (rects.get(i).rect.contains(x, y)) {
        if (eventClickListener != null) {
          eventClickListener.onEventClick(rects.get(i).event, new RectF(rects.get(i).rect));
        }
        return;
      }
    }
    int column = Math.min(DAYS - 1, (int) ((x - timeColumnWidth()) / dayWidth()));
    Calendar time = day(column);
    time.set(Calendar.HOUR_OF_DAY, Math.min(23, (int) ((y - headerHeight()) / hourHeight())));
    addEventStart = addEventClickListener != null ? (Calendar) time.clone() : null;
    addEventColumn = column;
    invalidate();
    if (emptyViewClickListener != null) {
      emptyViewClickListener.onEmptyViewClicked(time);
    }
  }
}
