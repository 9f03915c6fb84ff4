/*
 * Holds the Classes list of one calendar response; the list stays null unless it is set by
 * reflection.
 */
package pt.fenbevio.grid.data.model;

import java.util.List;

public class ClassesCalendarResponse {

    private List<Classes> classes;

    public List<Classes> getClasses() {
        return classes;
    }
}
