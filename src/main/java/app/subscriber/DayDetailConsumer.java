/*
 * Holds a DayDetail and, when given a DayDetailCallback, forwards both to
 * GridRepository.deliverDayDetail; the value is fixed at construction, so one instance can serve
 * several callbacks.
 */
package app.subscriber;

import pt.fenbevio.grid.data.model.DayDetail;

import app.callbacks.DayDetailCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class DayDetailConsumer implements Consumer<DayDetailCallback> {
  public final DayDetail dayDetail;

  public DayDetailConsumer(DayDetail dayDetail) {
      this.dayDetail = dayDetail;
  }

  @Override
  public final void accept(DayDetailCallback callback) {
      GridRepository.deliverDayDetail(this.dayDetail, callback);
  }

  @Override
  public Consumer<DayDetailCallback> andThen(Consumer<? super DayDetailCallback> other) {
    return Consumers.andThen(this, other);
  }
}
