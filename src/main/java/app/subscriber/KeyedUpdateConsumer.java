package app.subscriber;

import resource.Resource;

import app.callbacks.ProgressCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class KeyedUpdateConsumer implements f_2 {
  public final Resource resource;
  
  public final String key;
  
  public KeyedUpdateConsumer(Resource resource, String key) {
      this.resource = resource;
      this.key = key;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverProgressResource(this.resource, this.key, (ProgressCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
