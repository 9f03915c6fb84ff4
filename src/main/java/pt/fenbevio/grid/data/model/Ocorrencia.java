package pt.fenbevio.grid.data.model;

/**
 * An occurrence as the server sends it, wrapping what its detail screen shows.
 */
public class Ocorrencia {

    private OcorrenciaView ocorrenciaView;

    public OcorrenciaView getOcorrenciaView() {
        return ocorrenciaView;
    }
}
