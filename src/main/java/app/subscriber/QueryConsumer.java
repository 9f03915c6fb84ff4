package app.subscriber;

import resource.Resource;

import app.callbacks.ActivityListCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class QueryConsumer implements f_2 {
  public final Resource resource;

  public QueryConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverActivityListResource(this.resource, (ActivityListCallback)callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
