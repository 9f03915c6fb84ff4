/*
 * Pairs a Resource with a String key and passes both, plus the accepted ProgressCallback, to
 * GridRepository.deliverProgressResource.
 */
package app.subscriber;

import resource.Resource;

import app.callbacks.ProgressCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class KeyedUpdateConsumer implements Consumer<ProgressCallback> {
  public final Resource resource;
  
  public final String key;
  
  public KeyedUpdateConsumer(Resource resource, String key) {
      this.resource = resource;
      // Both fields are final, so repeated accept calls always deliver the same resource and key.
      this.key = key;
  }

  @Override
  public final void accept(ProgressCallback callback) {
    GridRepository.deliverProgressResource(this.resource, this.key, callback);
  }

  @Override
  public Consumer<ProgressCallback> andThen(Consumer<? super ProgressCallback> other) {
    return Consumers.andThen(this, other);
  }
}
