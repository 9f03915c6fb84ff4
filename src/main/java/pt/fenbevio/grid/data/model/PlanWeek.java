/*
 * Room entity for one plan week with a composite primary key of inicio and fim, so two weeks with
 * the same dates are the same row. equals and hashCode use only those two keys, matching the
 * table's identity, so sets and maps treat weeks the way the database does. The other fields,
 * including the timestamps, have no effect on equality.
 */
package pt.fenbevio.grid.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.util.Objects;

/**
 * One week of the plan, keyed by its dates inicio and fim; the timestamps are computed locally.
 */
@Entity(primaryKeys = {"inicio", "fim"})
public class PlanWeek {

    // The id of the Plan this week belongs to.
    private int planId;

    private String valor;

    private String designacao;

    // Part of the composite key; the empty default keeps it non-null on a new object.
    @NonNull
    private String inicio = "";

    @NonNull
    private String fim = "";

    // Both timestamps stay 0 until they are set; nothing here derives them from inicio or fim.
    private long startTimestamp;

    private long endTimestamp;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getDesignacao() {
        return designacao;
    }

    public void setDesignacao(String designacao) {
        this.designacao = designacao;
    }

    @NonNull
    public String getInicio() {
        return inicio;
    }

    public void setInicio(String inicio) {
        this.inicio = inicio;
    }

    @NonNull
    public String getFim() {
        return fim;
    }

    public void setFim(String fim) {
        this.fim = fim;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    /** Weeks are the same week when their dates are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlanWeek)) return false;
        PlanWeek other = (PlanWeek) o;
        // Objects.equals accepts nulls. For example, a week with valor "a" and one with valor "b"
        // are equal if they have the same inicio and fim.
        return Objects.equals(inicio, other.inicio) && Objects.equals(fim, other.fim);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal weeks always have the same
        // hash.
        return Objects.hash(inicio, fim);
    }
}
