package app.calendar;

import android.text.TextUtils;
import android.util.Pair;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.manager.ConfigManager;
import constants.AppConstants;
import io.reactivex.disposables.CompositeDisposable;
import core.AppExecutors;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.subscriber.GridRepository;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.schedulers.Schedulers;
import util.DateUtils2;
import com.alamkanak.weekview.WeekViewEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.config.MenuGroupSchoolCalendar;
import pt.fenbevio.matosinhosport.R;

/**
 * Holds the schedules of the periods fetched so far, the set of types for each date, and the three
 * type filters shared by both calendar widgets.
 */
public class CalendarViewModel extends ViewModel {

  List<WeekViewEvent> events = new ArrayList<>();
  MutableLiveData<HashMap<CalendarDay, int[]>> dateColors = new MutableLiveData<>(new HashMap<>());
  private CompositeDisposable disposables = new CompositeDisposable();
  private boolean initialLoad = true;
  private ObservableField<CalendarViewMode> viewMode = new ObservableField<>(CalendarViewMode.MONTH_VIEW);
  private final MutableLiveData<String> activitiesLabel = new MutableLiveData<>();
  private final MutableLiveData<String> eventsLabel = new MutableLiveData<>();
  private final MutableLiveData<String> otherLabel = new MutableLiveData<>();

  private HashMap<CalendarDay, Set<String>> typesByDate = new HashMap<>();
  private GridRepository repository;
  private Executor executor;
  private List<Schedule> schedules = new ArrayList<>();
  private MutableLiveData<Boolean> showActivities = new MutableLiveData<>();
  private MutableLiveData<Boolean> showEvents;
  private MutableLiveData<Boolean> showOther;
  private Date selectedDate;
  private final Map<String, List<Schedule>> schedulesByPeriod = new LinkedHashMap<>();
  /** Each period asked for, with the Date of its latest request. */
  private final Map<String, Date> latestRequests = new ConcurrentHashMap<>();

  /**
   * All three filters start on, so every type shows until the user unchecks one. Labels load once
   * for each view model.
   */
  public CalendarViewModel() {
    showActivities.setValue(true);
    showEvents = new MutableLiveData<>();
    showEvents.setValue(true);
    showOther = new MutableLiveData<>();
    showOther.setValue(true);
    repository = GridRepository.getInstance();
    executor = AppExecutors.getInstance().diskIO();
    loadFilterLabels();
  }

  /**
   * Each label comes from configuration and falls back to a bundled string when it is null or
   * empty. postValue delivers later, on the main thread.
   */
  private void loadFilterLabels() {
    MenuGroupSchoolCalendar schoolCalendarMenu = ConfigManager.getInstance()
        .getGridConfig()
        .getSchoolCalendar();
    String activities = schoolCalendarMenu.getLabelFilterActivities();
    activities = TextUtils.isEmpty(activities)
        ? App.getInstance().getString(R.string.calendar_event_activities) : activities;
    activitiesLabel.postValue(activities);
    String exams = schoolCalendarMenu.getLabelFilterEvents();
    exams = TextUtils.isEmpty(exams) ? App.getInstance().getString(R.string.calendar_event_events) : exams;
    eventsLabel.postValue(exams);
    String other = schoolCalendarMenu.getLabelFilterOther();
    other = TextUtils.isEmpty(other) ? App.getInstance().getString(R.string.calendar_event_other) : other;
    otherLabel.postValue(other);
  }

  /**
   * Nothing is filtered until the returned request is subscribed, on whatever scheduler the caller
   * picks.
   */
  public Single<ArrayList<Schedule>> getSchedulesForDay(String date) {
    return Single.create(callback -> filterSchedules(date, callback));
  }

  /**
   * Dates are compared as strings, ignoring case. Here type codes also ignore case, unlike
   * colorsByDate. A schedule can match at most one branch, so it is never added twice.
   */
  private void filterSchedules(String date, SingleEmitter<ArrayList<Schedule>> callback) {
    ArrayList<Schedule> filteredSchedules = new ArrayList<>();
    for (Schedule schedule : schedules) {
      if (schedule.getData().equalsIgnoreCase(date)) {
        String type = schedule.getTipo();
        if (showActivities.getValue() && "A".equalsIgnoreCase(type)) {
          filteredSchedules.add(schedule);
        }
        if (showEvents.getValue() && "E".equalsIgnoreCase(type)) {
          filteredSchedules.add(schedule);
        }
        if (showOther.getValue() && "O".equalsIgnoreCase(type)) {
          filteredSchedules.add(schedule);
        }
      }
    }
    callback.onSuccess(filteredSchedules);
  }

  /**
   * The week view asks again for every month it shows after each answer, so a month asked for
   * before is not fetched again here: the week view gets it from the cache.
   */
  private void loadMonth(int year, int month) {
    Date date = DateUtils2.dateFor(year, month);
    if (!latestRequests.containsKey(DateUtils2.dateToString(date))) {
      loadEventsFor(date);
    }
  }

  private void loadEventsForDay(CalendarDay calendarDay) {
    loadEventsFor(DateUtils2.toDate(calendarDay));
  }


