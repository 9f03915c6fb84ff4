/*
 * Parcelable holder of an uploaded document's id and thumb, so it can be passed between Android
 * components. It has no public constructor, so instances come only from a Parcel through CREATOR
 * or by reflection.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document already sent with an absence: its id and thumbnail path.
 */
public class Documento implements Parcelable {

    private String id;

    private String thumb;

    /**
     * Reads id and then thumb, the same order writeToParcel writes them; swapping either side
     * silently exchanges the two strings.
     */
    protected Documento(Parcel in) {
        id = in.readString();
        thumb = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(thumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single Documento objects and arrays of them when it unpacks a Parcel.
     */
    public static final Creator<Documento> CREATOR = new Creator<Documento>() {
        @Override
        public Documento createFromParcel(Parcel in) {
            return new Documento(in);
        }

        @Override
        public Documento[] newArray(int size) {
            return new Documento[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }
}
