/*
 * Glide loader that serves MediaStore video URIs from the system's stored video thumbnails.
 * handles limits it to MediaStore video URIs. buildLoadData returns a ThumbFetcher only for
 * thumbnail-sized requests that ask for the default frame, and null otherwise, so Glide falls back
 * to another loader. The factory builds a new loader from its context each time.
 */
package streamloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {
	private final Context context;

	public ThumbnailUriLoader(Context context) {
		// Keeps the application context instead of the given one, so the loader holds no activity
		// reference.
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean handles(Uri uri) {
		return MediaStoreUtil.isMediaStoreVideoUri(uri);
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
		if (MediaStoreUtil.isThumbnailSize(width, height) && isRequestingDefaultFrame(options)) {
			return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri));
		}
		return null;
	}

	private boolean isRequestingDefaultFrame(Options options) {
		// An unset option gives null, which counts as not requesting the default frame, so such
		// requests get no thumbnail from this loader.
		Long specifiedFrame = options.get(VideoDecoder.TARGET_FRAME);
		return specifiedFrame != null && specifiedFrame == VideoDecoder.DEFAULT_FRAME;
	}

	public static class ThumbnailUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
		private final Context context;

		public ThumbnailUriLoaderFactory(final Context context) {
			this.context = context;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(final MultiModelLoaderFactory multiFactory) {
			return new ThumbnailUriLoader(context);
		}

		@Override
		public void teardown() {
		}
	}
}
