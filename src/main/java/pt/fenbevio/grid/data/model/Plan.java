/*
 * A Room entity for one training plan whose id, name and orientador are stored as table columns.
 * The week list is marked @Ignore, so Room neither writes nor reads it, and code must attach it
 * with setSemana.
 */
package pt.fenbevio.grid.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * The member's training plan; one row is cached, its weeks in PlanWeek.
 */
@Entity
public class Plan {

    @PrimaryKey
    private int id;

    private String nome;

    private String orientador;

    /**
     * Room skips this field, so a Plan loaded from the database has null here until setSemana is
     * called.
     */
    @Ignore
    private List<PlanWeek> semana;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getOrientador() {
        return orientador;
    }

    public void setOrientador(String orientador) {
        this.orientador = orientador;
    }

    public List<PlanWeek> getSemana() {
        return semana;
    }

    public void setSemana(List<PlanWeek> semana) {
        this.semana = semana;
    }
}
