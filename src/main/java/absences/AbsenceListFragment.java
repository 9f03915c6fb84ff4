/*
 * Lists the member's absences for a chosen day through the DayListFragment hooks. load fetches
 * that day's absences from the GridRepository singleton, and describe turns each absence into one
 * row of text. A tap replaces the container with ReportAbsenceFragment, built from the tapped
 * absence.
 */
package absences;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

import app.absence.ReportAbsenceFragment;
import app.subscriber.GridRepository;
import base.DayListFragment;
import io.reactivex.Single;
import pt.fenbevio.grid.data.model.Absence;
import pt.fenbevio.matosinhosport.R;

/**
 * The member's absences from classes, one day at a time; an absence opens its justification.
 */
public class AbsenceListFragment extends DayListFragment<Absence> {

    public static AbsenceListFragment newInstance() {
        return new AbsenceListFragment();
    }

    @Override
    protected Single<List<Absence>> load(Date day) {
        return GridRepository.getInstance().getAbsencesForDate(day);
    }

    @Override
    protected String describe(Absence item) {
        // A null or empty justification shows the not-justified label, so a row never shows a
        // blank reason.
        String text = TextUtils.isEmpty(item.getJustificacao()) ? getString(R.string.absence_not_justified) : item.getJustificacao();
        return getString(R.string.absence_row, item.getInicio(), text);
    }

    @Override
    public void onItemClick(Absence item) {
        // The absence's class, day, documents and current justification are passed on, so
        // ReportAbsenceFragment gets what is already recorded for this absence.
        replaceFragment(ReportAbsenceFragment.newInstance(item.getAula(), item.getDia(), item.getDocumentos(), item.getJustificacao()),
                R.id.container, "ReportAbsenceFragment", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        setToolbarTitle(R.string.title_absences);
    }
}
