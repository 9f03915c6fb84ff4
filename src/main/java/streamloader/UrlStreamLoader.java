/*
 * Lets Glide load java.net.URL models by wrapping each one in a GlideUrl and passing it, with the
 * same size and options, to the GlideUrl-to-InputStream loader that the registry builds. handles
 * accepts every URL, and the delegate's result, including null, is returned unchanged.
 */
package streamloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

public class UrlStreamLoader implements ModelLoader<URL, InputStream> {
	private final ModelLoader<GlideUrl, InputStream> urlLoader;

	public UrlStreamLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
		urlLoader = concreteLoader;
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
		return urlLoader.buildLoadData(new GlideUrl(model), width, height, options);
	}

	@Override
	public boolean handles(URL url) {
		return true;
	}

	public static class UrlStreamLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

		@Override
		public ModelLoader<URL, InputStream> build(final MultiModelLoaderFactory multiFactory) {
			return new UrlStreamLoader(multiFactory.build(GlideUrl.class, InputStream.class));
		}

		@Override
		public void teardown() {
		}

	}
}
