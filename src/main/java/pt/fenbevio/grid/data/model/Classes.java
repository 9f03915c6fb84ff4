/*
 * A Room entity and a Parcelable: the same object is stored in the database, keyed by id, and
 * passed between screens in a Parcel. Room builds it through the no-argument constructor and
 * setters, while CREATOR rebuilds it from a Parcel through the protected constructor.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A class of the club's calendar; status 0 free, 1 booked, 2 unavailable. timestamp is computed
 * locally from date and inicio.
 */
@Entity
public class Classes implements Parcelable {

    @PrimaryKey
    private int id;

    private int status;

    private String date;

    private String inicio;

    private String fim;

    private String modalidade;

    private String image;

    private int weekday;

    /**
     * Stays 0 until setTimestamp is called, and is written to the parcel so it survives the trip.
     */
    private long timestamp;

    public Classes() {
    }

    @Ignore
    protected Classes(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in
        // one but not the other shifts every later value.
        id = in.readInt();
        status = in.readInt();
        date = in.readString();
        inicio = in.readString();
        fim = in.readString();
        modalidade = in.readString();
        image = in.readString();
        weekday = in.readInt();
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(status);
        dest.writeString(date);
        dest.writeString(inicio);
        dest.writeString(fim);
        dest.writeString(modalidade);
        dest.writeString(image);
        dest.writeInt(weekday);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays when reading from a Parcel.
     */
    public static final Creator<Classes> CREATOR = new Creator<Classes>() {
        @Override
        public Classes createFromParcel(Parcel in) {
            return new Classes(in);
        }

        @Override
        public Classes[] newArray(int size) {
            return new Classes[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    public String getFim() {
        return fim;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public String getModalidade() {
        return modalidade;
    }

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
