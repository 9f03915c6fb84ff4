/*
 * Stand-in for androidx.databinding.ObservableField (the data binding runtime, which no reachable
 * registry serves): a value holder with the members this app calls, telling its callbacks
 * (androidx.databinding.Observable, served in databinding-common) when the value changes.
 */
package androidx.databinding;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ObservableField<T> implements Observable {

  private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();
  private volatile T value;

  public ObservableField() {
  }

  public ObservableField(T value) {
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    // Compares with equals, so an equal but distinct value notifies no one; the data binding class
    // compares references and notifies then.
    if (!Objects.equals(this.value, value)) {
      this.value = value;
      for (OnPropertyChangedCallback callback : callbacks) {
        callback.onPropertyChanged(this, 0);
      }
    }
  }

  @Override
  public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    callbacks.add(callback);
  }

  @Override
  public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
    callbacks.remove(callback);
  }
}
