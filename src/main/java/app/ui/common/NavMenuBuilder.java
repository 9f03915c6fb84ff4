/*
 * Fills a navigation menu from the remote GridConfig: each enabled menu group becomes an item with
 * a fixed id and icon, titled by the group's label or by a default string. Groups are checked in a
 * fixed order and adding stops once five items exist, so the later groups are the ones dropped.
 */
package app.ui.common;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.config.GridConfig;
import pt.fenbevio.grid.data.model.config.MenuGroup;
import pt.fenbevio.matosinhosport.R;

public class NavMenuBuilder {

    private static void addMenuItem(Menu menu, int menuId, String menuName, int stringRes, int iconId) {

        // All items share group 0 and order 0, so they appear in insertion order; an empty or null
        // label falls back to the string resource resolved through the App instance.
        MenuItem item = menu.add(0, menuId, 0, TextUtils.isEmpty(menuName) ? App.getInstance().getString(stringRes) : menuName);

        item.setIcon(iconId);
    }

    // Adds at most five items; the chat group has no item here (the toolbar opens the messages).
    public static void buildMenu(Menu menu, GridConfig config) {

        // Example: with dashboard, training, bookings, activities and profile all enabled, the
        // count reaches 5 and school calendar, access log and more options are skipped even if
        // enabled.
        int itemCount = 0;

        if (isGroupEnabled(config.getDashboard())) {
            addMenuItem(menu, 1, config.getDashboard().getLabel(), R.string.title_home, R.drawable.home);
            itemCount++;
        }

        if (isGroupEnabled(config.getTraining()) && itemCount < 5) {
            addMenuItem(menu, 3, config.getTraining().getLabel(), R.string.title_training, R.drawable.training);
            itemCount++;
        }

        if (isGroupEnabled(config.getBookings()) && itemCount <5) {
            addMenuItem(menu, 9, config.getBookings().getLabel(), R.string.title_booking, R.drawable.booking);
            itemCount++;
        }

        if (isGroupEnabled(config.getActivities()) && itemCount < 5) {
            addMenuItem(menu, 4, config.getActivities().getLabel(), R.string.title_activities, R.drawable.activities);
            itemCount++;
        }

        if (isGroupEnabled(config.getProfile()) && itemCount < 5) {
            addMenuItem(menu, 5, config.getProfile().getLabel(), R.string.title_profile, R.drawable.profile);
            itemCount++;
        }

        if (isGroupEnabled(config.getSchoolCalendar()) && itemCount < 5) {
            addMenuItem(menu, 6, config.getSchoolCalendar().getLabel(), R.string.title_school_calendar, R.drawable.classes_calendar_current);
            itemCount++;
        }

        if (isGroupEnabled(config.getAccessLog()) && itemCount < 5) {
            addMenuItem(menu, 7, config.getAccessLog().getLabel(), R.string.title_access_log, R.drawable.acessos);
            itemCount++;
        }

        // The last check needs no increment because nothing is added after it.
        if (isGroupEnabled(config.getMoreOptions()) && itemCount < 5) {
            addMenuItem(menu, 8, config.getMoreOptions().getLabel(), R.string.title_more, R.drawable.more);
        }
    }

    /**
     * A missing group counts as disabled, so absent sections of the config add no item.
     */
    public static boolean isGroupEnabled(MenuGroup menuGroup) {
        return menuGroup != null && menuGroup.getEnabled();
    }
}
