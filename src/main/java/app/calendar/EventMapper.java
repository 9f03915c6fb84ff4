/*
 * Turns schedule data into what the two calendar widgets draw. colorsByDate gives each date the
 * colors of its shown types for the month grid, and toWeekEvent builds a timed, colored week-view
 * event from one schedule. Both methods are static and keep no state.
 */
package app.calendar;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import compat.ResourceUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;

import stream.engine.StreamFactory;

import util.DateUtils;

import com.alamkanak.weekview.WeekViewEvent;

public class EventMapper {

  /**
   * The three flags are unboxed, so none of them may be null.
   */
  public static HashMap<CalendarDay, int[]> colorsByDate(HashMap<CalendarDay, Set<String>> typesByDate,
      Boolean showActivities,
      Boolean showExams,
      Boolean showOthers) {
    HashMap<CalendarDay, int[]> colorsByDate = new HashMap<>();
    for (Map.Entry<CalendarDay, Set<String>> entry : typesByDate.entrySet()) {
      CalendarDay calendarDay = entry.getKey();
      Set<String> types = entry.getValue();
      // Colors go in a fixed order: activities, events, other. For example, types {"E","A"} with
      // all filters on give [activities, events], and with showExams off just [activities].
      List<Integer> colors = new ArrayList<>();
      if (types.contains("A") && showActivities) {
        colors.add(ResourceUtils.getColor(App.getInstance(), R.color.school_calendar_activities));
      }
      if (types.contains("E") && showExams) {
        colors.add(ResourceUtils.getColor(App.getInstance(), R.color.school_calendar_events));
      }
      if (types.contains("O") && showOthers) {
        colors.add(ResourceUtils.getColor(App.getInstance(), R.color.school_calendar_other));
      }
      int[] intColors = StreamFactory.fromCollection(colors)
          .mapToInt(color -> color)
          .toArray();
      // Every date in the map gets an entry, which is an empty array when none of its types is
      // shown.
      colorsByDate.put(calendarDay, intColors);
    }
    return colorsByDate;
  }

  public static WeekViewEvent toWeekEvent(Schedule schedule) {
    // Start and end both use the schedule's one date, so each event begins and ends on that day.
    long startMillis = DateUtils.parseDateTime(schedule.getData(), schedule.getInicio());
    long endMillis = DateUtils.parseDateTime(schedule.getData(), schedule.getFim());
    Calendar startTime = Calendar.getInstance();
    startTime.setTimeInMillis(startMillis);
    Calendar endTime = Calendar.getInstance();
    endTime.setTimeInMillis(endMillis);
    WeekViewEvent weekEvent = new WeekViewEvent(schedule.getId(), schedule.getTexto1(), startTime, endTime);
    // Color.parseColor throws on text it cannot parse, so getCor must hold a color string it
    // accepts.
    weekEvent.setColor(Color.parseColor(schedule.getCor()));
    return weekEvent;
  }
}
