/*
 * Static helpers that push image URLs and text into views: the image methods configure Glide
 * requests with different caching and shape, and the text methods set, format or hide TextViews
 * and toggle a button by whether its text is empty.
 */
package app.ui.common;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.DateUtils2;
import util.TextViewUtils;
import util.ThumbUriHelper;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageBindings {

    public static void loadImage(ImageView imageView, String imageUrl, Drawable placeholder) {

        // Caches the final transformed image on disk, so the circle crop is not recomputed on a
        // cache hit.
        Glide.with(imageView)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    public static void loadEncodedImage(ImageView imageView, String imageUrl, Drawable placeholder) {

        // The URL goes through ThumbUriHelper.encodeUrl before loading; otherwise this matches
        // loadImageWithPlaceholder, showing the placeholder both while loading and when the load
        // fails.
        imageUrl = ThumbUriHelper.encodeUrl(imageUrl);

        Glide.with(imageView)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl, Drawable placeholder) {

        Glide.with(imageView)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    public static void loadThumbnail(ImageView imageView, String thumbUrl) {

        // Corners are rounded with a 48-pixel radius, and the disk cache is skipped entirely, so
        // only the memory cache can spare a fresh download; dontAnimate below also drops the
        // crossfade when the image arrives.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(48))
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        thumbUrl = ThumbUriHelper.encodeUrl(thumbUrl);

        Glide.with(imageView)
                .load(thumbUrl)
                .dontAnimate()
                .apply(options)
                .into(imageView);
    }

    public static void setRelativeTime(TextView view, String isoDate) {

        // A null or empty date maps to timestamp 0, so the span is measured from the epoch rather
        // than left blank; otherwise the ISO string is converted to milliseconds by DateUtils2.
        long relativeTs = TextUtils.isEmpty(isoDate) ? 0 : DateUtils2.toMillis(isoDate);
        view.setText(DateUtils.getRelativeTimeSpanString(relativeTs));
    }

    public static void setDisplayText(TextView view, String text) {
        TextViewUtils.setText(view, text);
    }

    public static void setTextOrHide(TextView view, String text) {
        // Empty text hides the view; non-empty text shows it again with the text.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public static void setButtonVisibleIfNotEmpty(ExtendedFloatingActionButton button, CharSequence text) {
        // Only visibility changes here; the button's text is not set by this method.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
