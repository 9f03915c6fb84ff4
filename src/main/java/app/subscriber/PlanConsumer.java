package app.subscriber;

import pt.fenbevio.grid.data.model.Plan;

import app.callbacks.PlanCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class PlanConsumer implements f_2 {
  public final Plan plan;
  
  public PlanConsumer(Plan plan) {
      this.plan = plan;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverPlan(this.plan, (PlanCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
