/*
 * Carries a Resource to an ActivityListCallback through
 * GridRepository.deliverActivityListResource; ItemListConsumer serves the same callback type but
 * delivers a List through deliverActivityList.
 */
package app.subscriber;

import resource.Resource;

import app.callbacks.ActivityListCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class QueryConsumer implements Consumer<ActivityListCallback> {
  public final Resource resource;

  public QueryConsumer(Resource resource) {
      this.resource = resource;
  }

  @Override
  public final void accept(ActivityListCallback callback) {
    GridRepository.deliverActivityListResource(this.resource, callback);
  }

  @Override
  public Consumer<ActivityListCallback> andThen(Consumer<? super ActivityListCallback> other) {
    return Consumers.andThen(this, other);
  }
}
