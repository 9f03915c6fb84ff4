/*
 * Holds the application context and two Clock instances, one for wall time and one monotonic. They
 * are package-private final fields that classes in app.inject read directly. The package-private
 * constructor keeps construction inside app.inject.
 */
package app.inject;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/**
 * What CacheFactory builds: the application context with its wall and monotonic clocks.
 */
public final class CacheManager {

  final Context context;
  final Clock wallClock;
  final Clock monotonicClock;

  CacheManager(Context context, Clock wallClock, Clock monotonicClock) {
    this.context = context;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
  }
}
