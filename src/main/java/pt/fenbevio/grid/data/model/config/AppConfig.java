/*
 * Holds the update flag and the menu set-up; mustUpdate is false and gridConfig is null unless
 * they are set.
 */
package pt.fenbevio.grid.data.model.config;

/**
 * The app's configuration: whether an update is mandatory and the club's menu set-up.
 */
public class AppConfig {

    private boolean mustUpdate;

    private GridConfig gridConfig;

    public boolean getMustUpdate() {
        return mustUpdate;
    }

    /**
     * The only setter, so mustUpdate is the one value that can change after creation.
     */
    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public GridConfig getGridConfig() {
        return gridConfig;
    }
}
