/*
 * Shows documents as thumbnail rows in a recycler list, each with a delete button. The adapter
 * inflates the row layout, and each view holder loads the item's thumbnail with Picasso and passes
 * taps on delete to the holder's itemClickListener. The row itself takes no clicks, so delete is
 * its only action.
 */
package app.absence;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import util.ThumbUriHelper;

import com.squareup.picasso.Picasso;

import base.BaseAdapter;

import pt.fenbevio.grid.data.model.DocumentoPending;
import pt.fenbevio.matosinhosport.R;

public class DocumentoPendingAdapter extends BaseAdapter<DocumentoPending> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_documento_pending, parent, false);
        return new DocumentoPendingViewHolder(v);
    }


    private static class DocumentoPendingViewHolder extends BaseAdapter.BaseViewHolder<DocumentoPending> {

        private ImageView thumbImage;
        private View deleteButton;

        protected DocumentoPendingViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.row_documento_image);
            deleteButton = itemView.findViewById(R.id.row_documento_delete);
        }



        /**
         * Uploaded documents take their thumbnail from the server document through ThumbUriHelper.
         * Documents not yet uploaded use the thumbnail URI kept on the item itself.
         */
        private Uri resolveThumbUri(DocumentoPending item) {
            if (item.isUploaded()) {
                return ThumbUriHelper.toUri(item.getDocumento().getThumb());
            } else {
                return item.getThumbUri();
            }
        }

        private void onDeleteClicked(DocumentoPending item, View v) {
            // With no listener set, a tap on delete does nothing.
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(item);
            }
        }


        /**
         * Clears the row's own click listener so that only the delete button reacts. The delete
         * listener is set again on each bind, so it always holds the item now shown in the row.
         */
        @Override
        protected void bind(final DocumentoPending item, View view) {
            // set image uri.
            Uri thumbUri = resolveThumbUri(item);
            // The accent colour fills the image while it loads, and a failed load shows the
            // placeholder drawable.
            Picasso.get().load(thumbUri).placeholder(R.color.colorAccent).error(R.drawable.placeholder).into(thumbImage);
            // prevent click.
            itemView.setOnClickListener(null);
            // set delete button listener.
            deleteButton.setOnClickListener(v -> {
                onDeleteClicked(item, v);
            });
        }

    }
}
