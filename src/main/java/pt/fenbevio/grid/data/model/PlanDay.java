/*
 * Room entity for one day of a week plan, with a getter and setter per column. timestamp only
 * holds a real value after Weekplan.setRange has parsed dia into it.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One day of a week plan, keyed by valor (the day's id); dia is the day's time in milliseconds as
 * text, copied into timestamp by Weekplan.setRange.
 */
@Entity
public class PlanDay {

    @PrimaryKey
    @NonNull
    private String valor = "";

    /**
     * Must be a whole number of milliseconds written as text, such as "1700000000000";
     * Long.parseLong in Weekplan.setRange throws NumberFormatException on anything else, including
     * null.
     */
    private String dia;

    private String designacao;

    private String descr;

    private String duracao;

    private String imagem;

    /**
     * Stays 0 until Weekplan.setRange or setTimestamp sets it.
     */
    private long timestamp;

    @NonNull
    public String getValor() {
        return valor;
    }

    public void setValor(@NonNull String valor) {
        this.valor = valor;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getDesignacao() {
        return designacao;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getDuracao() {
        return duracao;
    }

    public void setDuracao(String duracao) {
        this.duracao = duracao;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
