/*
 * Room entity and Parcelable for one exercise, so the same object can be cached in the database
 * and passed between Android components. Room builds rows through the public no-argument
 * constructor and the setters. The Parcel constructor and writeToParcel must handle the fields in
 * the same order. cargas is saved to one column through JsonConverter, and check goes into a
 * Parcel as a single byte.
 */
package pt.fenbevio.grid.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

import app.sync.JsonConverter;

/**
 * One exercise of a plan day; fkDate is the day's key, set locally. check marks it done, carga is
 * the chosen load among cargas.
 */
@Entity
public class Exercicio implements Parcelable {

    @PrimaryKey
    @NonNull
    private String id = "";

    /**
     * Holds the owning day's valor; it is set locally, so a row saved before setFkDate has a null
     * link to its day.
     */
    private String fkDate;

    private String designacao;

    private String texto;

    private String imagem;

    private String link;

    private String carga;

    /**
     * Room cannot store a List directly, so JsonConverter turns it into a single column and back
     * again.
     */
    @TypeConverters(JsonConverter.class)
    private List<String> cargas;

    /**
     * Defaults to false, so a new exercise counts as not done until setCheck(true).
     */
    private boolean check;

    /**
     * Used by Room to create rows; every field keeps its default until the setters run.
     */
    public Exercicio() {
    }

    @Ignore
    protected Exercicio(Parcel in) {
        id = in.readString();
        fkDate = in.readString();
        designacao = in.readString();
        texto = in.readString();
        imagem = in.readString();
        link = in.readString();
        carga = in.readString();
        // Returns a new ArrayList, not the original list, and a list that was written as null
        // comes back null.
        cargas = in.createStringArrayList();
        // Any non-zero byte reads back as true, matching the 1 or 0 that writeToParcel writes.
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fkDate);
        dest.writeString(designacao);
        dest.writeString(texto);
        dest.writeString(imagem);
        dest.writeString(link);
        dest.writeString(carga);
        // Paired with createStringArrayList in the Parcel constructor, so null and empty lists
        // both survive the round trip.
        dest.writeStringList(cargas);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Exercicio> CREATOR = new Creator<Exercicio>() {
        @Override
        public Exercicio createFromParcel(Parcel in) {
            return new Exercicio(in);
        }

        @Override
        public Exercicio[] newArray(int size) {
            return new Exercicio[size];
        }
    };

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getFkDate() {
        return fkDate;
    }

    public void setFkDate(String fkDate) {
        this.fkDate = fkDate;
    }

    public String getDesignacao() {
        return designacao;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCarga() {
        return carga;
    }

    public void setCarga(String carga) {
        this.carga = carga;
    }

    public List<String> getCargas() {
        return cargas;
    }

    public void setCargas(List<String> cargas) {
        this.cargas = cargas;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
