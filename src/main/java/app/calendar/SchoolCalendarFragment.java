/*
 * Drives the school calendar screen, with a month grid and a week view that share one
 * CalendarViewModel. Paging either widget asks the view model to load that period. Its answer sets
 * events and then dateColors, whose observer redraws the month grid's date decorators and tells
 * the week view its data changed, so the week view reads events again through onMonthChange.
 * Tapping a colored date or an event lists that day's filtered schedules in ScheduleListFragment.
 * Long presses, the add-event action and taps on empty week-view space open AddEventFragment for
 * that date.
 */
package app.calendar;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import constants.AppConstants;
import databinding.SchoolCalendarBinding;
import decorators.ColorDecorator;
import decorators.DefaultDecorator;
import io.reactivex.disposables.CompositeDisposable;
import event.AddEventFragment;
import core.AppExecutors;
import logging.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import schedule.ScheduleListFragment;
import io.reactivex.schedulers.Schedulers;
import base.BaseFragment;
import util.DateUtils2;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekViewEvent;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;

public class SchoolCalendarFragment extends BaseFragment implements MonthLoader.MonthChangeListener {

  private CalendarViewModel viewModel;
  private WeekView weekView;
  private MaterialCalendarView monthView;
  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * When monthView is true the compact header is used; setupWeekView passes false.
   */
  private void configureTimeFormat(boolean monthView, WeekView weekView) {
    weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
      @Override
      public String interpretDate(Calendar date) {
        String dayOfWeek = new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime());
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat(" d/M", Locale.getDefault());
        // Names of four or more letters are cut to three; for example, a locale giving "Tues"
        // shows "Tue".
        if (dayOfWeek != null && dayOfWeek.length() >= 4) {
          dayOfWeek = dayOfWeek.substring(0, 3);
        }
        if (monthView) {
          if (TextUtils.isEmpty(dayOfWeek)) {
            dayOfWeek = "";
          } else {
            dayOfWeek = String.valueOf(dayOfWeek.charAt(0));
          }
        }
        // For example, Tuesday 5 March gives "Tue 5/3", or "T 5/3" when monthView is true.
        return dayOfWeek + dayMonthFormat.format(date.getTime());
      }

