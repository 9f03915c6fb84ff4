/*
 * Its package-private final fields and constructor mean it is built and read only within
 * app.inject. The CacheManager it holds carries the clocks.
 */
package app.inject;

import android.content.Context;

/**
 * What ClientFactory builds: the application context with the CacheManager it works from.
 */
public final class SyncClient {

  final Context context;
  final CacheManager cacheManager;

  SyncClient(Context context, CacheManager cacheManager) {
    this.context = context;
    this.cacheManager = cacheManager;
  }
}
