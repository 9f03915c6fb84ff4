/*
 * Robolectric tests of the day schedule list and the screens it opens, backed by a stub server and
 * a signed-in session. A list is built from the server's entries for this week, one row is tapped
 * by its title, and Screens.shown waits for the detail fragment added under a given tag. Other
 * tests host the occurrence and document detail fragments on their own. They check colour
 * fallback, that a removed fragment takes no late answer, image and PDF display, the open and save
 * actions, and PDF reloading after a rotation.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import java.util.Calendar;

import app.occurrence.OccurrenceDetailFragment;
import app.occurrence.OccurrenceDetailViewModel;
import app.subscriber.GridRepository;
import base.BaseScreensTest;
import event.AddEventFragment;
import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.matosinhosport.R;
import schedule.ScheduleListFragment;
import stubserver.StubServerRule;
import util.DateUtils2;

@RunWith(RobolectricTestRunner.class)
public class DayScheduleTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    private final String today = DateUtils2.calendarToString(Calendar.getInstance());

    @Before
    public void signIn() {
        Screens.signIn();
    }

    /** The server's entries of the month from this week's Monday: this week's class and today's. */
    private static ArrayList<Schedule> entries() {
        // Steps back to this week's Monday: DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so
        // (d+5)%7 gives Monday 0, Wednesday 2 and Sunday 6 days to subtract.
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The blocking result's first element is copied into an ArrayList, the list type the tests
        // pass to ScheduleListFragment.newInstance.
        return new ArrayList<>(GridRepository.getInstance().getScheduleForDate(monday.getTime()).blockingGet().first);
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children, clicks the first whose
     * title matches exactly, and fails if none does.
     */
    private static void tap(View list, String title) {
        RecyclerView rows = list.findViewById(R.id.schedule_list);
        Screens.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.row_schedule_title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View root, int id) {
        // Waits until the view shows text, since the detail screens fill their fields after an
        // asynchronous load.
        Screens.waitFor(() -> ((TextView) root.findViewById(id)).length() > 0);
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeOpensItsDetailAndTheButtonOpensAddEventForTheDay() {
        ScheduleListFragment list = ScheduleListFragment.newInstance(entries(), today);
        BaseScreensTest.Host host = Screens.show(list);

        tap(list.getView(), "Torneio de natação");
        assertEquals("Provas de 50 e 100 metros.",
                text(Screens.shown(host, "EventDetailFragment").getView(), R.id.event_description));

        tap(list.getView(), "Atraso na entrada");
        // The tag is looked up exactly as written here, which differs from the fragment's class
        // name.
        View occurrence = Screens.<OccurrenceDetailFragment>shown(host, "OcorrenciaDetailFragment").getView();
        assertEquals("Atraso na entrada", text(occurrence, R.id.occurrence_title));
        // The indicator's background must be a ColorDrawable holding exactly this parsed colour.
        assertEquals(Color.parseColor("#C62828"),
                ((ColorDrawable) occurrence.findViewById(R.id.color_indicator).getBackground()).getColor());

        tap(list.getView(), "Hidroginástica");
        assertEquals("Inscrito", text(Screens.shown(host, "ClassDetailFragment").getView(), R.id.class_status));

        list.getView().findViewById(R.id.add_event_button).performClick();
        AddEventFragment add = Screens.shown(host, "AddEventFragment");
        // The add-event fragment must receive today's date string under the "date" argument.
        assertEquals(today, add.getArguments().getString("date"));
    }

    @Test
    public void anUnreadableOccurrenceColourFallsBackToTheOtherTypesColour() {
        View occurrence = Screens.show(OccurrenceDetailFragment.newInstance("oc1", "cor")).getSupportFragmentManager()
                .getFragments().get(0).getView();
        // With these arguments, the indicator shows the month_calendar_filter_other colour
        // resource.
        assertEquals(ContextCompat.getColor(occurrence.getContext(), R.color.month_calendar_filter_other),
                ((ColorDrawable) occurrence.findViewById(R.id.color_indicator).getBackground()).getColor());
    }

    @Test
    public void anOccurrenceClosedWhileLoadingTakesNoLateAnswer() {
        BaseScreensTest.Host host = Screens.show(OccurrenceDetailFragment.newInstance("oc1", "cor"));
        Fragment detail = host.getSupportFragmentManager().getFragments().get(0);
        // The view model is taken before the fragment is removed, so the test can still read it
        // after removal.
        OccurrenceDetailViewModel model = new ViewModelProvider(detail).get(OccurrenceDetailViewModel.class);
        host.getSupportFragmentManager().beginTransaction().remove(detail).commitNow();
        long end = System.currentTimeMillis() + 2000;
        // The deadline inside the condition makes this wait end after about two seconds without
        // failing; the test passes only if no value arrived in that time.
        Screens.waitFor(() -> model.occurrence.getValue() != null || System.currentTimeMillis() > end);
        assertNull(model.occurrence.getValue());
    }

    @Test
    public void anImageLinkShowsTheImageThatCanBeSavedButNotOpened() throws Exception {
        File png = File.createTempFile("foto", ".png");
        // Writes a 4 by 3 pixel PNG to a temporary file, so the fragment can be given a file URI
        // for an image.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        try {
            // Robolectric starts no manifest providers, so Picasso's own provider does not set it up.
            Picasso.setSingletonInstance(new Picasso.Builder(App.getInstance()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        View document = Screens.show(FullScreenDocumentFragment.newInstance(png.toURI().toString(), "png"))
                .getSupportFragmentManager().getFragments().get(0).getView();
        // The download button becomes visible once the image has loaded.
        Screens.waitFor(() -> document.findViewById(R.id.document_download).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) document.findViewById(R.id.photo_view)).getDrawable());
        // For an image the open button stays gone.
        assertEquals(View.GONE, document.findViewById(R.id.document_open).getVisibility());
    }

    @Test
    public void anEventsPdfIsDownloadedShownAndCanBeOpenedOrSaved() {
        ScheduleListFragment list = ScheduleListFragment.newInstance(entries(), today);
        BaseScreensTest.Host host = Screens.show(list);
        tap(list.getView(), "Torneio de natação");
        View event = Screens.shown(host, "EventDetailFragment").getView();
        // The event's document link appears only after the event detail has loaded.
        Screens.waitFor(() -> event.findViewById(R.id.event_document).getVisibility() == View.VISIBLE);
        event.findViewById(R.id.event_document).performClick();

        View document = Screens.shown(host, "FullScreenDocumentFragment").getView();
        View open = document.findViewById(R.id.document_open);
        Screens.waitFor(() -> open.getVisibility() == View.VISIBLE);
        // The first child of pdf_view is taken as a TextView holding the page counter, which reads
        // "1 / 1" for a one-page PDF.
        TextView pages = (TextView) ((android.view.ViewGroup) document.findViewById(R.id.pdf_view)).getChildAt(0);
        assertEquals("1 / 1", pages.getText().toString());

        open.performClick();
        // Robolectric records the started intent instead of launching anything, and the test reads
        // it back here.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        document.findViewById(R.id.document_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE));
        // The shadow download manager keeps enqueued requests, and index 0 is the first one.
        assertNotNull(downloads.getRequest(0));
    }

    @Test
    public void aPdfShownAgainAfterARotationLoadsIntoTheNewViewOnly() {
        // Builds its own ActivityController instead of calling Screens.show, because recreate
        // needs the controller.
        ActivityController<BaseScreensTest.Host> rotated = Robolectric.buildActivity(BaseScreensTest.Host.class).setup();
        rotated.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.container, FullScreenDocumentFragment.newInstance("documento?nome=regulamento.pdf", "pdf")).commitNow();
        // Waits for the first load to be logged, so the count before rotation is exactly one.
        Screens.waitFor(() -> pdfLoads() == 1);
        rotated.recreate();
        // Looks up pdf_view in the re-created activity, since recreate replaced the old view
        // hierarchy.
        TextView pages = (TextView) ((android.view.ViewGroup) rotated.get().findViewById(R.id.pdf_view)).getChildAt(0);
        Screens.waitFor(() -> pages.length() > 0);
        // Exactly two logged loads: the first view's and the new view's, with no extra load after
        // the rotation.
        assertEquals(2, pdfLoads());
    }

    private static long pdfLoads() {
        // Counts the log lines under the fragment's tag whose message starts with "loadPdf()".
        return ShadowLog.getLogsForTag("FullScreenDocumentFrag").stream().filter(log -> log.msg.startsWith("loadPdf()")).count();
    }
}
