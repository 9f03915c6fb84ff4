package app.subscriber;

import resource.Resource;

import app.callbacks.WeekplanCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class ItemRefreshConsumer implements f_2 {

  public final Resource resource;

  public ItemRefreshConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void l(Object callback) {
   GridRepository.deliverWeekplanResource(this.resource, (WeekplanCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
