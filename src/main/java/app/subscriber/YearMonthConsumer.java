package app.subscriber;

import app.callbacks.ProgressCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class YearMonthConsumer implements Consumer<ProgressCallback> {
  public final int year;
  
  public final int month;
  
  public YearMonthConsumer(int year, int month) {
      this.year = year;
      this.month = month;
  }

  @Override
  public final void accept(ProgressCallback callback) {
    GridRepository.deliverProgress(this.year, this.month, callback);
  }

  @Override
  public Consumer<ProgressCallback> andThen(Consumer<? super ProgressCallback> other) {
    return Consumers.andThen(this, other);
  }
}
