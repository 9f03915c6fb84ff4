/*
 * Checks the local cache, app.sync.GridRepository, which stores data through the app's
 * GridDatabase. The tests never wait on a save; every read goes through onDiskThread, which queues
 * it on the diskIO executor behind those saves. Setup clears all data and then runs an empty task
 * there, so the clear is done before a test begins. The tests cover stored relations (activity
 * items, plan weeks, week days, exercises), status and flag updates, the replacement of old rows
 * on a second sync, and clearData emptying every table.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import core.AppExecutors;
import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.grid.data.model.Perfil;
import pt.fenbevio.grid.data.model.Plan;
import pt.fenbevio.grid.data.model.PlanDay;
import pt.fenbevio.grid.data.model.PlanWeek;
import pt.fenbevio.grid.data.model.Weekplan;
import pt.fenbevio.grid.data.source.local.GridDatabase;
import util.DateUtils2;

/** The local cache through the app's own GridDatabase; reads run on the database thread, after the writes queued there. */
@RunWith(RobolectricTestRunner.class)
public class GridRepositoryTest {

    /**
     * The cache instance shared by all tests, emptied in wipe.
     */
    private final GridRepository local = GridRepository.getInstance();

    @Before
    public void wipe() throws Exception {
        local.clearData();
        // The empty task returns only once the tasks queued before it on the disk executor, the
        // clear among them, have run.
        onDiskThread(() -> null);
    }

