/*
 * Drives the subscriber-side GridRepository singleton against a stub server after logging in,
 * covering profile, uploads, calendar, events, classes, bookings, training plan and messaging.
 * Callback-based calls push every answer, whether success or AppError, into the shared results
 * list. result(n) blocks until n answers exist, so a test reads answers in the order they arrived.
 * Rx-based calls are read directly with blockingGet, or with test().await() when an error is
 * expected. Several tests then read the stub server's JSON back to prove a write landed, and some
 * go offline to check the fallback to the local cache in app.sync.
 */
package app.subscriber;

import static app.manager.ManagersTest.await;
import static app.manager.ManagersTest.data;
import static app.manager.ManagersTest.goOffline;
import static app.manager.ManagersTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Pair;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callbacks.ActivityListCallback;
import app.callbacks.DayDetailCallback;
import app.callbacks.PlanCallback;
import app.callbacks.ProfileCallback;
import app.callbacks.ProfileFieldCallback;
import app.callbacks.ProgressCallback;
import app.callbacks.SimpleCallback;
import app.callbacks.WeekplanCallback;
import errors.AppError;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.ProfileFieldWrapper;
import pt.fenbevio.grid.data.model.Schedule;
import pt.fenbevio.grid.data.model.Weekplan;
import stubserver.StubServerRule;
import util.DateUtils;
import util.DateUtils2;

