package app.subscriber;

import pt.fenbevio.grid.data.model.DayDetail;

import app.callbacks.DayDetailCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class DayDetailConsumer implements f_2 {
  public final DayDetail dayDetail;

  public DayDetailConsumer(DayDetail dayDetail) {
      this.dayDetail = dayDetail;
  }

  @Override
  public final void l(Object callback) {
      GridRepository.deliverDayDetail(this.dayDetail, (DayDetailCallback)callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
