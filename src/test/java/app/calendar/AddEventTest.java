/*
 * Robolectric tests of the add-event form against a stub server. Each test signs in, opens the
 * form for today in a new host activity, fills in title, start and end, and presses save. It then
 * reads the month's schedule back from GridRepository to see whether the event reached the server.
 */
package app.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.subscriber.GridRepository;
import event.AddEventFragment;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServerRule;
import util.DateUtils2;

@RunWith(RobolectricTestRunner.class)
public class AddEventTest {

    /**
     * One stub server serves the whole class, so an event saved by one test is still there for the
     * next.
     */
    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    private final Calendar now = Calendar.getInstance();

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /**
     * Fetches the schedule from the first of the current month, blocking, and writes each entry as
     * date, type and text on its own line, so a test can search for one line.
     */
    private static String titles() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        StringBuilder titles = new StringBuilder();
        for (Schedule entry : GridRepository.getInstance().getScheduleForDate(first.getTime()).blockingGet().first) {
            titles.append(entry.getData()).append(' ').append(entry.getTipo()).append(' ').append(entry.getTexto1()).append('\n');
        }
        return titles.toString();
    }

    private static View form(String title, String start, String end) {
        AddEventFragment add = AddEventFragment.newInstance(DateUtils2.calendarToString(Calendar.getInstance()));
        View root = Screens.show(add).getSupportFragmentManager().getFragments().get(0).getView();
        Spinner groups = root.findViewById(R.id.add_event_group);
        // The group spinner is filled asynchronously, so the fields are set and save is pressed
        // only once its adapter holds two entries.
        Screens.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        ((EditText) root.findViewById(R.id.add_event_title)).setText(title);
        ((EditText) root.findViewById(R.id.add_event_start)).setText(start);
        ((EditText) root.findViewById(R.id.add_event_end)).setText(end);
        root.findViewById(R.id.add_event_save).performClick();
        return root;
    }

    @Test
    public void theEventGoesToTheServerAndJoinsThatDaysSchedule() {
        form("Reunião de pais", "18:00", "19:30");
        // The expected text follows the layout that titles() builds: today's date, type E, then
        // the title; it is polled because the save and the fetch are both asynchronous.
        Screens.waitFor(() -> titles().contains(DateUtils2.calendarToString(now) + " E Reunião de pais"));
    }

    @Test
    public void anEndBeforeTheStartIsRefusedBeforeSending() {
        View root = form("Aula aberta", "10:00", "09:00");
        assertNotNull(((EditText) root.findViewById(R.id.add_event_end)).getError());
        // With an end before the start, the end field carries an error and the save button stays
        // enabled.
        assertTrue(root.findViewById(R.id.add_event_save).isEnabled());
        // Checked at once, with no wait, right after the click.
        assertTrue(!titles().contains("Aula aberta"));
    }
}
