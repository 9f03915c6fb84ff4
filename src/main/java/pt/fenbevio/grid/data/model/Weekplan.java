/*
 * Room entity for one week's plan, keyed by the pair fkInicio and fkFim. Both key values come from
 * setRange, which must run after dias is set and sorted and before the row is saved; otherwise
 * both stay 0 and every such week shares the key (0, 0).
 */
package pt.fenbevio.grid.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.List;

/**
 * The plan of one week, keyed by the range its days span; its days are cached in PlanDay.
 */
@Entity(primaryKeys = {"fkInicio", "fkFim"})
public class Weekplan {

    // Start of the range in milliseconds, taken from the first day's timestamp.
    private long fkInicio;

    private long fkFim;

    private String nome;

    private String descr;

    private String orientador;

    // @Ignore means Room never stores the days, so a loaded Weekplan has null dias until setDias.
    @Ignore
    private List<PlanDay> dias;

    /**
     * Stamps each day with its time (dia) and spans the range from the first to the last day, so
     * the days must be sorted first.
     */
    public void setRange() {
        // Null or empty days leave fkInicio, fkFim and every timestamp unchanged.
        if (dias == null || dias.isEmpty()) {
            return;
        }
        for (PlanDay day : dias) {
            // Throws NumberFormatException if a day's dia is null or not a whole number; days
            // after the failing one keep their old timestamp.
            day.setTimestamp(Long.parseLong(day.getDia()));
        }
        // With days "100", "300" and "200" in that order, fkInicio becomes 100 and fkFim 200, not
        // 300, which is why the days must be sorted first.
        fkInicio = dias.get(0).getTimestamp();
        fkFim = dias.get(dias.size() - 1).getTimestamp();
    }

    public long getFkInicio() {
        return fkInicio;
    }

    public void setFkInicio(long fkInicio) {
        this.fkInicio = fkInicio;
    }

    public long getFkFim() {
        return fkFim;
    }

    public void setFkFim(long fkFim) {
        this.fkFim = fkFim;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getOrientador() {
        return orientador;
    }

    public void setOrientador(String orientador) {
        this.orientador = orientador;
    }

    public List<PlanDay> getDias() {
        return dias;
    }

    public void setDias(List<PlanDay> dias) {
        this.dias = dias;
    }
}
