/*
 * Shows one day's classes in a list and lets the user book or cancel a class by tapping it. A tap
 * checks the class status and connectivity, keeps the class in selectedClass and opens a yes/no
 * dialog. A positive answer asks GridRepository to flip the booking, passing this fragment as the
 * progress callback. onProgress then updates the matching row through the adapter, and onFailure
 * shows a snackbar. The adapter is paused and resumed along with the fragment.
 */
package classes;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.matosinhosport.R;

import dialogs.OptionsDialogFragment;

import util.ConnectionUtils;

import errors.AppError;

import base.BaseAdapter;
import base.BaseFragment;

import logging.Logger;

import app.subscriber.GridRepository;

import app.callbacks.ProgressCallback;

public class CalendarDayFragment extends BaseFragment implements BaseAdapter.OnItemClickListener<Classes>,
        ProgressCallback, OptionsDialogFragment.Listener {

    /**
     * Request code that ties the dialog's answer back to the booking flow in onConfirmResult.
     */
    private static final int ACTION_CONFIRM_SCHEDULE = 10;

    private ClassesAdapter adapter;
    /**
     * Class waiting for confirmation: set on tap, and cleared when the dialog is dismissed or
     * answered.
     */
    private Classes selectedClass;

    public static CalendarDayFragment newInstance(ArrayList<Classes> classes) {
        Bundle args = new Bundle();
        CalendarDayFragment fragment = new CalendarDayFragment();
        // This key must match the one read back in onCreate.
        args.putParcelableArrayList("day_classes", classes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<Classes> items = new ArrayList<>();
        if (getArguments() != null) {
            items = getArguments().getParcelableArrayList("day_classes");
        }

        // The adapter is always created in current-calendar mode, so rows are coloured by status
        // and updateItem takes effect.
        this.adapter = new ClassesAdapter(items, ClassesViewModel.MODE_CALENDAR_CURRENT, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_day, container, false);
        setupRecyclerView(rootView, R.id.calendar_day_list, adapter);
        return rootView;
    }

    @Override
    public void onItemClick(Classes item) {
        Logger.forTag("CalendarDayFragment").log("onClick() called with: item = [" + item + "]");

        int status = item.getStatus();
        // status 2: the class can't be scheduled
        if (status == 2) {
            showSnackbar(getView(), getString(R.string.class_schedule_unavailable));
            return;
        }

        // Booking needs the network, so an offline tap stops before any dialog opens.
        if (ConnectionUtils.isOffline()) {
            showSnackbar(getView(), getString(R.string.class_schedule_error));
            return;
        }

        // Stored here because onConfirmResult reads it only after the dialog answers.
        selectedClass = item;

        int titleId = 0;
        int messageId = 0;

        // status 0 asks to book the class, status 1 asks to cancel the booking
        if (status == 0) {
            titleId = R.string.class_schedule_confirm_title;
            messageId = R.string.class_schedule_confirm_message;
        } else if (status == 1) {
            titleId = R.string.class_schedule_confirm_cancel_title;
            messageId = R.string.class_schedule_confirm_cancel_message;
        }

        // The yes and no labels become the dialog's buttons. The choice comes back through
        // onConfirmResult with ACTION_CONFIRM_SCHEDULE.
        OptionsDialogFragment dialog = OptionsDialogFragment.newInstance(ACTION_CONFIRM_SCHEDULE, getString(titleId), getString(messageId), new int[]{R.string.yes, R.string.no});
        dialog.setListener(this);
        dialog.show(getFragmentManager());
    }

    @Override
    public void onDialogDismiss(int requestCode) {
        // Forgets the pending class once the dialog goes away.
        this.selectedClass = null;
    }

    @Override
    public void onConfirmResult(int requestCode, int which) {
        if (requestCode == ACTION_CONFIRM_SCHEDULE) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    // Guard for a selection that was already cleared, for example by
                    // onDialogDismiss.
                    if (selectedClass == null) {
                        return;
                    }
                    // toggles between status 0 (free) and 1 (booked)
                    int newStatus = (selectedClass.getStatus() == 0) ? 1 : 0;
                    GridRepository.getInstance().bookClass(selectedClass.getId(), selectedClass.getDate(), newStatus, this);
                // There is no break above, so the positive case falls through here: the selection
                // is cleared right after the booking request is sent.
                case Dialog.BUTTON_NEGATIVE:
                    selectedClass = null;
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        Logger.forTag("CalendarDayFragment").log("onPause() called");
        // The adapter is paused while the fragment is not in front, and is given this fragment
        // again in onResume.
        adapter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.forTag("CalendarDayFragment").log("onResume() called");
        adapter.resume(this);
    }

    @Override
    public void onProgress(int id, int status) {
        // Progress for a class id is applied to the first shown row with that id.
        adapter.updateItem(id, status);
    }

    @Override
    public void onFailure(AppError error, String message) {
        // A null or empty message falls back to the generic scheduling error. A page that is gone
        // (GridRepository tells every page it was given) has no text to fetch and shows nothing.
        if (TextUtils.isEmpty(message) && isAdded()) {
            message = getString(R.string.class_schedule_error);
        }

        showSnackbar(getView(), message);
    }
}
