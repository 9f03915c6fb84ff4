package app.occurrence;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p_2;

import i7.b_2;

import pt.fenbevio.grid.data.model.Ocorrencia;
import pt.fenbevio.grid.data.model.OcorrenciaView;
import pt.fenbevio.grid.ui.ResultState;

import app.subscriber.GridRepository;

public class OccurrenceDetailViewModel extends ViewModel {

    private i7.a_2 disposables = new i7.a_2();
    public p_2<ResultState> state = new p_2<>();
    public p_2< OcorrenciaView> occurrence = new p_2<>();

    private GridRepository repository;

    public OccurrenceDetailViewModel() {
        repository = GridRepository.getInstance();
    }

    private void showLoading(b_2 disposable) {
        state.j(ResultState.running);
    }

    private void showOcorrencia(Ocorrencia ocorrencia) {
        // Order matters here: the occurrence goes out before success, so anything reacting to
        // success can read it.
        occurrence.j(ocorrencia.getOcorrenciaView());
        state.j(ResultState.success);
    }

    private void showError(Throwable e) {
        state.j(ResultState.fromException(e));
    }

    public void loadOcorrencia(String eventId) {
        // Each call adds one more subscription to disposables. State goes to running on subscribe,
        // then to success or to the error built from the exception.
        disposables.d(repository.getOcorrencia(eventId)
                .c((disposable) -> showLoading(disposable))
                .j(u7.a_2.b())
                .f(u7.a_2.a())
                .h((ocorrencia) -> showOcorrencia(ocorrencia),
                        (e) -> showError(e)));
    }

}
