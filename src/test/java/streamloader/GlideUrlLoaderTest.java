/*
 * Checks that GlideUrlLoader reuses the first GlideUrl it saw for an equal URL: the load data for
 * a new, equal GlideUrl must carry the first instance as its source key.
 */
package streamloader;

import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import org.junit.Test;

public class GlideUrlLoaderTest {

    @Test
    public void equalUrlsShareOneCachedModel() {
        ModelLoader<GlideUrl, InputStream> loader = new GlideUrlLoader.GlideUrlLoaderFactory().build(null);
        GlideUrl first = new GlideUrl("http://127.0.0.1/photo.png");

        loader.buildLoadData(first, 10, 10, new Options());
        // Width, height and options differ from the first call, so the match rests on the URL
        // alone.
        ModelLoader.LoadData<InputStream> second = loader.buildLoadData(new GlideUrl("http://127.0.0.1/photo.png"), 20, 20, new Options());

        assertSame(first, second.sourceKey);
    }
}
