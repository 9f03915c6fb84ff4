/*
 * Holds an occurrence's title, date, time and description as four strings that callers can only
 * read, since this class never assigns them.
 */
package pt.fenbevio.grid.data.model;

/**
 * What the occurrence detail screen shows.
 */
public class OcorrenciaView {

    private String titulo;
    private String data;
    private String hora;
    private String descricao;

    public String getTitulo() {
        return titulo;
    }

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public String getDescricao() {
        return descricao;
    }
}
