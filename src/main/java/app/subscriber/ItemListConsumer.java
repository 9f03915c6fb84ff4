package app.subscriber;

import java.util.List;

import app.callbacks.ActivityListCallback;

import app.functional.e_2;
import app.functional.f_2;

public final class ItemListConsumer implements f_2 {

  public final List items;

  public ItemListConsumer(List items) {
      // This stores the caller's list itself, so later changes to it show up at delivery.
      this.items = items;
  }

  @Override
  public final void l(Object callback) {
    GridRepository.deliverActivityList(this.items, (ActivityListCallback)callback);
  }

  @Override
  public f_2 s(f_2 other) {
    return e_2.a(this, other);
  }

}
