/*
 * Loads one occurrence from the shared GridRepository and exposes it through two LiveData fields.
 * On subscribe, state moves to running, then to success or an error state, and occurrence receives
 * the view form of the result. The work subscribes on the io scheduler and results are observed on
 * the main thread.
 */
package app.occurrence;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.OcorrenciaView;
import pt.fenbevio.grid.ui.ResultState;

import app.subscriber.GridRepository;

public class OccurrenceDetailViewModel extends ViewModel {

    private CompositeDisposable disposables = new CompositeDisposable();
    public MutableLiveData<ResultState> state = new MutableLiveData<>();
    public MutableLiveData< OcorrenciaView> occurrence = new MutableLiveData<>();

    private GridRepository repository;

    public OccurrenceDetailViewModel() {
        repository = GridRepository.getInstance();
    }

    /**
     * doOnSubscribe sits above subscribeOn, so this runs on an io thread, which is why postValue
     * is used rather than setValue.
     */
    private void showLoading(Disposable disposable) {
        state.postValue(ResultState.running);
    }

    private void showOcorrencia(Ocorrencia ocorrencia) {
        occurrence.postValue(ocorrencia.getOcorrenciaView());
        state.postValue(ResultState.success);
    }

    private void showError(Throwable e) {
        state.postValue(ResultState.fromException(e));
    }

    public void loadOcorrencia(String eventId) {
        disposables.add(repository.getOcorrencia(eventId)
                .doOnSubscribe((disposable) -> showLoading(disposable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ocorrencia) -> showOcorrencia(ocorrencia),
                        (e) -> showError(e)));
    }

    @Override
    protected void onCleared() {
        // clear disposes pending loads so their callbacks stop posting; unlike dispose, it leaves
        // the container usable.
        disposables.clear();
        super.onCleared();
    }

}
