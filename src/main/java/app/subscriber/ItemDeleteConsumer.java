/*
 * Wraps a Resource so that a PlanCallback can later receive it through
 * GridRepository.deliverPlanResource; andThen hands this consumer and the other one to
 * Consumers.andThen.
 */
package app.subscriber;

import resource.Resource;

import app.callbacks.PlanCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class ItemDeleteConsumer implements Consumer<PlanCallback> {

  public final Resource resource;

  public ItemDeleteConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void accept(PlanCallback callback) {
    GridRepository.deliverPlanResource(this.resource, callback);
  }

  @Override
  public Consumer<PlanCallback> andThen(Consumer<? super PlanCallback> other) {
    return Consumers.andThen(this, other);
  }
}
