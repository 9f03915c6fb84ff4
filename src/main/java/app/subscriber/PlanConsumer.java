/*
 * Holds a Plan fixed at construction and delivers it to each PlanCallback passed to accept by
 * calling GridRepository.deliverPlan; andThen composes through Consumers.
 */
package app.subscriber;

import pt.fenbevio.grid.data.model.Plan;

import app.callbacks.PlanCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class PlanConsumer implements Consumer<PlanCallback> {
  public final Plan plan;
  
  public PlanConsumer(Plan plan) {
      this.plan = plan;
  }

  @Override
  public final void accept(PlanCallback callback) {
    GridRepository.deliverPlan(this.plan, callback);
  }

  @Override
  public Consumer<PlanCallback> andThen(Consumer<? super PlanCallback> other) {
    return Consumers.andThen(this, other);
  }
}
