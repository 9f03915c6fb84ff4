/*
 * Walks the more tab's screens (access log, absences and their justifications, activities,
 * conversations and the app chooser) in a host activity, against one stub server shared by the
 * whole class. Each test logs in and builds a fresh host in start, then shows a screen with show
 * and reads it with rows, which lays a list out at a fixed size and flattens each row's texts. top
 * idles the main looper before asking for the container's fragment, so navigation posted by a
 * click has already happened. Because the server is a class rule, changes a test makes there, such
 * as deleted documents or sent justifications, stay for later tests.
 */
package app.sport;

import static app.manager.ManagersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import absences.AbsenceListFragment;
import accesslog.AccessLogFragment;
import activities.ActivitiesFragment;
import app.absence.ReportAbsenceFragment;
import app.callbacks.ConfigCallback;
import app.manager.AuthManager;
import app.manager.ConfigManager;
import app.manager.ManagersTest;
import app.manager.NotificationsManager;
import app.subscriber.GridRepository;
import app.ui.common.AppChooserDialog;
import base.BaseScreensTest;
import conversations.ConversationsListFragment;
import errors.AppError;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.grid.data.model.config.AppConfig;
import pt.fenbevio.matosinhosport.R;
import stubserver.StubServerRule;
import util.DateUtils;
import util.ThumbUriHelper;

