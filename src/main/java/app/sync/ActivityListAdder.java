/*
 * Consumer that appends each Activity's description to the supplied list; GridRepository uses that
 * list to find stored activities no longer received.
 */
package app.sync;

import java.util.List;

import app.functional.Consumer;

import pt.fenbevio.grid.data.model.Activity;

final class ActivityListAdder implements Consumer<Activity> {
        private final List<String> list;

        ActivityListAdder(List<String> list) {
            this.list = list;
        }

        @Override
        public void accept(Activity o) {
            list.add(o.getDescription());
        }
    }