/** The repository's calls for the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GridRepositoryTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule; its
     * data JSON is both what the repository reads and where writes are checked.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The same repository instance is used in every test because getInstance is shared, while
     * results starts empty for each test.
     */
    private final GridRepository repository = GridRepository.getInstance();
    /**
     * Every callback in this class appends here in arrival order, and result(n) indexes into it
     * from 1.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void logIn() {
        // Every test starts logged in through the ManagersTest helper.
        login();
    }

    private JsonObject ana() {
        // Returns the first entry of the stub's users array; tests read its profile, absences and
        // values objects after a write to see what the server kept.
        return data(server.server()).getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static Date day(int offset) {
        // Keeps the current time of day and moves the date by offset days, so day(0) is now and
        // day(-1) is the same time yesterday; Calendar.add rolls over month and year ends.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /** Asks the local cache, off the main thread as Room wants. */
    private static boolean cached(Callable<Boolean> question) {
        // Runs the question on the io scheduler and blocks the test thread for its answer; inside
        // await it is polled until the cache holds the row.
        return Single.fromCallable(question).subscribeOn(Schedulers.io()).blockingGet();
    }

    /** Waits for the n-th result and hands it back. */
    @SuppressWarnings("unchecked")
    private <T> T result(int n) {
        // Polls until at least n answers exist, then casts the n-th to whatever the caller asks
        // for; a wrong type surfaces as ClassCastException where the value is used.
        await(() -> results.size() >= n);
        return (T) results.get(n - 1);
    }

    /**
     * Records a loaded profile or an error alike, so a test can tell them apart by type.
     */
    private final ProfileCallback profiles = new ProfileCallback() {
        @Override
        public void onProfileLoaded(Perfil profile) {
            results.add(profile);
        }

        @Override
        public void onError(AppError error) {
            results.add(error);
        }
    };

    @Test
    public void profileLoadsAndFallsBackToTheCacheOffline() throws Exception {
        repository.addProfileListener(1, profiles);
        // The first refresh answers from the server.
        repository.refreshProfile();
        assertEquals("Ana Sousa", this.<Perfil>result(1).getNome());
        // Waits until the refreshed profile is also in the local cache; without it the offline
        // refresh below would have nothing to return.
        await(() -> cached(() -> app.sync.GridRepository.getInstance().getProfile() != null));

        // After goOffline the second refresh still yields the same name, which shows the cache
        // answered.
        goOffline();
        repository.refreshProfile();
        assertEquals("Ana Sousa", this.<Perfil>result(2).getNome());
        repository.addProfileListener(2, profiles);
    }

    @Test
    public void profileFieldEditsAreStoredOrRefused() {
        // Success records the wrapper's api method, and failure records it with the error code, so
        // one string tells which field and whether it was refused.
        ProfileFieldCallback<Object> fields = new ProfileFieldCallback<Object>() {
            @Override
            public void onFieldUpdated(Object data, ProfileFieldWrapper wrapper) {
                results.add(wrapper.getApiMethod());
            }

            @Override
            public void onFieldError(AppError error, ProfileFieldWrapper wrapper) {
                results.add(wrapper.getApiMethod() + " " + error.getCode());
            }
        };
        repository.addProfileFieldListener(1, fields);
        repository.requestProfileFieldUpdate(new ProfileFieldWrapper<>("ana.s@club.example", "perfilemail"));
        assertEquals("perfilemail", result(1));
        // A phone value of 12 is refused with code 0, and the check below shows the stored phone
        // kept its earlier value.
        repository.requestProfileFieldUpdate(new ProfileFieldWrapper<>("12", "perfilphone"));
        assertEquals("perfilphone 0", result(2));
        // The third argument picks which notification flag is set; here it lands in notificacao3
        // on the server.
        repository.requestProfileFieldUpdate(new ProfileFieldWrapper<>(true, "perfilnotificacao", "3"));
        assertEquals("perfilnotificacao", result(3));
        repository.addProfileFieldListener(2, fields);

        // Reads the server's copy to confirm the accepted edits were stored and the refused one
        // was not.
        JsonObject profile = ana().getAsJsonObject("profile");
        assertEquals("ana.s@club.example", profile.get("email").getAsString());
        assertEquals("912345678", profile.get("telemovel").getAsString());
        assertTrue(profile.get("notificacao3").getAsBoolean());
    }

    @Test
    public void pictureUploadIsStoredAndAnUnreadableFileIsReported() throws Exception {
        // Success records "uploaded", and an upload error records its integer code.
        SimpleCallback uploads = new SimpleCallback() {
            @Override
            public void onComplete() {
                results.add("uploaded");
            }

            @Override
            public void onUploadError(AppError e) {
                results.add(e.getCode());
            }
        };
        repository.addUploadListener(1, uploads);
        // A real three-byte file, so the upload has readable content.
        File picture = File.createTempFile("foto", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        repository.uploadProfilePicture(Uri.fromFile(picture));
        assertEquals("uploaded", result(1));
        assertFalse(ana().getAsJsonObject("profile").get("foto").getAsString().isEmpty());

        // A file that was never created cannot be read, and the listener gets code 10.
        repository.uploadProfilePicture(Uri.fromFile(new File(picture.getParent(), "missing.jpg")));
        // The callback added an Integer, so the cast unboxes it.
        assertEquals(10, (int) result(2));
        repository.addUploadListener(2, uploads);
    }

    @Test
    public void calendarAbsencesAndAccessLogsOfADay() throws Exception {
        // The assertions fix the order: event ev1 first, then occurrence oc1.
        Pair<List<Schedule>, Date> today = repository.getScheduleForDate(day(0)).blockingGet();
        assertEquals("ev1", today.first.get(0).getId());
        assertEquals("oc1", today.first.get(1).getId());
        // Takes the start of the previous range, in epoch milliseconds, as a Date; the stub has
        // exactly one absence there.
        Date lastMonday = new Date(DateUtils2.getPreviousRange().first);
        assertEquals(1, repository.getAbsencesForDate(lastMonday).blockingGet().size());
        assertEquals("09:40", repository.getAccessLogsForDate(day(-1)).blockingGet().get(1).getHora());

        File document = File.createTempFile("atestado", ".pdf");
        ArrayList<Uri> files = new ArrayList<>();
        files.add(Uri.fromFile(document));
        // The absence date goes to uploadFiles as text from DateUtils.format, with id 91 and the
        // reason.
        String absent = DateUtils.format(lastMonday);
        assertEquals("OK", repository.uploadFiles(absent, "91", "Doente", files).blockingGet().getStatus());
        // The reason is written into the first absence on the server.
        assertEquals("Doente", ana().getAsJsonArray("absences").get(0).getAsJsonObject().get("justificacao").getAsString());

        goOffline();
        // Offline, the schedule Single fails rather than emitting; test().await() waits for that,
        // and the first error must be an AppError with code 2.
        assertEquals(2, ((AppError) repository.getScheduleForDate(day(0)).test().await().errors().get(0)).getCode());
    }

    @Test
    public void eventsOccurrencesFacilitiesAndClassDetail() throws Exception {
        assertEquals(2, repository.getEventGroups().blockingGet().size());
        assertNotNull(repository.getEvent("ev1").blockingGet());
        // An unknown event id fails with code 4 instead of emitting.
        assertEquals(4, ((AppError) repository.getEvent("nope").test().await().errors().get(0)).getCode());
        assertNotNull(repository.getOcorrencia("oc1").blockingGet().getOcorrenciaView());
        assertEquals(1, repository.getInstalacoes().blockingGet().get(0).getOrder());
        // Pairs class id 101 with the date stored on the stub's fourth class entry.
        String date = data(server.server()).getAsJsonArray("classes").get(3).getAsJsonObject().get("date").getAsString();
        assertNotNull(repository.getClassDetail("101", date).blockingGet());
    }

    /**
     * Flattens the weekday map into class ids in iteration order; LinkedHashMap keeps the order
     * the repository built.
     */
    private static List<Integer> ids(LinkedHashMap<Integer, ArrayList<Classes>> byWeekday) {
        List<Integer> ids = new ArrayList<>();
        for (List<Classes> classes : byWeekday.values()) {
            for (Classes c : classes) {
                ids.add(c.getId());
            }
        }
        return ids;
    }

    @Test
    public void classesAreGroupedByWeekdayAndBookedByTheirId() throws Exception {
        LinkedHashMap<Integer, ArrayList<Classes>> current = repository.getClassesByWeek(1).blockingGet();
        for (Integer weekday : current.keySet()) {
            // Each key must equal the weekday of the first class in its list, which shows what the
            // map is keyed by.
            assertEquals((int) weekday, current.get(weekday).get(0).getWeekday());
        }
        List<Integer> previous = ids(repository.getClassesCalendar(1).blockingGet());
        // The calendar call includes class 91; the offline check at the end expects it to be
        // absent from the cached current week.
        assertTrue(previous.contains(91));

        Classes free = null;
        for (List<Classes> classes : current.values()) {
            for (Classes c : classes) {
                // Keeps the last class with status 0 in iteration order; if none exists free stays
                // null and the booking below throws NullPointerException.
                free = c.getStatus() == 0 ? c : free;
            }
        }
        ProgressCallback bookings = new ProgressCallback() {
            @Override
            public void onProgress(int id, int status) {
                results.add(id + " " + status);
            }

            @Override
            public void onFailure(AppError e, String message) {
                results.add(message);
            }
        };
        repository.bookClass(free.getId(), free.getDate(), 1, bookings);
        // A successful booking reports the class id with status 1.
        assertEquals(free.getId() + " 1", result(1));
        repository.bookClass(free.getId(), free.getDate(), 1, bookings);
        // Booking the same class again fails, and the refusal message reaches onFailure as the
        // second result.
        assertEquals("Já está inscrito nesta aula", result(2));

        // Waits until the cache returns classes for getClasses(false) before cutting the
        // connection.
        await(() -> cached(() -> !app.sync.GridRepository.getInstance().getClasses(false).isEmpty()));
        goOffline();
        // Offline, the week is read on the io scheduler and any error becomes an empty map, so the
        // check only needs class 91 to be missing.
        List<Integer> offline = ids(repository.getClassesByWeek(1).subscribeOn(Schedulers.io())
                .onErrorReturnItem(new LinkedHashMap<>()).blockingGet());
        assertFalse(offline.contains(91));
    }

    /**
     * Tags every answer with who, so an answer delivered to the wrong listener shows up in
     * results.
     */
    private ProgressCallback bookings(String who) {
        return new ProgressCallback() {
            @Override
            public void onProgress(int id, int status) {
                results.add(who + " " + id);
            }

            @Override
            public void onFailure(AppError e, String message) {
                results.add(who + " " + message);
            }
        };
    }

    @Test
    public void eachBookingAnswersOnlyTheListenerThatSentIt() throws Exception {
        List<Classes> week = new ArrayList<>();
        for (List<Classes> classes : repository.getClassesByWeek(1).blockingGet().values()) {
            week.addAll(classes);
        }
        repository.bookClass(week.get(0).getId(), week.get(0).getDate(), 1, bookings("first"));
        // Waits for the first booking's answer before sending the second, so the two answers
        // cannot interleave.
        result(1);
        repository.bookClass(week.get(1).getId(), week.get(1).getDate(), 1, bookings("second"));
        // The second answer must carry the second tag, and the size check shows the first listener
        // was not called again.
        assertTrue(this.<String>result(2).startsWith("second "));
        assertEquals(2, results.size());
    }

    @Test
    public void trainingPlanWeekDayAndExercises() throws Exception {
        PlanCallback plans = new PlanCallback() {
            @Override
            public void onSuccess(Plan plan) {
                results.add(plan);
            }

            @Override
            public void onError(AppError error) {
                results.add(error);
            }
        };
        repository.addPlanListener(1, plans);
        repository.refreshPlan();
        Plan plan = result(1);
        // The refreshed plan's first week has valor s1.
        assertEquals("s1", plan.getSemana().get(0).getValor());
        repository.addPlanListener(2, plans);

        WeekplanCallback weeks = new WeekplanCallback() {
            @Override
            public void onSuccess(Weekplan weekplan) {
                results.add(weekplan);
            }

            @Override
            public void onError(AppError error) {
                results.add(error);
            }
        };
        repository.registerCallback(1, weeks);
        // Loads that week by its start and valor; its days must come in ascending order of their
        // numeric dia values.
        repository.loadWeekPlan(plan.getSemana().get(0).getInicio(), "s1");
        List<PlanDay> week = this.<Weekplan>result(2).getDias();
        assertTrue(Long.parseLong(week.get(0).getDia()) < Long.parseLong(week.get(1).getDia()));
        repository.registerCallback(2, weeks);

        DayDetailCallback days = new DayDetailCallback() {
            @Override
            public void onSuccess(DayDetail detail) {
                results.add(detail);
            }

            @Override
            public void onError(AppError error) {
                results.add(error);
            }
        };
        repository.addDayDetailListener(1, days);
        // Day 1 lists exercise e1 first, while the unknown day d9 answers with error code 4.
        repository.refreshDayDetail("1");
        assertEquals("e1", this.<DayDetail>result(3).getExercicios().get(0).getId());
        repository.refreshDayDetail("d9");
        assertEquals(4, this.<AppError>result(4).getCode());
        repository.addDayDetailListener(2, days);

        assertTrue(repository.setExerciseDone("e1", true).blockingGet());
        assertTrue(repository.setExerciseLoad("e1", "25 kg").blockingGet());
        // A blank load makes the Single fail instead of returning true.
        assertFalse(repository.setExerciseLoad("e1", " ").test().await().errors().isEmpty());
        // Reads the stub plan's first exercise of day 1 to confirm both writes were stored, as
        // check and carga.
        JsonObject e1 = data(server.server()).getAsJsonObject("plan").getAsJsonObject("days").getAsJsonObject("1")
                .getAsJsonArray("exercicios").get(0).getAsJsonObject();
        assertTrue(e1.get("check").getAsBoolean());
        assertEquals("25 kg", e1.get("carga").getAsString());
    }

    @Test
    public void activitiesConversationsNotesAndValues() throws Exception {
        ActivityListCallback activities = new ActivityListCallback() {
            @Override
            public void onSuccess(List<Activity> list) {
                results.add(list);
            }

            @Override
            public void onError(AppError error) {
                results.add(error);
            }
        };
        repository.registerResponseListener(1, activities);
        repository.refreshActivities();
        // The first refreshed activity is described as Natação.
        assertEquals("Natação", this.<List<Activity>>result(1).get(0).getDescription());
        repository.registerResponseListener(2, activities);

        assertEquals(2, repository.getConversationList().blockingGet().size());
        assertEquals(2, repository.getConversation(1).blockingGet().size());
        // The reply comes back as the third message of the updated conversation, after the two
        // existing ones.
        assertEquals("Até amanhã", repository.sendReply(1, "Até amanhã").blockingGet().get(2).getBody());
        assertEquals(1, repository.getNewMessagesCount().blockingGet().getCount());

        assertEquals("OK", repository.submitRequest("101", "1", "Boa aula", "5").blockingGet().getStatus());
        assertEquals("OK", repository.sendValue("altura", "170").blockingGet().getStatus());
        // The value sent for altura is stored in the user's values object.
        assertEquals("170", ana().getAsJsonObject("values").get("altura").getAsString());
    }
}
