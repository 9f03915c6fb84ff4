/*
 * Each row of the more-options list shows the item's description and an icon. Glide loads the icon
 * either from a server URL or from a bundled drawable named after the item's resource name, and
 * shows icon_error until it loads. Click handling and the item list live in the listener and items
 * fields of BaseAdapter, which the constructor sets.
 */
package app.sport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.config.GridMenuItem;
import pt.fenbevio.matosinhosport.R;

import util.ThumbUriHelper;

import base.BaseAdapter;

public class MoreOptionsAdapter extends BaseAdapter<GridMenuItem> {

    public MoreOptionsAdapter(
            OnItemClickListener<GridMenuItem> pListener,
            List<GridMenuItem> pList
    ) {
        // The list is kept as passed, so the caller and the adapter share the same list object.
        this.listener = pListener;
        this.items = pList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        final View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_more_options, parent, false);
        return new MoreOptionsViewHolder(v);
    }

    static class MoreOptionsViewHolder extends BaseViewHolder<GridMenuItem> {
        private ImageView icon;
        private TextView title;

        protected MoreOptionsViewHolder(View pParent) {
            super(pParent);
            this.icon = pParent.findViewById(R.id.more_options_icon);
            this.title = pParent.findViewById(R.id.more_options_title);
        }

        private void bindRemoteIcon(GridMenuItem pItem, View pParent) {
            // The icon URL is the resource name plus ".jpg" on the server's address
            // (ThumbUriHelper.buildUrl): resource "loja" gives "https://portal.example/loja.jpg".
            final String url = ThumbUriHelper.buildUrl(pItem.getResourceName() + ".jpg");
            // Passing the row view to Glide ties the request to that view's lifecycle; the
            // placeholder shows while the remote image loads.
            Glide.with(pParent)
                    .load(url)
                    .placeholder(R.drawable.icon_error)
                    .into(icon);
            title.setText(pItem.getDescription());
        }

        private void bindResourceIcon(GridMenuItem pItem, View pParent) {
            // A resource name with no matching drawable falls back to icon_error, so the row still
            // gets an icon.
            final int icId = getDrawableId(pItem.getResourceName(), R.drawable.icon_error);
            Glide.with(pParent)
                    .load(icId)
                    .placeholder(R.drawable.icon_error)
                    .into(icon);
            title.setText(pItem.getDescription());
        }

        protected int getDrawableId(final String drawableName, final int pDefault) {
            final Context ctx = App.getContext();
            // getIdentifier returns 0 when no drawable of that name exists in the app package, and
            // that is why 0 selects pDefault. For example, an unknown name "loja" yields
            // R.drawable.icon_error when called from bindResourceIcon.
            final int res = ctx.getResources().getIdentifier(
                    drawableName,
                    "drawable",
                    ctx.getPackageName()
            );
            return res != 0 ? res : pDefault;
        }

        // Items with ids above 20 take their icon from the server
        @Override
        protected void bind(GridMenuItem item, View pParent) {
            if (item.getId() > 20) {
                bindRemoteIcon(item, pParent);
            } else {
                bindResourceIcon(item, pParent);
            }
        }

    }

}