      @Override
      public String interpretTime(int hour, int minutes) {
        // Hours are not padded but minutes are: 9 and 5 give "9:05".
        return hour + ":" + String.format("%02d", minutes);
      }
    });
  }

  private void loadEventsForDateAsync(CalendarDay calendarDay) {
    AppExecutors.getInstance().diskIO().execute(() -> loadDayEventsFor(calendarDay));
  }

  private void loadDayEvents(String date) {
    // The result is observed on the main thread so the fragment transaction in showDayEvents runs
    // there. The subscription lives in disposables, which onDestroyView clears.
    disposables.add(viewModel.getSchedulesForDay(date)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(schedules -> showDayEvents(date, schedules)));
  }

  private void loadEventDayAsync(WeekViewEvent event) {
    AppExecutors.getInstance().diskIO().execute(() -> loadEventDay(event));
  }

  private void setupMonthView(MaterialCalendarView materialCalendarView) {
    materialCalendarView
        .setHeaderTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Header_medium);
    materialCalendarView
        .setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_Date_Big);
    materialCalendarView
        .setWeekDayTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_WeekDay_small);
    materialCalendarView.setShowOtherDates(7);
    materialCalendarView.setSelectionMode(1);
    materialCalendarView.setDynamicHeightEnabled(true);
    materialCalendarView.setWeekDayFormatter(AppConstants.WEEK_DAY);
    // renderDateColors drops this default decorator and adds it back each time.
    materialCalendarView.addDecorator(new DefaultDecorator());
    materialCalendarView.setOnMonthChangedListener(this::onMonthChanged);
    materialCalendarView.setOnDateChangedListener(this::onDateSelected);
    materialCalendarView.setOnDateLongClickListener(this::onDateLongClicked);
  }

  private void setupWeekView(WeekView weekView) {
    weekView.setOnEventClickListener(this::onEventClicked);
    // The fragment itself supplies the week view's events, through onMonthChange.
    weekView.setMonthChangeListener(this);
    configureTimeFormat(false, weekView);
    weekView.setTextColorPicker(SchoolCalendarFragment::textColorFor);
    weekView.setAddEventClickListener(this::onAddEventClicked);
    weekView.setEmptyViewClickListener(this::onEmptyViewClicked);
  }

  private boolean isEventInMonth(WeekViewEvent event, int newYear, int newMonth) {
    // && binds tighter than ||, so an event counts when its start or its end falls in the month.
    // newMonth is one-based; for example, 3 matches Calendar.MONTH 2.
    return event.getStartTime().get(Calendar.YEAR) == newYear
        && event.getStartTime().get(Calendar.MONTH) == newMonth - 1
        || event.getEndTime().get(Calendar.YEAR) == newYear
        && event.getEndTime().get(Calendar.MONTH) == newMonth - 1;
  }

  /**
   * Paging the month reloads the data. In month mode the week view follows, so both widgets show
   * the same period. In week mode the hidden month grid follows the week view, which loads its own
   * months (onMonthChange).
   */
  private void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
    if(viewModel.getViewMode().get() == CalendarViewMode.MONTH_VIEW){
      viewModel.loadEventsForDayAsync(date);
      weekView.goToDate(DateUtils2.toCalendar(date));
    }
  }

  private void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
    // Only dates with an entry in dateColors open the day list, that is, dates with at least one
    // schedule of a valid type. This holds even when all their colors are filtered out.
    if (selected && viewModel.dateColors.getValue().containsKey(date)) {
      loadEventsForDateAsync(date);
    }
  }

  private void onDateLongClicked(MaterialCalendarView widget, CalendarDay date) {
    Logger.tag("SchoolCalendarFragment")
        .d("setOnDateLongClickListener() called with: date = [" + date + "]");
    showAddEvent(DateUtils2.calendarDayToString(date));
  }

  private void onEmptyViewClicked(Calendar date) {
    Logger.tag("SchoolCalendarFragment")
        .d("onEmptyViewClicked() called with: date = [" + date + "]");
    showAddEvent(DateUtils2.calendarToString(date));
  }

  private void onEventClicked(WeekViewEvent clickedEvent, RectF rectF) {
    Logger.tag("SchoolCalendarFragment")
        .d("weekView onEventClick() called with: event = [" + clickedEvent + "], eventRect = ["
            + rectF + "]");
    loadEventDayAsync(clickedEvent);
  }

  private static int textColorFor(WeekViewEvent e) {
    int c = e.getColor();
    // Text is black when 1 minus luminance/255 is below 0.2, that is, when luminance is above 204.
    // White (255,255,255) gives 0 and black text; pure red gives about 0.70 and white text.
    return 1 - (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255
        < 0.2 ? Color.BLACK : Color.WHITE;
  }

  private void onAddEventClicked(Calendar startTime, Calendar endTime) {
    Logger.tag("SchoolCalendarFragment")
        .d("onAddEventClicked() called with: startTime = [" + startTime + "], endTime = ["
            + endTime + "]");
    // Only the start time's day is passed; the end time is not used.
    showAddEvent(DateUtils2.calendarToString(startTime));
  }

  private void renderDateColors(HashMap<CalendarDay, int[]> colorsByDate) {
    // removeDecorators drops every decorator, the default one too, so that one is added again
    // after the colored ones.
    monthView.removeDecorators();
    List<ColorDecorator> decorators = new ArrayList<>();
    for (Map.Entry<CalendarDay, int[]> entry : colorsByDate.entrySet()) {
      // Each date gets one decorator carrying that date's color array, which may be empty.
      decorators.add(new ColorDecorator(Collections.singleton(entry.getKey()), entry.getValue()));
    }
    monthView.addDecorators(decorators);
    monthView.addDecorator(new DefaultDecorator());
    // Lets the week view read viewModel.events again, which applyEvents set before posting these
    // colors.
    weekView.notifyDatasetChanged();
  }

  private void loadEventDay(WeekViewEvent event) {
    // An event is listed under the day it starts, even if it ends on a later one.
    String date = DateUtils2.calendarToString(event.getStartTime());
    loadDayEvents(date);
  }

  private void loadDayEventsFor(CalendarDay calendarDay) {
    Date date = DateUtils2.toDate(calendarDay);
    // This text must match a schedule's date text for filterSchedules to pick that schedule up.
    String dayEvent = DateUtils2.dateToString(date);
    loadDayEvents(dayEvent);
  }

  private void showDayEvents(String date, ArrayList<Schedule> schedules) {
    addFragment(ScheduleListFragment.newInstance(schedules, date), R.id.container,
        "DayEventsFragment");
  }

  public static SchoolCalendarFragment newInstance() {
    return new SchoolCalendarFragment();
  }

  private void showAddEvent(String date) {
    addFragment(AddEventFragment.newInstance(date), R.id.container,
        "AddEventFragment");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model is scoped to this fragment, so it and its cached periods outlive view
    // recreation but not the fragment.
    viewModel = new ViewModelProvider(this).get(CalendarViewModel.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    SchoolCalendarBinding binding = SchoolCalendarBinding.inflate(inflater, container, false);
    binding.setLifecycleOwner(getViewLifecycleOwner());
    binding.setViewModel(viewModel);

    monthView = binding.monthView;
    setupMonthView(monthView);
    weekView = binding.weekView;
    setupWeekView(weekView);

    // The observer is tied to the view's lifecycle, so each recreated view observes afresh, and
    // LiveData hands it the latest colors once it starts.
    viewModel.dateColors.observe(getViewLifecycleOwner(), this::renderDateColors);
    // Only the first view asks for the month shown; later views rely on the cached data and the
    // observed colors.
    if (viewModel.isInitialLoad()) {
      viewModel.loadEventsForDayAsync(monthView.getCurrentDate());
    }

    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    // Clearing rather than disposing lets the same set hold the next view's subscriptions, and it
    // drops pending day-list results for this view.
    disposables.clear();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    resetToolbar();
    setToolbarTitle(R.string.title_school_calendar);
  }

  @Override
  public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
    // In week mode the month grid moves to day 1 of the month the week view asks for.
    if(viewModel.getViewMode().get() == CalendarViewMode.WEEK_VIEW){
      CalendarDay calendarDay = CalendarDay.from(newYear, newMonth, 1);
      monthView.setCurrentDate(calendarDay);
    }
    // The fetch runs in the background, so this call returns only the events already cached;
    // renderDateColors later brings in the rest.
    viewModel.loadMonthAsync(newYear, newMonth);
    List<WeekViewEvent> result = new ArrayList<>();
    for (WeekViewEvent event : viewModel.events) {
      if (isEventInMonth(event, newYear, newMonth)) {
        result.add(event);
      }
    }
    return result;
  }
}
