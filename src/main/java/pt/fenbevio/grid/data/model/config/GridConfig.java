/*
 * Read-only set of menu groups, one field per screen, plus a contact number. Each getter returns
 * null when its group was never set, so callers must check for null before reading enabled or
 * label.
 */
package pt.fenbevio.grid.data.model.config;

/**
 * The club's menu: one group per screen (absent = disabled) and the WhatsApp contact number.
 */
public class GridConfig {

    /**
     * Kept as text; nothing here formats or checks the number.
     */
    private String whatsappNumber;

    private MenuGroup dashboard;

    private MenuGroup training;

    private MenuGroup bookings;

    private MenuGroup chat;

    private MenuGroup activities;

    private MenuGroup profile;

    /**
     * Typed as the subclass, so the school calendar's filter labels can be reached without a cast.
     */
    private MenuGroupSchoolCalendar schoolCalendar;

    private MenuGroup accessLog;

    private MenuGroup moreOptions;

    public String getWhatsappNumber() {
        return whatsappNumber;
    }

    public MenuGroup getDashboard() {
        return dashboard;
    }

    public MenuGroup getTraining() {
        return training;
    }

    public MenuGroup getBookings() {
        return bookings;
    }

    public MenuGroup getChat() {
        return chat;
    }

    public MenuGroup getActivities() {
        return activities;
    }

    public MenuGroup getProfile() {
        return profile;
    }

    public MenuGroupSchoolCalendar getSchoolCalendar() {
        return schoolCalendar;
    }

    public MenuGroup getAccessLog() {
        return accessLog;
    }

    public MenuGroup getMoreOptions() {
        return moreOptions;
    }
}
