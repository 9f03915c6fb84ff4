/*
 * Parcelable school calendar entry, read through getters, with timestamp as its only settable
 * field. The Parcel constructor and writeToParcel must list the nine fields in the same order,
 * with timestamp as a long at the end. Nothing here parses data, inicio, fim or cor; they stay the
 * server's text.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of the school calendar: tipo "A" activity, "E" event, "O" other; data is its date,
 * inicio/fim its times, cor its colour "#RRGGBB". timestamp is computed locally.
 */
public class Schedule implements Parcelable {

    private String id;

    private String data;

    private String tipo;

    private String inicio;

    private String fim;

    private String texto1;

    private String texto2;

    private String cor;

    /**
     * Stays 0 until setTimestamp; it travels through a Parcel even though no server field supplies
     * it.
     */
    private long timestamp;

    /**
     * Leaves every string null and timestamp at 0.
     */
    public Schedule() {
    }

    /**
     * The order must mirror writeToParcel: eight strings, then the long.
     */
    protected Schedule(Parcel in) {
        id = in.readString();
        data = in.readString();
        tipo = in.readString();
        inicio = in.readString();
        fim = in.readString();
        texto1 = in.readString();
        texto2 = in.readString();
        cor = in.readString();
        // Read with readLong to match writeLong; reading it as another type would misread the
        // Parcel.
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(data);
        dest.writeString(tipo);
        dest.writeString(inicio);
        dest.writeString(fim);
        dest.writeString(texto1);
        dest.writeString(texto2);
        dest.writeString(cor);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single entries and arrays of them when it unpacks a Parcel.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTipo() {
        return tipo;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public String getTexto1() {
        return texto1;
    }

    public String getTexto2() {
        return texto2;
    }

    public String getCor() {
        return cor;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The only setter, so timestamp is the one field that can change after an entry is built.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
