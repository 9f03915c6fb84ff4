/*
 * Read-only id and name of an event group.
 */
package pt.fenbevio.grid.data.model;

/**
 * A group of calendar events as the server sends it; a new event is added to one.
 */
public class EventGroup {

    private String id;
    private String nome;

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Returns nome alone, so wherever a group is rendered through toString, only its name appears,
     * and null if nome is unset.
     */
    @Override
    public String toString() {
        return nome;
    }
}
