/*
 * Holds a date and a time as text plus a numeric timestamp, which is the only settable field and
 * stays 0 until set.
 */
package pt.fenbevio.grid.data.model;

/**
 * One entry of the access log; timestamp is computed locally from date and hora.
 */
public class AccessLog {

    private String date;

    private String hora;

    private long timestamp;

    public String getDate() {
        return date;
    }

    public String getHora() {
        return hora;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