  /**
   * Runs inside map(), after observeOn, so it runs on the main thread. Schedules with types
   * outside VALID or with dates that don't parse are dropped. Week events include every valid type
   * whatever the filters say; only the date colours follow the filters.
   */
  private Pair buildEvents(Pair pair) {
    List<Schedule> schedulesList = (List<Schedule>) pair.first;
    Date inputDate = (Date) pair.second;
    // The answer carries the Date it was asked with, so one whose Date is not the latest asked for
    // its period is an older answer that came late, and it leaves that period's answer in place.
    boolean sameDate = inputDate == latestRequests.get(DateUtils2.dateToString(inputDate));
    // Each period's latest answer replaces its earlier one, and the cached schedules, events and
    // type sets are rebuilt from those of every period fetched, so filterSchedules,
    // refreshDateColors and the week view see them all, each entry once.
    if (sameDate) {
      schedulesByPeriod.put(DateUtils2.dateToString(inputDate), schedulesList);
    }
    List<Schedule> allSchedules = new ArrayList<>();
    for (List<Schedule> periodSchedules : schedulesByPeriod.values()) {
      allSchedules.addAll(periodSchedules);
    }
    List<WeekViewEvent> weekEvents = new ArrayList<>();
    HashMap<CalendarDay, Set<String>> newTypesByDate = new HashMap<>();
    for (Schedule schedule : allSchedules) {
      String type = schedule.getTipo();
      type = type.toUpperCase();
      if (!AppConstants.ScheduleTypes.VALID.contains(type)) {
        continue;
      }
      CalendarDay calendarDay = DateUtils2.toCalendarDay(schedule.getData());
      if (calendarDay == null) {
        continue;
      }
      weekEvents.add(EventMapper.toWeekEvent(schedule));
      Set<String> types;
      // One set per day, so two exams on the same date add "E" only once.
      if (newTypesByDate.containsKey(calendarDay)) {
        types = newTypesByDate.get(calendarDay);
      } else {
        types = new HashSet<>();
      }
      types.add(type);
      newTypesByDate.put(calendarDay, types);
    }
    schedules = allSchedules;
    typesByDate = newTypesByDate;
    HashMap<CalendarDay, int[]> newDateColors = EventMapper.colorsByDate(newTypesByDate,
        showActivities.getValue(), showEvents.getValue(), showOther.getValue());
    return new Pair<>(weekEvents, newDateColors);
  }

  /**
   * events is a plain field that onMonthChange reads directly. dateColors reaches observers
   * through postValue.
   */
  private void applyEvents(Pair pair) {
    events = (List<WeekViewEvent>) pair.first;
    dateColors.postValue((HashMap<CalendarDay, int[]>) pair.second);
  }

  /**
   * Both outputs are emptied, so the widgets clear instead of keeping colours from an earlier
   * fetch.
   */
  private void onEventsError(Throwable throwable) {
    dateColors.postValue(new HashMap<>());
    events = new ArrayList<>();
  }

  /**
   * Recolours from the cached type sets with the current filters, without calling the repository.
   */
  private void provideDateColors(SingleEmitter<HashMap<CalendarDay, int[]>> callback) {
    callback.onSuccess(EventMapper
        .colorsByDate(typesByDate, showActivities.getValue(), showEvents.getValue(),
            showOther.getValue()));
  }

  private void applyDateColors(HashMap<CalendarDay, int[]> newDateColors) {
    dateColors.postValue(newDateColors);
  }

  /**
   * Returns early when both dates give the same dateToString text, so repeated requests for one
   * period don't fetch again; paging to another period and back fetches it again. Clearing
   * initialLoad stops the fragment from asking for the first load again after its view is
   * recreated.
   */
  private void loadEventsFor(Date date) {
    if (selectedDate != null && DateUtils2.dateToString(selectedDate).equals(DateUtils2.dateToString(date))) {
      return;
    }
    latestRequests.put(DateUtils2.dateToString(date), date);
    selectedDate = date;
    initialLoad = false;
    disposables.add(repository.getScheduleForDate(date)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(this::buildEvents)
        .subscribe(this::applyEvents, this::onEventsError));
  }

  private void refreshDateColors() {
    Single<HashMap<CalendarDay, int[]>> request = Single.create(this::provideDateColors);
    disposables.add(request.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::applyDateColors));
  }

  public MutableLiveData<Boolean> getShowEvents() {
    return showEvents;
  }

  public MutableLiveData<Boolean> getShowOther() {
    return showOther;
  }

  public MutableLiveData<Boolean> getShowActivities() {
    return showActivities;
  }

  public boolean isInitialLoad() {
    return initialLoad;
  }

  /**
   * The executor hop only defers the call; the fetch itself then runs on the io scheduler.
   */
  public void loadMonthAsync(int year, int month) {
    executor.execute(() -> loadMonth(year, month));
  }

  public void loadEventsForDayAsync(CalendarDay calendarDay) {
    executor.execute(() -> loadEventsForDay(calendarDay));
  }

  public void setViewMode(CalendarViewMode mode) {
    viewMode.set(mode);
  }

  /**
   * setValue must be called on the main thread. Toggling a filter only recomputes colours from the
   * cache; no new fetch is made.
   */
  public void setShowActivities(boolean checked) {
    showActivities.setValue(checked);
    refreshDateColors();
  }

  public void setShowEvents(boolean checked) {
    showEvents.setValue(checked);
    refreshDateColors();
  }

  public void setShowOther(boolean checked) {
    showOther.setValue(checked);
    refreshDateColors();
  }

  /**
   * Disposing here stops pending fetches from posting into a cleared model.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    disposables.clear();
  }

  public ObservableField<CalendarViewMode> getViewMode() {
    return viewMode;
  }

  public MutableLiveData<String> getActivitiesLabel() {
    return activitiesLabel;
  }

  public MutableLiveData<String> getEventsLabel() {
    return eventsLabel;
  }

  public MutableLiveData<String> getOtherLabel() {
    return otherLabel;
  }
}
