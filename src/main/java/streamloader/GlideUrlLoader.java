/*
 * Glide loader that fetches a GlideUrl over HTTP as an InputStream. The factory owns one model
 * cache of up to 500 entries and hands it to every loader it builds. Each buildLoadData swaps an
 * incoming URL for an equal one already cached, then creates an HttpUrlFetcher with the request's
 * timeout.
 */
package streamloader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * Timeout in milliseconds passed to HttpUrlFetcher; 2500 applies when a request sets no value.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public GlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        if (modelCache != null) {
            // Width and height are fixed at 0 in the key, so one URL maps to a single cache entry
            // whatever size is requested; the first instance seen is the one reused for later
            // equal URLs.
            GlideUrl cachedModel = modelCache.get(model, 0, 0);
            if (cachedModel == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                model = cachedModel;
            }
        }

        int timeout = options.get(TIMEOUT);
        return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, timeout));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl.
        return true;
    }

    public static class GlideUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new GlideUrlLoader(this.modelCache);
        }

        @Override
        public void teardown() {
        }
    }
}
