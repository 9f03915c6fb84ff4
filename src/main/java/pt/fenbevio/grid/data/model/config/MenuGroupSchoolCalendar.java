/*
 * Adds three filter labels, one per schedule type, to MenuGroup's enabled, label and items; each
 * label is null unless it is set.
 */
package pt.fenbevio.grid.data.model.config;

/**
 * The school calendar's menu group with the labels of its three type filters.
 */
public class MenuGroupSchoolCalendar extends MenuGroup {

    private String labelFilterActivities;

    private String labelFilterEvents;

    private String labelFilterOther;

    public String getLabelFilterActivities() {
        return labelFilterActivities;
    }

    public String getLabelFilterEvents() {
        return labelFilterEvents;
    }

    public String getLabelFilterOther() {
        return labelFilterOther;
    }
}
