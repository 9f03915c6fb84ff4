/*
 * Consumer that sets each ActivityItem's activity_fk to the description of the Activity given at
 * construction, linking items to that parent before they are stored.
 */
package app.sync;

import app.functional.Consumer;

import pt.fenbevio.grid.data.model.Activity;
import pt.fenbevio.grid.data.model.ActivityItem;

final class ActivityItemLinker implements Consumer<ActivityItem> {
        private final Activity activity;

        ActivityItemLinker(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void accept(ActivityItem o) {
            o.setActivity_fk(activity.getDescription());
        }
    }