/** The "more" tab's screens, the absences, activities and conversations against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @ClassRule
    public static final StubServerRule server = new StubServerRule();

    private ActivityController<BaseScreensTest.Host> controller;

    @Before
    public void start() {
        try {
            // Robolectric does not start the manifest's PicassoProvider, which gives Picasso its context.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        ManagersTest.login();
        controller = Robolectric.buildActivity(BaseScreensTest.Host.class).setup();
    }

    @After
    public void online() {
        // Sets the grid.server system property back to the stub server's URL, undoing
        // ManagersTest.goOffline for the next test. The absence test also calls it partway through
        // to come back online.
        System.setProperty("grid.server", server.server().url());
    }

    private BaseScreensTest.Host host() {
        return controller.get();
    }

    private <F extends Fragment> F show(F fragment) {
        host().replaceFragment(fragment, R.id.container, "screen");
        host().getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private Fragment top() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return host().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts of each laid-out row of the list. */
    static List<String> rows(RecyclerView list) {
        // RecyclerView only creates children for rows inside its bounds, so the list is measured
        // and laid out at 1080 by 10000 pixels, tall enough for every row these lists hold.
        // getChildCount then counts laid-out rows, not adapter items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            // The separator goes in only between non-empty texts. For children "A", "" and "B" the
            // result is "A | B", so an empty subtitle leaves no stray bar.
            text.append(text.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
        }
        return text.toString();
    }

    private static String message(Fragment screen) {
        TextView message = screen.requireView().findViewById(R.id.state_message);
        // Gives an empty string while the state message is hidden, so a wait on it ends only when
        // the message is visible with the expected text.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    private void previousDays(Fragment screen, long days) {
        // Each click moves the day list back one day; zero days means no clicks.
        for (int i = 0; i < days; i++) screen.requireView().findViewById(R.id.day_list_previous).performClick();
    }

    private static String lastWeek(int day) {
        // Takes this week's Monday and goes back 7 - day days, so day 0 is last week's Monday and
        // day 2 its Wednesday. For example, if this Monday is the 15th, lastWeek(2) is the 10th,
        // written as an ISO date string.
        return LocalDate.now().with(DayOfWeek.MONDAY).minusDays(7 - day).toString();
    }

    @Test
    public void accessLogShowsAnEmptyTodayAndYesterdaysEntriesAndExits() {
        AccessLogFragment screen = show(AccessLogFragment.newInstance(true));
        // Today has no entries, so the screen's first state is the empty message.
        await(() -> message(screen).equals("Sem resultados"));

        previousDays(screen, 1);
        RecyclerView list = screen.requireView().findViewById(R.id.day_list);
        await(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("Passagem às 08:12", "Passagem às 09:40"), rows(list));
    }

    @Test
    public void anAbsenceOpensItsJustificationWithItsTextAndDocumentsAndASentDocumentIsDeleted() throws Exception {
        AbsenceListFragment screen = show(AbsenceListFragment.newInstance());
        // Steps back as many days as lie between last week's Wednesday and today, landing on the
        // day that holds the absence.
        previousDays(screen, ChronoUnit.DAYS.between(LocalDate.parse(lastWeek(2)), LocalDate.now()));
        RecyclerView list = screen.requireView().findViewById(R.id.day_list);
        await(() -> rows(list).size() == 1);
        assertEquals("Aula das 09:00 · Consulta médica", rows(list).get(0));

        list.getChildAt(0).performClick();
        ReportAbsenceFragment report = (ReportAbsenceFragment) top();
        assertEquals("Consulta médica", ((EditText) report.requireView().findViewById(R.id.absence_text_input)).getText().toString());
        // Back from a screen opened over it, its sent document shows once.
        host().pushFragment(AccessLogFragment.newInstance(true), R.id.container, "over", true);
        host().getSupportFragmentManager().executePendingTransactions();
        // popBackStackImmediate runs the pop synchronously, so the report's view is back before
        // its documents are counted.
        host().getSupportFragmentManager().popBackStackImmediate();
        assertEquals(report, top());
        RecyclerView documents = report.requireView().findViewById(R.id.documents_list);
        assertEquals(1, rows(documents).size());

        // A delete the server does not take brings the row back.
        ManagersTest.goOffline();
        documents.getChildAt(0).findViewById(R.id.row_documento_delete).performClick();
        assertEquals(0, documents.getAdapter().getItemCount());
        await(() -> rows(documents).size() == 1);
        online();
        documents.getChildAt(0).findViewById(R.id.row_documento_delete).performClick();
        assertEquals(0, documents.getAdapter().getItemCount());
        // Success is checked on the server's data through the repository rather than on screen,
        // since the list already shows no rows.
        await(() -> absence(lastWeek(2)).getDocumentos().isEmpty());
    }

    private Absence absence(String day) {
        // Loads the day's absences from the repository, blocking until they arrive, and takes the
        // first. A day with none throws instead of returning null.
        return GridRepository.getInstance().getAbsencesForDate(new java.util.Date(DateUtils.parseDate(day))).blockingGet().get(0);
    }

    private Uri file(String name) throws Exception {
        File file = new File(host().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes the file's own name as its content, so each file is non-empty and different
            // from the others.
            out.write(name.getBytes());
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aJustificationKeepsItsTextAndFilesOverRotationAndSendsThem() throws Exception {
        show(ReportAbsenceFragment.newInstance("91", lastWeek(0), Collections.emptyList(), ""));
        ReportAbsenceFragment report = (ReportAbsenceFragment) top();
        ((EditText) report.requireView().findViewById(R.id.absence_text_input)).setText("Estive doente");
        // Passes a result straight to onActivityResult, as if a document had been picked.
        report.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file("a.pdf")));
        report.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file("b.pdf")));
        RecyclerView documents = report.requireView().findViewById(R.id.documents_list);
        await(() -> rows(documents).size() == 2);
        // Deletes the second document and then adds a third, so two remain and the report must
        // still be the top screen.
        documents.getChildAt(1).findViewById(R.id.row_documento_delete).performClick();
        report.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(file("c.pdf")));
        await(() -> top() == report && rows(documents).size() == 2);

        // recreate destroys and rebuilds the activity, so the report found next is a new instance.
        // Its text and its two files are expected to survive the rebuild.
        controller.recreate();
        ReportAbsenceFragment again = (ReportAbsenceFragment) top();
        assertEquals("Estive doente", ((EditText) again.requireView().findViewById(R.id.absence_text_input)).getText().toString());
        assertEquals(2, rows(again.requireView().findViewById(R.id.documents_list)).size());

        again.requireView().findViewById(R.id.submit_button).performClick();
        // Waits for the success message, then reads the absence back from the repository to check
        // that the text and both documents arrived.
        await(() -> message(again, R.id.absence_state_message).equals("Justificação enviada"));
        assertEquals("Estive doente", absence(lastWeek(0)).getJustificacao());
        assertEquals(2, absence(lastWeek(0)).getDocumentos().size());
    }

    private static String message(Fragment screen, int id) {
        TextView message = screen.requireView().findViewById(id);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    @Test
    public void aJustificationTheServerRefusesSaysSo() {
        // Absence id 999 with a null document list: the server refuses it, and the submit button
        // must be enabled again so the user can retry.
        ReportAbsenceFragment report = show(ReportAbsenceFragment.newInstance("999", lastWeek(0), null, "Texto"));
        report.requireView().findViewById(R.id.submit_button).performClick();
        await(() -> message(report, R.id.absence_state_message).equals("Não foi possível enviar a justificação"));
        assertTrue(report.requireView().findViewById(R.id.submit_button).isEnabled());
    }

    @Test
    public void activitiesShowTheirItemsAlsoOfflineAndAnItemOpensItsLink() throws Exception {
        ActivitiesFragment screen = show(ActivitiesFragment.newInstance());
        RecyclerView list = screen.requireView().findViewById(R.id.activities_list);
        List<String> expected = Arrays.asList("Natação", "Aulas para todas as idades", "Ginásio", "Treino acompanhado", "Pilates e cycling");
        await(() -> rows(list).equals(expected));

        list.getChildAt(1).performClick();
        // The second row opens a web view, which is recognised by its fragment tag.
        assertEquals("WebViewFragment", top().getTag());

        // Offline, a new screen must still list the same five items from what was loaded before,
        // in any order.
        ManagersTest.goOffline();
        ActivitiesFragment offline = show(ActivitiesFragment.newInstance());
        RecyclerView cached = offline.requireView().findViewById(R.id.activities_list);
        await(() -> rows(cached).size() == 5);
        assertTrue(rows(cached).containsAll(expected));
    }

    @Test
    public void aConversationOpensItsMessagesAndTheChatCountFollows() {
        ConversationsListFragment screen = show(ConversationsListFragment.newInstance(null));
        RecyclerView list = screen.requireView().findViewById(R.id.conversations_list);
        await(() -> rows(list).size() == 2);
        assertEquals("Receção | Pode levantá-lo a partir de amanhã.", rows(list).get(0));
        NotificationsManager manager = NotificationsManager.getInstance();
        // Reporting a chat message moves the manager's chat count away from what the server holds.
        // Opening a conversation is then expected to replace it with the server's unread count.
        manager.onChatMessage(0);
        int stale = manager.getChatCount();

        list.getChildAt(0).performClick();
        Fragment conversation = top();
        RecyclerView messages = conversation.requireView().findViewById(R.id.conversation_messages);
        await(() -> rows(messages).size() == 2);
        assertEquals("Receção", host().getTitle().toString());
        int unread = GridRepository.getInstance().getNewMessagesCount().blockingGet().getCount();
        // After the conversation is opened the server reports at most one unread message, and the
        // manager must end up holding that count, which differs from the stale value.
        assertTrue(unread <= 1);
        await(() -> manager.getChatCount() == unread && unread != stale);
    }

    @Test
    public void aGivenThreadIdOpensThatConversationAtOnce() {
        // Passing thread id 2 makes the list open that conversation straight away, so top is the
        // conversation without any click.
        show(ConversationsListFragment.newInstance("2"));
        Fragment conversation = top();
        assertEquals("ConversationFragment", conversation.getTag());
        RecyclerView messages = conversation.requireView().findViewById(R.id.conversation_messages);
        await(() -> rows(messages).size() == 1);
        assertTrue(rows(messages).get(0).endsWith("Não se esqueça do aquecimento."));
    }

    @Test
    public void theAppChooserOpensTheTappedAppsLinkAndCloses() {
        // Builds a PlayStoreApp through its Parcelable CREATOR by writing three strings in the
        // order createFromParcel is expected to read them. setDataPosition(0) rewinds the parcel
        // before the read.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Clube");
        parcel.writeString("");
        parcel.writeString("https://play.example/clube");
        parcel.setDataPosition(0);
        AppChooserDialog dialog = AppChooserDialog.newInstance(Collections.singletonList(PlayStoreApp.CREATOR.createFromParcel(parcel)));
        dialog.show(host().getSupportFragmentManager(), "apps");
        host().getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = dialog.requireView().findViewById(R.id.list);
        assertEquals(Arrays.asList("Clube"), rows(list));

        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so its data can be
        // compared with the app's link.
        assertEquals(Uri.parse("https://play.example/clube"), shadowOf(host()).getNextStartedActivity().getData());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Either state is accepted, since the dismissal may still be in progress after the looper
        // idles.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void theMoreTabListsTheConfiguredItemsWithTheProfileAndEachOpensItsScreen() {
        // Waits until the config has either loaded or failed, so the more tab is built from
        // whatever config the server gave.
        boolean[] loaded = {false};
        ConfigManager.getInstance().setConfigListener(new ConfigCallback() {
            @Override
            public void onError(AppError error) {
                loaded[0] = true;
            }

            @Override
            public void onConfigLoaded(AppConfig config) {
                loaded[0] = true;
            }
        });
        await(() -> loaded[0]);
        MoreOptionsFragment screen = show(MoreOptionsFragment.newInstance());
        // Loads the profile after the screen is up. The header name is waited for because it
        // arrives asynchronously.
        AuthManager.getInstance().loadProfile();
        TextView name = screen.requireView().findViewById(R.id.profile_header_name);
        await(() -> name.getText().toString().equals("Ana Sousa"));
        RecyclerView list = screen.requireView().findViewById(R.id.options_list);
        assertEquals(Arrays.asList("Avaliações", "Conta corrente", "Acessos", "Faltas", "Certificados", "Compras", "Bilheteira",
                "Calendário escolar", "Definições", "Regulamento"), rows(list));

        // Row 4 opens Certificados as a web view with its title, row 9 opens the regulation page
        // whose URL ThumbUriHelper builds, and row 3 opens the native absence list.
        list.getChildAt(4).performClick();
        assertEquals("WebViewFragment", top().getTag());
        assertEquals("Certificados", host().getTitle().toString());
        list.getChildAt(9).performClick();
        assertEquals(ThumbUriHelper.buildPageUrl("regulamento"), top().requireArguments().getString("url"));
        assertEquals("Regulamento", host().getTitle().toString());
        list.getChildAt(3).performClick();
        assertTrue(top() instanceof AbsenceListFragment);
    }
}
