/*
 * Keeps a Weekplan and forwards it with each accepted WeekplanCallback to
 * GridRepository.deliverWeekplan; ItemRefreshConsumer shares this callback type but delivers a
 * Resource through deliverWeekplanResource.
 */
package app.subscriber;

import pt.fenbevio.grid.data.model.Weekplan;

import app.callbacks.WeekplanCallback;

import app.functional.Consumer;
import app.functional.Consumers;

public final class WeekplanConsumer implements Consumer<WeekplanCallback> {
  public final Weekplan weekplan;
  
  public WeekplanConsumer(Weekplan weekplan) {
      this.weekplan = weekplan;
  }

  @Override
  public final void accept(WeekplanCallback callback) {
    GridRepository.deliverWeekplan(this.weekplan, callback);
  }

  @Override
  public Consumer<WeekplanCallback> andThen(Consumer<? super WeekplanCallback> other) {
    return Consumers.andThen(this, other);
  }
}
