/*
 * Read-only holder of a facility's id, name and order; no sorting happens here, and order is only
 * exposed for callers to sort by.
 */
package pt.fenbevio.grid.data.model;

/**
 * A facility of the club; the list is shown in ascending order.
 */
public class Instalacoes {

    private int id;

    private String nome;

    private long order;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public long getOrder() {
        return order;
    }
}