    /**
     * Wraps the read in a FutureTask, runs it on the diskIO executor and waits up to ten seconds;
     * a timeout throws TimeoutException and a failure in the read comes back as
     * ExecutionException, failing the test either way.
     */
    private static <T> T onDiskThread(Callable<T> read) throws Exception {
        FutureTask<T> task = new FutureTask<>(read);
        AppExecutors.getInstance().diskIO().execute(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Builds an activity with one item per link; the items get no activity key here, so the
     * foreign key checked later must be set by the cache.
     */
    private static Activity activity(String description, String... links) {
        Activity a = new Activity();
        a.setDescription(description);
        List<ActivityItem> items = new ArrayList<>();
        for (String link : links) {
            ActivityItem item = new ActivityItem();
            item.setLink(link);
            items.add(item);
        }
        a.setItems(items);
        return a;
    }

    private static Notification notification(String id) {
        Notification n = new Notification();
        n.setId(id);
        return n;
    }

    private static PlanWeek week(String inicio, String fim) {
        PlanWeek w = new PlanWeek();
        w.setInicio(inicio);
        w.setFim(fim);
        return w;
    }

    private static Plan plan(PlanWeek... weeks) {
        Plan plan = new Plan();
        plan.setNome("Plano");
        plan.setSemana(new ArrayList<>(Arrays.asList(weeks)));
        return plan;
    }

    @Test
    public void activitiesAreStoredWithTheirItems() throws Exception {
        local.saveActivities(Arrays.asList(activity("Natação", "n1", "n2"), activity("Ginásio", "g1")));

        List<Activity> stored = onDiskThread(local::getActivities);
        assertEquals(2, stored.size());
        for (Activity a : stored) {
            // Natação was saved with two items and Ginásio with one, and each item's foreign key
            // is its activity's description.
            assertEquals(a.getDescription().equals("Natação") ? 2 : 1, a.getItems().size());
            assertEquals(a.getDescription(), a.getItems().get(0).getActivity_fk());
        }
    }

    @Test
    public void classesAreReadByWeekAndKeepTheirBookingStatus() throws Exception {
        Classes current = new Classes();
        current.setId(1);
        // Each class sits one second after the start of its range, so it lies inside exactly one
        // of them.
        current.setTimestamp(DateUtils2.getCurrentRange().first + 1000);
        Classes previous = new Classes();
        previous.setId(2);
        previous.setTimestamp(DateUtils2.getPreviousRange().first + 1000);
        local.saveClasses(Arrays.asList(current, previous));
        // Marks class 1 with status 1, which must survive into the read below.
        local.updateClassStatus(1, 1);

        // getClasses(true) returns only the current-range class, and getClasses(false) the
        // previous one.
        List<Classes> thisWeek = onDiskThread(() -> local.getClasses(true));
        assertEquals(1, thisWeek.size());
        assertEquals(1, thisWeek.get(0).getStatus());
        assertEquals(2, onDiskThread(() -> local.getClasses(false)).get(0).getId());
    }

    @Test
    public void notificationsAreStoredMarkedReadAndDeleted() throws Exception {
        local.saveNotifications(Arrays.asList(notification("a"), notification("b"), notification("c")));
        // After a is marked read and b is deleted, two notifications remain and only a is read.
        local.markNotificationRead("a");
        local.deleteNotification("b");

        List<Notification> stored = onDiskThread(local::getNotifications);
        assertEquals(2, stored.size());
        for (Notification n : stored) {
            assertEquals(n.getId().equals("a"), n.isRead());
        }
        // markAllRead then sets every remaining notification to read.
        local.markAllRead();
        for (Notification n : onDiskThread(local::getNotifications)) {
            assertTrue(n.isRead());
        }
    }

    @Test
    public void thePlanIsStoredWithItsDatedWeeks() throws Exception {
        // The third week has an empty start and is not kept, leaving two weeks on the stored plan.
        local.savePlanAsync(plan(week("2026-03-02", "2026-03-08"), week("2026-03-09", "2026-03-15"), week("", "2026-03-22")));

        Plan stored = onDiskThread(local::getPlan);
        assertEquals("Plano", stored.getNome());
        assertEquals(2, stored.getSemana().size());
    }

    @Test
    public void aWeekPlanIsFoundByItsWeekWithItsDays() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        List<PlanDay> days = new ArrayList<>();
        for (String at : new String[]{"2026-03-02 10:00", "2026-03-04 10:00"}) {
            PlanDay day = new PlanDay();
            day.setValor(at);
            // Each day's dia holds its epoch milliseconds as text, parsed in the default time
            // zone.
            day.setDia(String.valueOf(format.parse(at).getTime()));
            days.add(day);
        }
        Weekplan weekplan = new Weekplan();
        weekplan.setNome("Semana 1");
        weekplan.setDias(days);
        weekplan.setRange();
        local.saveWeekplanAsync(weekplan);

        // Looked up by the date of its first day the plan is found with both days, while a lookup
        // one week later returns null.
        Weekplan stored = onDiskThread(() -> local.getWeekplan("2026-03-02"));
        assertEquals("Semana 1", stored.getNome());
        assertEquals(2, stored.getDias().size());
        assertNull(onDiskThread(() -> local.getWeekplan("2026-03-09")));
    }

    @Test
    public void aDayDetailIsStoredWithItsExercisesAndTheirDoneFlag() throws Exception {
        DayDetail detail = new DayDetail();
        detail.setValor("7");
        List<Exercicio> exercises = new ArrayList<>();
        for (String id : new String[]{"e1", "e2"}) {
            Exercicio e = new Exercicio();
            e.setId(id);
            e.setCargas(Arrays.asList("10 kg", "12 kg"));
            exercises.add(e);
        }
        detail.setExercicios(exercises);
        // Saved under key 7, and e1 is then marked done; each exercise keeps both loads in order.
        local.saveDayDetailAsync(detail, "7");
        local.setExerciseDone("e1", true);

        DayDetail stored = onDiskThread(() -> local.getDayDetail("7"));
        assertEquals(2, stored.getExercicios().size());
        for (Exercicio e : stored.getExercicios()) {
            assertEquals(e.getId().equals("e1"), e.isCheck());
            assertEquals(Arrays.asList("10 kg", "12 kg"), e.getCargas());
        }
    }

    @Test
    public void theProfileIsStored() throws Exception {
        Perfil perfil = new Perfil();
        perfil.setNome("Ana");
        perfil.setNotificacao2(true);
        local.saveProfile(perfil);

        Perfil stored = onDiskThread(local::getProfile);
        assertEquals("Ana", stored.getNome());
        assertTrue(stored.getNotificacao2());
    }

    @Test
    public void aSecondSyncDropsWhatTheServerNoLongerLists() throws Exception {
        // Each second save lists less than the first, and afterwards only what it listed remains,
        // the plan's weeks included.
        local.saveActivities(Arrays.asList(activity("Natação", "n1"), activity("Ginásio", "g1")));
        local.saveActivities(Arrays.asList(activity("Natação", "n1")));
        local.saveNotifications(Arrays.asList(notification("a"), notification("b")));
        local.saveNotifications(Arrays.asList(notification("a")));
        local.savePlanAsync(plan(week("2026-03-02", "2026-03-08"), week("2026-03-09", "2026-03-15")));
        local.savePlanAsync(plan(week("2026-03-09", "2026-03-15")));

        List<Activity> activities = onDiskThread(local::getActivities);
        assertEquals(1, activities.size());
        assertEquals("Natação", activities.get(0).getDescription());
        // The dropped activity's items are removed along with it.
        assertEquals(0, onDiskThread(() -> GridDatabase.getInstance().activityItemDao().getByActivity("Ginásio")).size());
        assertEquals(1, onDiskThread(local::getNotifications).size());
        assertEquals("2026-03-09", onDiskThread(local::getPlan).getSemana().get(0).getInicio());
        assertEquals(1, onDiskThread(local::getPlan).getSemana().size());
    }

    @Test
    public void logoutWipesEveryTable() throws Exception {
        // Calls the other tests as plain methods to fill every table; their own assertions still
        // run and must pass.
        activitiesAreStoredWithTheirItems();
        classesAreReadByWeekAndKeepTheirBookingStatus();
        notificationsAreStoredMarkedReadAndDeleted();
        thePlanIsStoredWithItsDatedWeeks();
        aWeekPlanIsFoundByItsWeekWithItsDays();
        aDayDetailIsStoredWithItsExercisesAndTheirDoneFlag();
        theProfileIsStored();
        local.clearData();

        // Counts rows table by table on the disk thread, with each name in backticks and each
        // cursor closed by try-with-resources.
        long rows = onDiskThread(() -> {
            long total = 0;
            for (String table : new String[]{"Activity", "ActivityItem", "Classes", "Notification", "Perfil", "Plan",
                    "PlanWeek", "Weekplan", "PlanDay", "DayDetail", "Exercicio"}) {
                try (Cursor c = GridDatabase.getInstance().query("SELECT COUNT(*) FROM `" + table + "`", null)) {
                    c.moveToFirst();
                    total += c.getLong(0);
                }
            }
            return total;
        });
        // The total is zero only when every listed table is empty.
        assertEquals(0, rows);
    }
}
