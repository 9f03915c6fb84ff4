/*
 * A Room entity keyed by the pair of link and owning activity. The same link under two activities
 * gives two rows, while the same pair within one activity is the same row.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One entry of an activity; activity_fk is the owning activity's description, set locally.
 */
@Entity(primaryKeys = {"link", "activity_fk"})
public class ActivityItem {

    // Starts as "" because key columns are marked non-null. It must be set to the owning
    // activity's description before saving, or the row is not tied to that activity.
    @NonNull
    private String activity_fk = "";

    private String imagem;

    private String texto;

    @NonNull
    private String link = "";

    @NonNull
    public String getActivity_fk() {
        return activity_fk;
    }

    public void setActivity_fk(@NonNull String activity_fk) {
        this.activity_fk = activity_fk;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    @NonNull
    public String getLink() {
        return link;
    }

    public void setLink(@NonNull String link) {
        this.link = link;
    }
}
