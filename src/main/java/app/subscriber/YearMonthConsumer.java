package app.subscriber;

import app.callbacks.ProgressCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class YearMonthConsumer implements f_2 {
  public final int year;
  
  public final int month;
  
  public YearMonthConsumer(int year, int month) {
      this.year = year;
      this.month = month;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverProgress(this.year, this.month, (ProgressCallback)callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }
}
