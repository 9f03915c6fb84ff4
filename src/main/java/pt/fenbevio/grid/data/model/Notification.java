/*
 * Room entity for one notification, keyed by a string id, with a getter and setter for each
 * column.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A notification sent to the member; tipo is "info", "alerta" or "promo", data its ISO date.
 */
@Entity
public class Notification {

    @PrimaryKey
    @NonNull
    private String id = "";

    private String title;

    private String message;

    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String data;

    /**
     * Plain text; nothing here limits it to the three known values.
     */
    private String tipo;

    /**
     * Defaults to false, so a newly stored notification counts as unread until setRead(true).
     */
    private boolean read;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
