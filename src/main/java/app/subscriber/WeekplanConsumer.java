package app.subscriber;

import pt.fenbevio.grid.data.model.Weekplan;

import app.callbacks.WeekplanCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class WeekplanConsumer implements f_2 {
  public final Weekplan weekplan;
  
  public WeekplanConsumer(Weekplan weekplan) {
      this.weekplan = weekplan;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverWeekplan(this.weekplan, (WeekplanCallback) callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
