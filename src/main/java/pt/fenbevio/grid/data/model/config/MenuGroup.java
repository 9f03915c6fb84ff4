/*
 * Read-only menu group. enabled defaults to false and items to null, so a group whose fields are
 * never set is switched off and has no items.
 */
package pt.fenbevio.grid.data.model.config;

import java.util.List;

/**
 * A menu entry: shown when enabled, under label (empty = the app's own title); the "more" group
 * also lists its items.
 */
public class MenuGroup {

    private boolean enabled;

    private String label;

    private List<GridMenuItem> items;

    public boolean getEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns null, not an empty list, unless items were set.
     */
    public List<GridMenuItem> getItems() {
        return items;
    }
}
