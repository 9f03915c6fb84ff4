/*
 * Stand-in for the month calendar view of com.prolificinteractive.materialcalendarview, in the
 * version this app calls (1-based months, long press), which no reachable registry serves. Written
 * from this app's calls only: a header with the month and arrows to page it, a row of weekday labels
 * and a grid of day cells that its decorators mark; it reports the month shown, a selected date and
 * a long-pressed date.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

  public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
  }

  public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
  }

  public interface OnDateLongClickListener {
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
  }

  /**
   * This is a fixed fill for the selected day; the library draws its selector in
   * mcv_selectionColor, which defaults to the theme's accent color.
   */
  private static final int SELECTION_COLOR = 0x663F51B5;

  private final TextView title;
  private final TextView[] weekDayLabels = new TextView[7];
  private final LinearLayout[] rows = new LinearLayout[6];
  private final TextView[] cells = new TextView[42];
  private final List<DayViewDecorator> decorators = new ArrayList<>();

  private Calendar month;
  private CalendarDay selectedDate;
  private int showOtherDates;
  private int selectionMode = 1;
  private boolean dynamicHeight;
  private WeekDayFormatter weekDayFormatter = dayOfWeek -> {
    Calendar day = Calendar.getInstance();
    day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    return new SimpleDateFormat("EEE", Locale.getDefault()).format(day.getTime());
  };
  private OnDateSelectedListener dateSelectedListener;
  private OnMonthChangedListener monthChangedListener;
  private OnDateLongClickListener dateLongClickListener;

  /**
   * The mcv_ attributes set in XML, such as mcv_showOtherDates or mcv_selectionMode, are not read
   * here, unlike the library's constructor, which applies them.
   */
  public MaterialCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    LinearLayout header = new LinearLayout(context);
    header.addView(arrow("\u2039", -1));
    title = cell(header);
    title.setGravity(Gravity.CENTER);
    header.addView(arrow("\u203a", 1));
    addView(header);
    LinearLayout weekDays = new LinearLayout(context);
    for (int i = 0; i < 7; i++) {
      weekDayLabels[i] = cell(weekDays);
    }
    addView(weekDays);
    int minHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    for (int row = 0; row < 6; row++) {
      rows[row] = new LinearLayout(context);
      for (int i = row * 7; i < row * 7 + 7; i++) {
        TextView cell = cells[i] = cell(rows[row]);
        cell.setMinHeight(minHeight);
        cell.setOnClickListener(v -> onDayClicked((CalendarDay) v.getTag()));
        cell.setOnLongClickListener(v -> onDayLongClicked((CalendarDay) v.getTag()));
      }
      addView(rows[row]);
    }
    month = Calendar.getInstance();
    month.set(Calendar.DAY_OF_MONTH, 1);
    refresh();
  }

  private TextView cell(LinearLayout row) {
    TextView cell = new TextView(getContext());
    cell.setGravity(Gravity.CENTER);
    row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    return cell;
  }

  private TextView arrow(String text, int months) {
    TextView arrow = new TextView(getContext());
    arrow.setText(text);
    arrow.setTextSize(24);
    arrow.setPadding(32, 0, 32, 0);
    arrow.setOnClickListener(v -> {
      Calendar target = (Calendar) month.clone();
      target.add(Calendar.MONTH, months);
      setCurrentDate(CalendarDay.from(target));
    });
    return arrow;
  }

  public void setHeaderTextAppearance(int resId) {
    TextViewCompat.setTextAppearance(title, resId);
  }

  public void setDateTextAppearance(int resId) {
    for (TextView cell : cells) {
      TextViewCompat.setTextAppearance(cell, resId);
    }
  }

  public void setWeekDayTextAppearance(int resId) {
    for (TextView label : weekDayLabels) {
      TextViewCompat.setTextAppearance(label, resId);
    }
  }

  /** Any value but 0 shows the days of the months before and after, faded; 0 leaves them blank. */
  public void setShowOtherDates(int showOtherDates) {
    // Any nonzero value shows the other months' days here; the library reads the value as flags,
    // and only values with the SHOW_OTHER_MONTHS bit (1) show them.
    this.showOtherDates = showOtherDates;
    refresh();
  }

  /** 0: taps select nothing; otherwise a tap selects that one date. */
  public void setSelectionMode(int selectionMode) {
    // Every nonzero mode selects one date here; in the library, 2 (multiple) and 3 (range) select
    // several dates.
    this.selectionMode = selectionMode;
  }

  /** With true, only the weeks of the shown month take a row; otherwise always six rows. */
  public void setDynamicHeightEnabled(boolean dynamicHeight) {
    this.dynamicHeight = dynamicHeight;
    refresh();
  }

  public void setWeekDayFormatter(WeekDayFormatter weekDayFormatter) {
    this.weekDayFormatter = weekDayFormatter;
    refresh();
  }

  public void addDecorator(DayViewDecorator decorator) {
    decorators.add(decorator);
    refresh();
  }

  public void addDecorators(Collection<? extends DayViewDecorator> decorators) {
    this.decorators.addAll(decorators);
    refresh();
  }

  public void removeDecorators() {
    decorators.clear();
    refresh();
  }

  public void setOnDateChangedListener(OnDateSelectedListener listener) {
    dateSelectedListener = listener;
  }

  public void setOnMonthChangedListener(OnMonthChangedListener listener) {
    monthChangedListener = listener;
  }

  public void setOnDateLongClickListener(OnDateLongClickListener listener) {
    dateLongClickListener = listener;
  }

  /** The first day of the month shown. */
  public CalendarDay getCurrentDate() {
    return CalendarDay.from(month);
  }

  /** Shows the month of that date; a month other than the one shown is reported as a change. */
  public void setCurrentDate(CalendarDay date) {
    // A null date throws NullPointerException here; the library's setCurrentDate returns without
    // doing anything for null.
    if (date.getYear() == month.get(Calendar.YEAR)
        && date.getMonth() == month.get(Calendar.MONTH) + 1) {
      return;
    }
    month.set(date.getYear(), date.getMonth() - 1, 1);
    refresh();
    if (monthChangedListener != null) {
      monthChangedListener.onMonthChanged(this, getCurrentDate());
    }
  }

  private void onDayClicked(CalendarDay date) {
    if (selectionMode == 0) {
      return;
    }
    selectedDate = date;
    refresh();
    if (dateSelectedListener != null) {
      dateSelectedListener.onDateSelected(this, date, true);
    }
  }

  private boolean onDayLongClicked(CalendarDay date) {
    if (dateLongClickListener == null) {
      return false;
    }
    dateLongClickListener.onDateLongClick(this, date);
    return true;
  }

  private void refresh() {
    title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
    Calendar day = (Calendar) month.clone();
    int firstDayOfWeek = day.getFirstDayOfWeek();
    for (int i = 0; i < 7; i++) {
      weekDayLabels[i].setText(weekDayFormatter.format((firstDayOfWeek - 1 + i) % 7 + 1));
    }
    day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
    for (int i = 0; i < cells.length; i++, day.add(Calendar.DATE, 1)) {
      CalendarDay date = CalendarDay.from(day);
      boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
      if (i % 7 == 0) {
        rows[i / 7].setVisibility(inMonth || i < 7 || !dynamicHeight ? VISIBLE : GONE);
      }
      TextView cell = cells[i];
      cell.setTag(date);
      cell.setVisibility(inMonth || showOtherDates != 0 ? VISIBLE : INVISIBLE);
      cell.setAlpha(inMonth ? 1f : 0.4f);
      DayViewFacade facade = new DayViewFacade();
      for (DayViewDecorator decorator : decorators) {
        if (decorator.shouldDecorate(date)) {
          decorator.decorate(facade);
        }
      }
      SpannableString text = new SpannableString(String.valueOf(date.getDay()));
      for (Object span : facade.spans) {
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      cell.setText(text);
      Drawable background = facade.background;
      if (background != null && background.getConstantState() != null) {
        background = background.getConstantState().newDrawable();
      }
      cell.setBackground(date.equals(selectedDate) ? new ColorDrawable(SELECTION_COLOR) : background);
    }
  }
}
