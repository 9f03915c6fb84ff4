/*
 * Wraps the list of activities from one server reply.
 */
package pt.fenbevio.grid.data.model;

import java.util.List;

public class ActivitiesResponse {

    private List<Activity> activities;

    public List<Activity> getActivities() {
        return activities;
    }
}
