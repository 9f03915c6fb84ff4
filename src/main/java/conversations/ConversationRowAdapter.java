/*
 * Gives the chat screens one row layout. Subclasses only say how an item yields its title, text
 * and icon, and the view holder built here binds those three values into the row's views. The icon
 * string is turned into a thumbnail URI and loaded with a placeholder drawable.
 */
package conversations;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ImageBindings;
import base.BaseAdapter;
import pt.fenbevio.matosinhosport.R;
import util.ThumbUriHelper;

/**
 * Rows of the chat screens: an icon, a title and a text.
 */
abstract class ConversationRowAdapter<T> extends BaseAdapter<T> {

    abstract String title(T item);

    abstract String text(T item);

    abstract String icon(T item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_conversation, parent, false);
        // Each holder's bind calls back into this adapter's abstract methods, so one anonymous
        // holder serves whatever item type the subclass uses.
        return new BaseViewHolder<T>(row) {
            @Override
            protected void bind(T item, View itemView) {
                ((TextView) itemView.findViewById(R.id.conversation_title)).setText(title(item));
                ((TextView) itemView.findViewById(R.id.conversation_text)).setText(text(item));
                // The icon string is mapped by ThumbUriHelper before loading. The user_placeholder
                // drawable is passed along for the image loader to use.
                ImageBindings.loadImageWithPlaceholder(itemView.findViewById(R.id.conversation_icon), ThumbUriHelper.toThumbUri(icon(item)),
                        ContextCompat.getDrawable(itemView.getContext(), R.drawable.user_placeholder));
            }
        };
    }
}
