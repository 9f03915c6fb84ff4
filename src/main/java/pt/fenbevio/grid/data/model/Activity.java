/*
 * A Room entity keyed by description, which starts as "" so that its non-null key is always set.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * An activity of the club with its items; cached by description (its items in ActivityItem).
 */
@Entity
public class Activity {

    @PrimaryKey
    @NonNull
    private String description = "";

    @Ignore
    private List<ActivityItem> items;

    @NonNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    public List<ActivityItem> getItems() {
        return items;
    }

    public void setItems(List<ActivityItem> items) {
        this.items = items;
    }
}
