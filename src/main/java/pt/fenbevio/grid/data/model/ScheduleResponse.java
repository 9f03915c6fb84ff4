/*
 * Holds the Schedule entries of one response; the list is null unless it is set by reflection.
 */
package pt.fenbevio.grid.data.model;

import java.util.List;

public class ScheduleResponse {

    private List<Schedule> schedule;

    public List<Schedule> getSchedule() {
        return schedule;
    }
}
