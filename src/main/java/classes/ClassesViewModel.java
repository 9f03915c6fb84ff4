/*
 * Holds a facility's classes grouped by day for CalendarFragment and fetches them from
 * GridRepository on an IO thread. fetch picks the request by mode. The result is posted to
 * classesByDay, and a failure is emitted on errors. setInstalacaoId and setMode must be called
 * before fetch, which reads both. Subscriptions are kept in disposables and cleared in onCleared
 * or by clearDisposables.
 */
package classes;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import pt.fenbevio.grid.data.model.Classes;

import app.subscriber.GridRepository;

public class ClassesViewModel extends ViewModel {

    public static final int MODE_CALENDAR_CURRENT = 1;
    public static final int MODE_CALENDAR_WEEK = 2;

    private int instalacaoId;
    private int mode;

    /**
     * A PublishSubject, so an error emitted while no one is subscribed is lost.
     */
    public final PublishSubject<Exception> errors = PublishSubject.create();

    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Day groups in the map's insertion order; the fragment turns each entry into a tab in that
     * order.
     */
    final MutableLiveData<LinkedHashMap<Integer, ArrayList<Classes>>> classesByDay = new MutableLiveData<>();

    private void postClasses(LinkedHashMap<Integer, ArrayList<Classes>> classes) {
        classesByDay.postValue(classes);
    }

    private void postError(Throwable throwable) {
        // Failures reach the fragment through errors rather than through the LiveData.
        errors.onNext((Exception) throwable);
    }

    @Override
    protected void onCleared() {
        clearDisposables();
        super.onCleared();
    }

    public void clearDisposables() {
        disposables.clear();
    }

    public void subscribe(io.reactivex.Single<LinkedHashMap<Integer, ArrayList<Classes>>> request) {
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        Disposable disposable = request.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::postClasses, this::postError);
        // Kept so that clearDisposables and onCleared can cancel a request still in flight.
        disposables.add(disposable);
    }

    public void fetch() {
        // Week mode loads the calendar request; every other mode loads the weekly one.
        if (mode == MODE_CALENDAR_WEEK) {
            fetchPrevious();
        } else {
            fetchCurrent();
        }

    }
    public void fetchCurrent() {
        subscribe(GridRepository.getInstance().getClassesByWeek(instalacaoId));
    }

    public void fetchPrevious() {
        subscribe(GridRepository.getInstance().getClassesCalendar(instalacaoId));
    }

    public void setInstalacaoId(int instalacaoId) {
        this.instalacaoId = instalacaoId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
