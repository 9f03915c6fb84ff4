/*
 * Holds a class id and a status, and when given a ProgressCallback passes all three to
 * GridRepository.deliverProgress.
 */
package app.subscriber;

import app.callbacks.ProgressCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class ClassStatusConsumer implements Consumer<ProgressCallback> {
  public final int classId;
  
  public final int status;
  
  public ClassStatusConsumer(int classId, int status) {
      this.classId = classId;
      this.status = status;
  }

  @Override
  public final void accept(ProgressCallback callback) {
    GridRepository.deliverProgress(this.classId, this.status, callback);
  }

  @Override
  public Consumer<ProgressCallback> andThen(Consumer<? super ProgressCallback> other) {
    // Chaining with another consumer is delegated to Consumers.andThen.
    return Consumers.andThen(this, other);
  }
}
