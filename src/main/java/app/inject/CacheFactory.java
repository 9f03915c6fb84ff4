/*
 * Dagger-style factory that builds a new CacheManager from a Context and two Clock providers on
 * each get() call; the static newCache builds one directly from ready values without going through
 * providers.
 */
package app.inject;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheFactory implements Factory<CacheManager> {

  private final Provider<Context> contextProvider;
  /**
   * Passed as the second constructor argument and secondaryProvider as the third, so swapping the
   * two providers swaps the clocks the cache receives.
   */
  private final Provider<Clock> primaryProvider;
  private final Provider<Clock> secondaryProvider;

  public CacheFactory(Provider<Context> contextProvider, Provider<Clock> primaryProvider,
      Provider<Clock> secondaryProvider) {
    this.contextProvider = contextProvider;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  public static CacheFactory create(Provider<Context> contextProvider,
      Provider<Clock> primaryProvider, Provider<Clock> secondaryProvider) {
    return new CacheFactory(contextProvider, primaryProvider, secondaryProvider);
  }

  public static CacheManager newCache(Context context, Clock primary,
      Clock secondary) {
    return new CacheManager(context, primary, secondary);
  }

  @Override
  public CacheManager get() {
    // Pulls fresh values from all three providers on every call, so any sharing of those inputs is
    // decided by the providers.
    return newCache(contextProvider.get(), primaryProvider.get(), secondaryProvider.get());
  }
}
