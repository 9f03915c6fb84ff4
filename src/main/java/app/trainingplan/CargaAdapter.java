/*
 * Supplies String rows to a list or drop-down. setItems replaces the whole contents, and getView
 * inflates row_carga only when no row is handed in for reuse. The row's label is cached in a
 * holder kept as the row's tag, so later binds only set its text.
 */
package app.trainingplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

import pt.fenbevio.matosinhosport.R;

public class CargaAdapter
        extends ArrayAdapter<String> {

    public CargaAdapter(@NonNull final Context context,
                        @LayoutRes final int resource) {
        super(context, resource);
    }

    /**
     * Clears before adding, so repeated calls replace the contents instead of appending to them.
     */
    public void setItems(final List<String> items) {
        this.clear();
        this.addAll(items);
    }

    @Override
    public View getView(final int position,
                        final View convertView,
                        @NonNull final ViewGroup parent) {
        final View row;
        final CargaViewHolder holder;
        // A reused row already carries the holder set as its tag when it was first inflated, so
        // only a new row needs a lookup.
        if (convertView == null) {
            row = LayoutInflater.from(this.getContext())
                                      .inflate(R.layout.row_carga, parent, false);

            holder = new CargaViewHolder();
            holder.label = row.findViewById(R.id.row_carga);

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (CargaViewHolder) convertView.getTag();
        }

        // Reads from the contents last given to setItems, so position must be below getCount().
        final String item = this.getItem(position);
        holder.label.setText(item);

        return row;
    }

    //region ViewHolder Class

    private static class CargaViewHolder {

        /**
         * The label.
         */
        TextView label;

        /**
         * Instantiates a new carga view holder.
         */
        CargaViewHolder() {
            super();
        }
    }

    //endregion
}
