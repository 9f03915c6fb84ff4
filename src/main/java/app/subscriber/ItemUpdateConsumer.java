/*
 * Stores a Resource and, on accept, routes it with the given DayDetailCallback into
 * GridRepository.deliverDayDetailResource; the public final field lets callers read the resource
 * without triggering delivery.
 */
package app.subscriber;

import resource.Resource;

import app.callbacks.DayDetailCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class ItemUpdateConsumer implements Consumer<DayDetailCallback> {

  public final Resource resource;

  public ItemUpdateConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void accept(DayDetailCallback callback) {
    GridRepository.deliverDayDetailResource(this.resource, callback);
  }

  @Override
  public Consumer<DayDetailCallback> andThen(Consumer<? super DayDetailCallback> other) {
    return Consumers.andThen(this, other);
  }
}
