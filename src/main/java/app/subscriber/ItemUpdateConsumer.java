package app.subscriber;

import resource.Resource;

import app.callbacks.DayDetailCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class ItemUpdateConsumer implements f_2 {

  public final Resource resource;

  public ItemUpdateConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverDayDetailResource(this.resource, (DayDetailCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
