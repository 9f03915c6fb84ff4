/*
 * A read-only data holder except for timestamp, the only field with a setter, so it can be filled
 * in after the other fields are read.
 */
package pt.fenbevio.grid.data.model;

import java.util.List;

/**
 * An absence of the member from a class (aula) with its justification text and documents;
 * timestamp is computed locally from dia and inicio.
 */
public class Absence {

    private String dia;

    private String inicio;

    private String aula;

    private String justificacao;

    private List<Documento> documentos;

    /**
     * Stays 0 until setTimestamp is called.
     */
    private long timestamp;

    public String getDia() {
        return dia;
    }

    public String getInicio() {
        return inicio;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAula() {
        return aula;
    }

    public String getJustificacao() {
        return justificacao;
    }

    public List<Documento> getDocumentos() {
        return documentos;
    }
}
