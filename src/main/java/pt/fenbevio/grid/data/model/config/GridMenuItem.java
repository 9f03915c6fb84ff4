/*
 * Read-only menu item made of an int id, a resource name and a description.
 */
package pt.fenbevio.grid.data.model.config;

/**
 * An item of the "more" menu: its id picks the screen, resourceName its icon or web page.
 */
public class GridMenuItem {

    private int id;

    private String resourceName;

    private String description;

    public int getId() {
        return id;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Prints all three fields; a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "GridMenuItem{id=" + id + ", resourceName=" + resourceName + ", description=" + description + "}";
    }
}
