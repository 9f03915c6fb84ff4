/*
 * Robolectric tests of the school calendar screen in month and week modes, backed by the stub
 * server. The month grid's day cells are found by their CalendarDay tag, and a day's type colours
 * are read from the DotsSpan on the cell's text. Filters, taps and long presses are checked
 * through the fragments the host shows afterwards. The last test calls EventMapper.colorsByDate
 * directly to check colour order and hidden types.
 */
package app.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.WeekViewEvent;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import base.BaseScreensTest;
import decorators.ColorDecorator;
import event.AddEventFragment;
import pt.fenbevio.grid.App;
import pt.fenbevio.matosinhosport.R;
import schedule.ScheduleListFragment;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SchoolCalendarTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    private final Calendar now = Calendar.getInstance();
    /**
     * CalendarDay months here are counted from 1 while Calendar.MONTH counts from 0, hence the +1:
     * in March Calendar gives 2 and CalendarDay gets 3.
     */
    private final CalendarDay today = CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH));

    @Before
    public void signIn() {
        Screens.signIn();
    }

    private static int color(int res) {
        return ContextCompat.getColor(App.getInstance(), res);
    }

    private static TextView cell(View root, CalendarDay day) {
        // Finds the day's cell inside the month view by the CalendarDay used as its tag.
        return root.findViewById(R.id.month_view).findViewWithTag(day);
    }

    private static int[] dots(TextView cell) {
        ColorDecorator.DotsSpan[] spans = ((Spanned) cell.getText()).getSpans(0, cell.length(), ColorDecorator.DotsSpan.class);
        // Null when the cell has no DotsSpan, meaning no dots; otherwise the colours of the first
        // span, in order.
        return spans.length == 0 ? null : spans[0].colors;
    }

    @Test
    public void monthGridMarksTheDaysTypesFiltersRecolourAndADayOpensItsList() {
        SchoolCalendarFragment calendar = SchoolCalendarFragment.newInstance();
        BaseScreensTest.Host host = Screens.show(calendar);
        View root = calendar.getView();
        TextView todayCell = cell(root, today);
        int events = color(R.color.school_calendar_events);
        int other = color(R.color.school_calendar_other);
        Screens.waitFor(() -> dots(todayCell) != null);
        // Today carries events and other entries, with the events colour first.
        assertArrayEquals(new int[] {events, other}, dots(todayCell));

        ((CompoundButton) root.findViewById(R.id.filter_events)).setChecked(false);
        // Unchecking the events filter recolours the cell, leaving only the other colour.
        Screens.waitFor(() -> Arrays.equals(new int[] {other}, dots(todayCell)));

        todayCell.performClick();
        ScheduleListFragment list = Screens.shown(host, "DayEventsFragment");
        RecyclerView entries = list.getView().findViewById(R.id.schedule_list);
        Screens.waitFor(() -> entries.getChildCount() > 0);
        // With the events filter still off, the day's list holds one entry, the non-event one.
        assertEquals(1, entries.getAdapter().getItemCount());
        assertEquals("Atraso na entrada",
                ((TextView) entries.getChildAt(0).findViewById(R.id.row_schedule_title)).getText().toString());
    }

    @Test
    public void weekModeShowsTheSameEntriesAndLongPressOpensAddEventForThatDay() {
        SchoolCalendarFragment calendar = SchoolCalendarFragment.newInstance();
        BaseScreensTest.Host host = Screens.show(calendar);
        View root = calendar.getView();
        Screens.waitFor(() -> dots(cell(root, today)) != null);

        ((CompoundButton) root.findViewById(R.id.week_mode)).setChecked(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.week_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.month_view).getVisibility());
        // Calls onMonthChange directly with CalendarDay's month numbering and checks the week
        // entries' text for both ids and titles.
        List<? extends WeekViewEvent> week = calendar.onMonthChange(today.getYear(), today.getMonth());
        assertTrue(week.toString().contains("ev1, Torneio de natação") && week.toString().contains("oc1, Atraso na entrada"));

        cell(root, today).performLongClick();
        AddEventFragment add = Screens.shown(host, "AddEventFragment");
        // The long-pressed day reaches the form as the string calendarDayToString gives for it.
        assertEquals(util.DateUtils2.calendarDayToString(today), add.getArguments().getString("date"));
    }

    @Test
    public void anEventAddedFromTheGridShowsOnceThePagedAwayMonthIsPagedBackTo() {
        SchoolCalendarFragment calendar = SchoolCalendarFragment.newInstance();
        BaseScreensTest.Host host = Screens.show(calendar);
        View root = calendar.getView();
        Screens.waitFor(() -> dots(cell(root, today)) != null);
        // Picks the 1st of this month, or the 3rd when today is the 1st, so the day is never
        // today: on the 15th it is the 1st, on the 1st it is the 3rd.
        CalendarDay day = CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() == 1 ? 3 : 1);
        assertNull(dots(cell(root, day)));

        cell(root, day).performLongClick();
        View form = Screens.shown(host, "AddEventFragment").getView();
        Spinner groups = form.findViewById(R.id.add_event_group);
        Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        ((EditText) form.findViewById(R.id.add_event_title)).setText("Reunião de pais");
        ((EditText) form.findViewById(R.id.add_event_start)).setText("18:30");
        ((EditText) form.findViewById(R.id.add_event_end)).setText("19:30");
        form.findViewById(R.id.add_event_save).performClick();
        // Saving closes the form, so its fragment disappears from the manager.
        Screens.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("AddEventFragment") == null);

        MaterialCalendarView month = root.findViewById(R.id.month_view);
        month.setCurrentDate(CalendarDay.from(today.getYear() + 1, today.getMonth(), 1));
        // Paging a year ahead and then back makes the grid show the month again; the new dot is
        // awaited only after this.
        month.setCurrentDate(today);
        Screens.waitFor(() -> dots(cell(root, day)) != null);
        cell(root, day).performClick();
        RecyclerView entries = Screens.<ScheduleListFragment>shown(host, "DayEventsFragment").getView().findViewById(R.id.schedule_list);
        Screens.waitFor(() -> entries.getChildCount() > 0);
        // The chosen day now lists exactly one entry, the event just added.
        assertEquals(1, entries.getAdapter().getItemCount());
        assertEquals("Reunião de pais",
                ((TextView) entries.getChildAt(0).findViewById(R.id.row_schedule_title)).getText().toString());
    }

    @Test
    public void colorsFollowTypesInFixedOrderAndHiddenTypesLeaveAnEmptyEntry() {
        HashMap<CalendarDay, java.util.Set<String>> types = new HashMap<>();
        types.put(today, new HashSet<>(Arrays.asList("O", "A", "E")));
        types.put(CalendarDay.from(2020, 1, 1), new HashSet<>(Collections.singletonList("E")));
        // Of the three flags, the middle one is false, and type E is the one left out of the
        // result.
        HashMap<CalendarDay, int[]> colors = EventMapper.colorsByDate(types, true, false, true);
        // The colours come in a fixed order, activities before other, whatever order the HashSet
        // iterates in.
        assertArrayEquals(new int[] {color(R.color.school_calendar_activities), color(R.color.school_calendar_other)},
                colors.get(today));
        // A day whose only type is hidden still gets a key, mapped to a zero-length array rather
        // than missing.
        assertEquals(0, colors.get(CalendarDay.from(2020, 1, 1)).length);
    }
}
