/*
 * Consumer that appends each Notification's id to the supplied list; GridRepository uses it to
 * delete stored notifications absent from the new batch.
 */
package app.sync;

import java.util.List;

import app.functional.Consumer;

import pt.fenbevio.grid.data.model.Notification;

final class NotificationIdCollector implements Consumer<Notification> {
        private final List<String> list;

        NotificationIdCollector(List<String> list) {
            this.list = list;
        }

        @Override
        public void accept(Notification o) {
            list.add(o.getId());
        }
    }
