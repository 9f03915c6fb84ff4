/*
 * Keeps the List reference given at construction and passes that same reference to
 * GridRepository.deliverActivityList for each ActivityListCallback it accepts.
 */
package app.subscriber;

import java.util.List;

import app.callbacks.ActivityListCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class ItemListConsumer implements Consumer<ActivityListCallback> {

  /**
   * Raw type, so the element type is not checked here.
   */
  public final List items;

  public ItemListConsumer(List items) {
      this.items = items;
  }

  @Override
  public final void accept(ActivityListCallback callback) {
    GridRepository.deliverActivityList(this.items, callback);
  }

  @Override
  public Consumer<ActivityListCallback> andThen(Consumer<? super ActivityListCallback> other) {
    return Consumers.andThen(this, other);
  }

}
