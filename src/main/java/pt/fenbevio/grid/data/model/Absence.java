package pt.fenbevio.grid.data.model;

/**
 * An absence of the member; timestamp is computed locally from dia and inicio.
 */
public class Absence {

    private String dia;

    private String inicio;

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
}
