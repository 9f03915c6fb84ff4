package pt.fenbevio.grid.data.model;

/**
 * A facility of the club; the list is shown in ascending order.
 */
public class Instalacoes {

    private long order;

    public long getOrder() {
        return order;
    }
}
