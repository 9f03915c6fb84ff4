/*
 * Defers delivery of a Resource to a WeekplanCallback. accept calls
 * GridRepository.deliverWeekplanResource with the stored resource, so the callback is chosen at
 * call time and the data at construction.
 */
package app.subscriber;

import resource.Resource;

import app.callbacks.WeekplanCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class ItemRefreshConsumer implements Consumer<WeekplanCallback> {

  public final Resource resource;

  public ItemRefreshConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void accept(WeekplanCallback callback) {
   GridRepository.deliverWeekplanResource(this.resource, callback);
  }

  @Override
  public Consumer<WeekplanCallback> andThen(Consumer<? super WeekplanCallback> other) {
    return Consumers.andThen(this, other);
  }
}
