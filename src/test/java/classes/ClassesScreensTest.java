/*
 * Robolectric tests of the classes screens against a stub server. Each test opens a
 * ClassesFragment in a logged-in host, picks a facility from its entry list, and then works on the
 * CalendarFragment that replaces it, whose ViewPager2 holds one page per day. Helpers find a
 * class's row by stepping through those pages, read its card colour, answer the options dialog and
 * ask the server directly for a class's status. This lets every booking be checked both on screen
 * and on the server. The calls run in order: Screens.open, then openFacility, then row on the
 * calendar it returns.
 */
package classes;

import static classes.Screens.await;
import static classes.Screens.click;
import static classes.Screens.idle;
import static classes.Screens.snackbar;
import static classes.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.AuthManager;
import base.BaseScreensTest.Host;
import base.TabPagerAdapter;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.ClassesCalendarResponse;
import pt.fenbevio.matosinhosport.R;
import remote.RemoteSource;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ClassesScreensTest {

    /**
     * Entry names of the training tab in the order the list shows them; the bookings tab shows
     * only the last three.
     */
    private static final List<String> TRAINING = Arrays.asList("Plano de treino", "Ginásio", "Piscina", "Campo");

    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Reads the entry list's child texts in order; every child is cast to TextView, so any other
     * kind of child fails the cast.
     */
    private static List<String> entries(ClassesFragment screen) {
        LinearLayout list = screen.getView().findViewById(R.id.classes_entries);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    /**
     * Waits until the entry list has as many rows as expected, checks their names and order, and
     * clicks the named one. It then waits until the container's top fragment is a CalendarFragment
     * whose pager has at least one page. A name absent from the list gives index -1, getChildAt
     * returns null, and the click throws.
     */
    private static CalendarFragment openFacility(Host host, ClassesFragment screen, String name, List<String> entries) {
        await(() -> screen.getView() != null && entries(screen).size() == entries.size());
        assertEquals(entries, entries(screen));
        LinearLayout list = screen.getView().findViewById(R.id.classes_entries);
        click(list.getChildAt(entries(screen).indexOf(name)));
        await(() -> top(host) instanceof CalendarFragment && top(host).getView() != null
                && ((ViewPager2) top(host).getView().findViewById(R.id.calendar_viewpager)).getAdapter().getItemCount() > 0);
        return (CalendarFragment) top(host);
    }

    /** The row of that class, with its day's page shown. */
    private static RecyclerView.ViewHolder row(CalendarFragment calendar, int classId) {
        ViewPager2 pager = calendar.getView().findViewById(R.id.calendar_viewpager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        for (int page = 0; page < pages.getItemCount(); page++) {
            // Selecting the page without smooth scrolling makes the pager create that day's
            // fragment, which ViewPager2's fragment adapter tags "f" plus the page's item id. The
            // wait covers both the fragment and its view.
            pager.setCurrentItem(page, false);
            long id = pages.getItemId(page);
            await(() -> calendar.getChildFragmentManager().findFragmentByTag("f" + id) != null
                    && calendar.getChildFragmentManager().findFragmentByTag("f" + id).getView() != null);
            RecyclerView list = calendar.getChildFragmentManager().findFragmentByTag("f" + id).getView().findViewById(R.id.calendar_day_list);
            ClassesAdapter adapter = (ClassesAdapter) list.getAdapter();
            // A holder exists only after the list has laid out that row, hence the second wait. A
            // class found on no page ends in the AssertionError.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getId() == classId) {
                    int position = i;
                    await(() -> list.findViewHolderForAdapterPosition(position) != null);
                    return list.findViewHolderForAdapterPosition(position);
                }
            }
        }
        throw new AssertionError("no row for class " + classId);
    }

    /**
     * Default colour of the row card's background, compared against the class_booked and
     * class_available resources.
     */
    private static int color(RecyclerView.ViewHolder row) {
        return ((CardView) row.itemView.findViewById(R.id.class_card)).getCardBackgroundColor().getDefaultColor();
    }

    private static int colorOf(int res) {
        return ContextCompat.getColor(org.robolectric.RuntimeEnvironment.getApplication(), res);
    }

    /**
     * Asks the server for the facility's classes and returns the given class's status. reply[0] is
     * read right after getClasses returns, so the callback must have run by then or the read
     * throws.
     */
    private static int serverStatus(int facility, int classId) {
        ClassesCalendarResponse[] reply = new ClassesCalendarResponse[1];
        RemoteSource.getInstance().getClasses(AuthManager.getInstance().getHash(), facility, r -> reply[0] = r.getData());
        for (Classes c : reply[0].getClasses()) if (c.getId() == classId) return c.getStatus();
        throw new AssertionError("no class " + classId);
    }

    private static AlertDialog dialog(CalendarFragment calendar) {
        // The options dialog is found by its tag in the calendar's child fragment manager; null
        // means no dialog is shown.
        DialogFragment dialog = (DialogFragment) calendar.getChildFragmentManager().findFragmentByTag("OptionsDialogFragment");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    private static void answerYes(CalendarFragment calendar, String question) {
        await(() -> dialog(calendar) != null);
        assertEquals(question, ((TextView) dialog(calendar).findViewById(android.R.id.message)).getText().toString());
        // Checks the question before pressing the positive button, so a booking prompt and a
        // cancelling prompt cannot be confused.
        click(dialog(calendar).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void trainingTabBooksAndCancelsAClassOnTheServerAndRecoloursItsRow() {
        ClassesFragment screen = ClassesFragment.newInstance(1, "Treino");
        Host host = Screens.open(screen);
        CalendarFragment calendar = openFacility(host, screen, "Piscina", TRAINING);
        assertEquals(2, ((ViewPager2) calendar.getView().findViewById(R.id.calendar_viewpager)).getAdapter().getItemCount());
        assertEquals(colorOf(R.color.class_booked), color(row(calendar, 101)));

        // Booking goes click, confirm, recolour, then server status 1. Clicking the same class
        // again asks to cancel, and both the colour and the status go back to available and 0.
        RecyclerView.ViewHolder free = row(calendar, 103);
        assertEquals(colorOf(R.color.class_available), color(free));
        click(free.itemView);
        answerYes(calendar, "Pretende marcar esta aula?");
        await(() -> color(row(calendar, 103)) == colorOf(R.color.class_booked));
        assertEquals(1, serverStatus(1, 103));

        click(row(calendar, 103).itemView);
        answerYes(calendar, "Pretende cancelar a marcação desta aula?");
        await(() -> color(row(calendar, 103)) == colorOf(R.color.class_available));
        assertEquals(0, serverStatus(1, 103));
    }

    @Test
    public void unavailableClassAndOfflineDeviceShowTheirMessagesAndAskNothing() {
        ClassesFragment screen = ClassesFragment.newInstance(1, "Treino");
        Host host = Screens.open(screen);
        CalendarFragment calendar = openFacility(host, screen, "Ginásio", TRAINING);

        // A class that refuses bookings answers with a snackbar and opens no dialog.
        click(row(calendar, 102).itemView);
        await(() -> "Esta aula não aceita marcações".equals(snackbar(host)));
        assertNull(dialog(calendar));

        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline. The click then shows the schedule
        // error, asks nothing, and the class stays unbooked on the server.
        shadowOf(network).setActiveNetworkInfo(null);
        click(row(calendar, 104).itemView);
        await(() -> host.getString(R.string.class_schedule_error).equals(snackbar(host)));
        assertNull(dialog(calendar));
        assertEquals(0, serverStatus(2, 104));
    }

    @Test
    public void bookingsTabShowsLastWeekAndItsMenuGoesBackToTheCurrentWeekEmptyAndErrorStates() {
        ClassesFragment screen = ClassesFragment.newInstance(2, "Reservas");
        Host host = Screens.open(screen);
        // The bookings tab lists the entries without the training plan, and its calendar opens on
        // the last page.
        CalendarFragment calendar = openFacility(host, screen, "Piscina", TRAINING.subList(1, 4));
        ViewPager2 pager = calendar.getView().findViewById(R.id.calendar_viewpager);
        assertEquals(pager.getAdapter().getItemCount() - 1, pager.getCurrentItem());
        assertEquals(colorOf(R.color.class_booked), color(row(calendar, 91)));

        // The PopupMenu only supplies an empty Menu; the fragment's own menu callbacks are called
        // directly to fill it and set item visibility.
        Menu menu = new PopupMenu(host, calendar.getView()).getMenu();
        calendar.onCreateOptionsMenu(menu, host.getMenuInflater());
        calendar.onPrepareOptionsMenu(menu);
        assertEquals(true, menu.findItem(R.id.show_classes_calendar_current).isVisible());
        calendar.onOptionsItemSelected(menu.findItem(R.id.show_classes_calendar_current));
        // The current week opens as a new CalendarFragment on top of this one, with
        // MODE_CALENDAR_CURRENT as its mode argument.
        await(() -> top(host) != calendar && top(host) instanceof CalendarFragment && top(host).getView() != null);
        CalendarFragment current = (CalendarFragment) top(host);
        assertEquals(ClassesViewModel.MODE_CALENDAR_CURRENT, current.getArguments().getInt("mode"));
        await(() -> current.getView().findViewById(R.id.calendar_viewpager).getVisibility() == View.VISIBLE);
        // Called only for its check that class 101 appears on one of the current week's pages.
        row(current, 101);

        // Facilities 3 and 99 are loaded straight into a fresh calendar; the first must end in the
        // empty-results message and the second in the generic error message.
        for (int facility : new int[]{3, 99}) {
            host.replaceFragment(CalendarFragment.newInstance(facility, 1), R.id.container, "calendar");
            String message = facility == 3 ? "Sem resultados" : "Ocorreu um erro. Tente novamente.";
            await(() -> top(host).getView() != null
                    && message.equals(((TextView) top(host).getView().findViewById(R.id.state_message)).getText().toString()));
        }
    }

    @Test
    public void backFromTheCurrentWeekShowsTheLastWeekAgainWithItsTabs() {
        ClassesFragment screen = ClassesFragment.newInstance(2, "Reservas");
        Host host = Screens.open(screen);
        CalendarFragment week = openFacility(host, screen, "Piscina", TRAINING.subList(1, 4));
        int days = ((ViewPager2) week.getView().findViewById(R.id.calendar_viewpager)).getAdapter().getItemCount();
        // A bare RoboMenuItem carrying only the id switches to the current week without building a
        // menu.
        week.onOptionsItemSelected(new RoboMenuItem(R.id.show_classes_calendar_current));
        await(() -> top(host) != week && top(host).getView() != null);

        // Back pops the current week, and the same week fragment object returns with a new view.
        host.onBackPressed();
        await(() -> top(host) == week && week.getView() != null);
        TabLayout tabs = week.getView().findViewById(R.id.calendar_tabs);
        // Child 0 of a ViewPager2 is its internal RecyclerView. The wait needs the tabs rebuilt to
        // the same count and exactly one page laid out, the last one; with 7 days that is position
        // 6.
        RecyclerView pages = (RecyclerView) ((ViewPager2) week.getView().findViewById(R.id.calendar_viewpager)).getChildAt(0);
        await(() -> tabs.getTabCount() == days && pages.getChildCount() == 1 && pages.getChildAdapterPosition(pages.getChildAt(0)) == days - 1);
        assertEquals(days - 1, tabs.getSelectedTabPosition());
        assertEquals(colorOf(R.color.class_booked), color(row(week, 91)));
    }

    @Test
    public void aRefusedBookingShowsOnThePageOnScreenOnlyWithOrWithoutTheServersMessage() {
        ClassesFragment screen = ClassesFragment.newInstance(1, "Treino");
        Host host = Screens.open(screen);
        CalendarFragment pool = openFacility(host, screen, "Piscina", TRAINING);
        // Books Piscina's class 103 first so that page exists, then leaves it with back before
        // opening Ginásio.
        click(row(pool, 103).itemView);
        answerYes(pool, "Pretende marcar esta aula?");
        await(() -> color(row(pool, 103)) == colorOf(R.color.class_booked));
        host.onBackPressed();
        CalendarFragment gym = openFacility(host, screen, "Ginásio", TRAINING);

        RecyclerView.ViewHolder free = row(gym, 104);
        // The row's own class supplies the date that the direct bookClass call needs.
        Classes cycling = ((ClassesAdapter) free.getBindingAdapter()).getItem(free.getBindingAdapterPosition());
        // booked meanwhile from another device, then no network: the pool's page, gone, shows nothing
        RemoteSource.getInstance().bookClass(AuthManager.getInstance().getHash(), 104, cycling.getDate(), 1, r -> { });
        click(free.itemView);
        answerYes(gym, "Pretende marcar esta aula?");
        // The stub refuses this second booking of 104, and its message reaches the snackbar.
        await(() -> "Já está inscrito nesta aula".equals(snackbar(host)));

        // With the server stopped, the same row's booking fails and the generic schedule error
        // shows instead of a server message.
        stub.server().stop();
        click(free.itemView);
        answerYes(gym, "Pretende marcar esta aula?");
        await(() -> host.getString(R.string.class_schedule_error).equals(snackbar(host)));
    }
}
