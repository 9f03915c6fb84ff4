/*
 * Opens training-plan screens in a Robolectric host against the stub server and drives them by
 * clicks, using await for asynchronous loads and RecyclerView binding. The first test walks from
 * the classes screen into the week plan, expands and opens days, requests a new plan, and checks
 * the highlight in the list of weeks, including after a row is rebound. The second saves an
 * exercise's done flag and load and reads both back from the server through RemoteSource. The
 * third points the app at an address that cannot answer and checks that a failed done-flag save is
 * undone on screen and in the adapter's data.
 */
package app.trainingplan;

import static classes.Screens.await;
import static classes.Screens.click;
import static classes.Screens.snackbar;
import static classes.Screens.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.manager.AuthManager;
import base.BaseScreensTest.Host;
import classes.ClassesFragment;
import classes.Screens;
import pt.fenbevio.grid.data.model.DayDetail;
import pt.fenbevio.grid.data.model.Exercicio;
import pt.fenbevio.grid.ui.FullscreenActivity;
import pt.fenbevio.matosinhosport.R;
import remote.RemoteSource;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class TrainingPlanScreensTest {

    /**
     * Supplies the server the screens talk to; the last test restores its url into grid.server.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private static RecyclerView list(Fragment screen, int id) {
        // Throws NullPointerException if the fragment has no view yet, so callers wait for getView
        // first.
        return screen.getView().findViewById(id);
    }

    /** The row of the list showing that text in that view, once bound. */
    private static View row(RecyclerView list, int textId, String text) {
        // Searches only attached children, so the row must be bound and laid out; otherwise it
        // throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean expanded(View dayRow) {
        // A day row counts as expanded when its description view is visible.
        return dayRow.findViewById(R.id.training_description).getVisibility() == View.VISIBLE;
    }

    private static <T extends Fragment> T shown(Host host, Class<T> type, int listId, int rows) {
        // Waits until the top fragment has the given type and a view, and its list both reports
        // and has laid out exactly rows items; the adapter count alone could pass before binding.
        await(() -> type.isInstance(top(host)) && top(host).getView() != null
                && list(top(host), listId).getAdapter().getItemCount() == rows && list(top(host), listId).getChildCount() == rows);
        return type.cast(top(host));
    }

    private static Exercicio onServer(String day, String id) {
        DayDetail[] detail = new DayDetail[1];
        // The lambda writes through a one-element array because captured locals must be
        // effectively final; detail[0] is read right away, so the callback must have run before
        // getDayDetail returns or it is still null.
        RemoteSource.getInstance().getDayDetail(AuthManager.getInstance().getHash(), day, r -> detail[0] = r.getData());
        for (Exercicio e : detail[0].getExercicios()) if (e.getId().equals(id)) return e;
        throw new AssertionError("no exercise " + id);
    }

    @Test
    public void weekPlanExpandsTodayOpensItsDaysAllWeeksAndRequestsANewPlan() {
        ClassesFragment training = ClassesFragment.newInstance(1, "Treino");
        Host host = Screens.open(training);
        // Opens the classes screen with id 1, waits for its entries and clicks the first, which
        // leads to the week plan with two days.
        await(() -> ((LinearLayout) training.getView().findViewById(R.id.classes_entries)).getChildCount() > 0);
        click(((LinearLayout) training.getView().findViewById(R.id.classes_entries)).getChildAt(0));
        TrainingPlanWeekFragment week = shown(host, TrainingPlanWeekFragment.class, R.id.training_plan_list, 2);
        assertEquals("Semana 1", ((TextView) week.getView().findViewById(R.id.training_plan_name)).getText().toString());
        RecyclerView days = list(week, R.id.training_plan_list);
        // Today's row starts expanded and shows number 2, while Segunda starts collapsed.
        assertTrue(expanded(row(days, R.id.training_plan_title, "Hoje")));
        assertEquals("2", ((TextView) row(days, R.id.training_plan_title, "Hoje").findViewById(R.id.training_number)).getText().toString());
        assertFalse(expanded(row(days, R.id.training_plan_title, "Segunda")));

        // Clicking a collapsed day expands it and collapses today, and a second click on the
        // expanded day opens its day screen.
        click(row(days, R.id.training_plan_title, "Segunda"));
        await(() -> expanded(row(days, R.id.training_plan_title, "Segunda")) && !expanded(row(days, R.id.training_plan_title, "Hoje")));
        click(row(days, R.id.training_plan_title, "Segunda"));
        TrainingPlanDayFragment day = shown(host, TrainingPlanDayFragment.class, R.id.training_plan_exercise_list, 2);
        // The Segunda row opens plan_day 1.
        assertEquals("1", day.getArguments().getString("plan_day"));
        // Returns to the week screen for the steps that follow.
        host.getSupportFragmentManager().popBackStackImmediate();

        // Requesting a new plan shows the success snackbar.
        click(week.getView().findViewById(R.id.training_plan_request_new));
        assertEquals("Pedido registado com sucesso", snackbar(host));

        click(week.getView().findViewById(R.id.training_plan_week));
        TrainingPlanFragment plan = shown(host, TrainingPlanFragment.class, R.id.training_plan_list, 2);
        RecyclerView weeks = list(plan, R.id.training_plan_list);
        // Of the two weeks, only the current week's row carries the highlight colour.
        int highlight = ContextCompat.getColor(host, R.color.plan_day_highlight);
        View current = row(weeks, R.id.training_plan_week_title, "Semana 1");
        View next = row(weeks, R.id.training_plan_week_title, "Semana 2");
        assertEquals(highlight, ((ColorDrawable) current.getBackground()).getColor());
        assertFalse(next.getBackground() instanceof ColorDrawable && ((ColorDrawable) next.getBackground()).getColor() == highlight);
        // The current week's row recycled for the next week, as when scrolling.
        weeks.getAdapter().bindViewHolder(weeks.getChildViewHolder(current), 1);
        // After rebinding to position 1 the highlight must be gone, so binding has to reset the
        // background rather than keep the one from before.
        assertFalse(current.getBackground() instanceof ColorDrawable && ((ColorDrawable) current.getBackground()).getColor() == highlight);

        click(next);
        // The second week opens with one day and valor s2, and row throws unless a Terça row is
        // shown.
        TrainingPlanWeekFragment second = shown(host, TrainingPlanWeekFragment.class, R.id.training_plan_list, 1);
        assertEquals("s2", second.getArguments().getString("key_valor"));
        row(list(second, R.id.training_plan_list), R.id.training_plan_title, "Terça");
    }

    @Test
    public void dayChecksExercisesOnTheServerAndItsExerciseSavesLoadAndDoneAndPlaysTheVideo() {
        // Opens day 2 directly; its only exercise, Supino, starts checked.
        Host host = Screens.open(TrainingPlanDayFragment.newInstance("2", 2));
        TrainingPlanDayFragment day = shown(host, TrainingPlanDayFragment.class, R.id.training_plan_exercise_list, 1);
        assertEquals("Hoje", ((TextView) day.getView().findViewById(R.id.training_plan_title)).getText().toString());
        assertEquals("Duração: 40 min", ((TextView) day.getView().findViewById(R.id.training_duration)).getText().toString());
        View exercise = row(list(day, R.id.training_plan_exercise_list), R.id.training_exercise_designacao, "Supino");
        CheckedTextView check = exercise.findViewById(R.id.training_exercise_check);
        assertTrue(check.isChecked());
        click(check);
        // Unchecking saves false to the server, polled through onServer until it shows.
        await(() -> !onServer("2", "e3").isCheck());

        click(exercise.findViewById(R.id.training_exercise_container));
        await(() -> top(host) instanceof TrainingPlanExerciseFragment && top(host).getView() != null);
        View detail = top(host).getView();
        assertEquals("Supino", ((TextView) detail.findViewById(R.id.exercise_designacao)).getText().toString());
        AutoCompleteTextView load = detail.findViewById(R.id.carga_input);
        assertEquals("30 kg", load.getText().toString());
        // Simulates choosing position 2 of the load suggestions, after which the server holds 35
        // kg.
        load.getOnItemClickListener().onItemClick(null, null, 2, 2);
        await(() -> "35 kg".equals(onServer("2", "e3").getCarga()));

        CheckedTextView executed = detail.findViewById(R.id.exercise_check);
        assertFalse(executed.isChecked());
        click(executed);
        await(() -> onServer("2", "e3").isCheck());

        // Play starts FullscreenActivity with a webview_url ending in the exercise's video path.
        click(detail.findViewById(R.id.exercise_play));
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("webview_url").endsWith("/videos/supino"));
    }

    @Test
    public void aDoneFlagThatFailsToSaveIsReverted() {
        Host host = Screens.open(TrainingPlanDayFragment.newInstance("1", 1));
        TrainingPlanDayFragment day = shown(host, TrainingPlanDayFragment.class, R.id.training_plan_exercise_list, 2);
        RecyclerView exercises = list(day, R.id.training_plan_exercise_list);
        // Points grid.server at an address where the save is expected to fail.
        System.setProperty("grid.server", "http://127.0.0.1:1/");
        click(row(exercises, R.id.training_exercise_designacao, "Agachamento").findViewById(R.id.training_exercise_check));
        // Takes the adapter's first item so the model flag can be checked as well as the view.
        Exercicio squat = ((ExerciseAdapter) exercises.getAdapter()).getItem(0);
        await(() -> !squat.isCheck() && !((CheckedTextView) row(exercises, R.id.training_exercise_designacao, "Agachamento")
                .findViewById(R.id.training_exercise_check)).isChecked());
        // Restores the stub address before reading the server, which must still show e1 as not
        // done.
        System.setProperty("grid.server", stub.server().url());
        assertFalse(onServer("1", "e1").isCheck());
    }
}
