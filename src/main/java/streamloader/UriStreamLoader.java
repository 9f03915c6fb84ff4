/*
 * Glide loader for MediaStore image URIs that reads the system's stored thumbnail instead of the
 * full image. buildLoadData returns a ThumbFetcher keyed by the URI only when the requested size
 * passes MediaStoreUtil.isThumbnailSize, and null otherwise, leaving larger requests to other
 * loaders. Unlike the video loader, it applies no frame check.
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
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
	private final Context context;

	public UriStreamLoader(Context context) {
		// Keeps the application context, so the loader holds no activity reference.
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean handles(Uri uri) {
		return MediaStoreUtil.isMediaStoreImageUri(uri);
	}

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
		if (MediaStoreUtil.isThumbnailSize(width, height)) {
			return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(context, uri));
		}
		return null;
	}

	public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
		private final Context context;

		public UriStreamLoaderFactory(final Context context) {
			this.context = context;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(final MultiModelLoaderFactory multiFactory) {
			return new UriStreamLoader(context);
		}

		@Override
		public void teardown() {
		}
	}
}
