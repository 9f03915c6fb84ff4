package app.subscriber;

import resource.Resource;

import app.callbacks.PlanCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class ItemDeleteConsumer implements f_2 {

  public final Resource resource;

  public ItemDeleteConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverPlanResource(this.resource, (PlanCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
