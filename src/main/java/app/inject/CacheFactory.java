package app.inject;

import android.content.Context;

import app.cache.CacheStore;
import app.factory.Factory;
import app.provider.Provider;

/**
 * Each get() asks all three providers again and builds a new CacheManager, so nothing is cached or
 * shared between calls.
 */
public final class CacheFactory implements Factory<CacheManager> {

  private final Provider<Context> contextProvider;
  private final Provider<CacheStore> primaryProvider;
  private final Provider<CacheStore> secondaryProvider;

  public CacheFactory(Provider<Context> contextProvider, Provider<CacheStore> primaryProvider,
      Provider<CacheStore> secondaryProvider) {
    this.contextProvider = contextProvider;
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
  }

  public static CacheFactory create(Provider<Context> contextProvider,
      Provider<CacheStore> primaryProvider, Provider<CacheStore> secondaryProvider) {
    return new CacheFactory(contextProvider, primaryProvider, secondaryProvider);
  }

  /**
   * Builds the manager directly from values that are already at hand, without going through
   * providers.
   */
  public static CacheManager newCache(Context context, CacheStore primary,
      CacheStore secondary) {
    return new CacheManager(context, primary, secondary);
  }

  @Override
  public CacheManager get() {
    return newCache(contextProvider.get(), primaryProvider.get(), secondaryProvider.get());
  }
}
