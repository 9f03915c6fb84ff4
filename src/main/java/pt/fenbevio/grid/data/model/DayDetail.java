/*
 * Room entity for one plan day's detail, with a getter and setter per stored column. The exercises
 * list is marked @Ignore, so Room neither writes nor reads it, and a DayDetail loaded from the
 * database has a null list until setExercicios fills it.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * The detail of one plan day, keyed by valor (the day's id); its exercises are cached in Exercicio.
 */
@Entity
public class DayDetail {

    @PrimaryKey
    @NonNull
    private String valor = "";

    /**
     * Kept as the server's text; nothing here parses or checks it.
     */
    private String data;

    private String designacao;

    private String descr;

    private String duracao;

    private String imagem;

    /**
     * Not a column, so it stays null after a database load until a caller sets it.
     */
    @Ignore
    private List<Exercicio> exercicios;

    @NonNull
    public String getValor() {
        return valor;
    }

    public void setValor(@NonNull String valor) {
        this.valor = valor;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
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

    public List<Exercicio> getExercicios() {
        return exercicios;
    }

    public void setExercicios(List<Exercicio> exercicios) {
        this.exercicios = exercicios;
    }
}
