/*
 * Renders a list of suggested store apps as rows showing each app's name and a circle-cropped icon
 * loaded from its URL. The adapter only creates view holders; filling a row is done by the
 * holder's bind.
 */
package app.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import base.BaseAdapter;

import pt.fenbevio.grid.data.model.PlayStoreApp;
import pt.fenbevio.matosinhosport.R;

public class AppChooserAdapter extends BaseAdapter<PlayStoreApp> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false lets the RecyclerView attach the row itself while still using the parent
        // for layout parameters.
        View itemView = inflater.inflate(R.layout.row_app_chooser_item, parent, false);
        return new AppChooserViewHolder(itemView);
    }

    private static class AppChooserViewHolder extends BaseAdapter.BaseViewHolder<PlayStoreApp> {

        private final TextView nameView;
        private final ImageView iconView;

        /**
         * Looks up the two child views once per holder so rebinding a recycled row does not search
         * the view tree again.
         */
        AppChooserViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.app_item_text);
            iconView = view.findViewById(R.id.app_item_icon);
        }

        @Override
        protected void bind(PlayStoreApp dataItem, View rowView) {

            nameView.setText(dataItem.getAppName());

            // Glide ties the load to the row view, and loading into the same ImageView cancels any
            // earlier request still pending for it when the row is recycled.
            Glide.with(rowView)
                    .load(dataItem.getIconUrl())
                    .apply(RequestOptions.circleCropTransform())
                    .into(iconView);
        }
    }
}
