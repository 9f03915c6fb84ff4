/*
 * Factory that builds a new SyncClient from a Context provider and a CacheManager provider on each
 * get() call, or directly through the static newClient.
 */
package app.inject;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientFactory implements Factory<SyncClient> {

  private final Provider<Context> contextProvider;
  private final Provider<CacheManager> cacheProvider;

  public ClientFactory(Provider<Context> contextProvider, Provider<CacheManager> cacheProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
  }

  public static ClientFactory create(Provider<Context> contextProvider, Provider<CacheManager> cacheProvider) {
    return new ClientFactory(contextProvider, cacheProvider);
  }

  /**
   * Takes the cache as Object and casts it, so an argument of another type fails here with
   * ClassCastException at run time instead of at compile time.
   */
  public static SyncClient newClient(Context context, Object cacheManager) {
    return new SyncClient(context, (CacheManager) cacheManager);
  }

  @Override
  public SyncClient get() {
    return newClient(contextProvider.get(), cacheProvider.get());
  }
}
