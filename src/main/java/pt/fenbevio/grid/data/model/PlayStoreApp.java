/*
 * Parcelable holder of a suggested app's name, icon URL and link, so it can be passed between
 * Android components. It has no public constructor, so instances come only from a Parcel through
 * CREATOR or by reflection.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app suggested to the member: its name, icon and store link.
 */
public class PlayStoreApp implements Parcelable {

    private String appName;

    private String iconUrl;

    private String link;

    /**
     * Reads the three strings in the order writeToParcel writes them; reordering either side
     * silently swaps the fields.
     */
    protected PlayStoreApp(Parcel in) {
        appName = in.readString();
        iconUrl = in.readString();
        link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds single objects and arrays of them when Android unpacks a Parcel.
     */
    public static final Creator<PlayStoreApp> CREATOR = new Creator<PlayStoreApp>() {
        @Override
        public PlayStoreApp createFromParcel(Parcel in) {
            return new PlayStoreApp(in);
        }

        @Override
        public PlayStoreApp[] newArray(int size) {
            return new PlayStoreApp[size];
        }
    };

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
