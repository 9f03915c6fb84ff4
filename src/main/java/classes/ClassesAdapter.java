/*
 * Lists classes as cards showing an image, the modality and start and end times, and lets a caller
 * change one class's status in place. In current-calendar mode each card is coloured by status. In
 * week mode every card uses the accent colour and status updates are refused. The items, click
 * listener and display mode are set at construction, and the mode is passed on to each view
 * holder.
 */
package classes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import util.ThumbUriHelper;

import com.squareup.picasso.Picasso;

import base.BaseAdapter;

import java.util.ArrayList;

import pt.fenbevio.grid.App;
import pt.fenbevio.grid.data.model.Classes;
import pt.fenbevio.matosinhosport.R;

import logging.Logger;

public class ClassesAdapter extends BaseAdapter<Classes> {

    /**
     * Set once; it decides both how cards are coloured and whether updateItem acts.
     */
    private int displayMode;

    public ClassesAdapter(ArrayList<Classes> items, int displayMode,
                          OnItemClickListener<Classes> listener) {
        // Keeps the caller's list rather than a copy, so status changes made here show in that
        // list too.
        this.items = items;
        this.displayMode = displayMode;
        this.listener = listener;
    }

    public void updateItem(int id, int status) {
        // Week mode refuses updates and only logs them.
        if (displayMode == ClassesViewModel.MODE_CALENDAR_WEEK) {
            Logger.forTag("ClassesAdapter").logFormat("updateItem not supported for display mode: %s", displayMode);
            return;
        }

        // Linear search by id: only the first match is changed and redrawn, and an unknown id
        // changes nothing.
        for (Classes item : items) {
            if (item.getId() == id) {
                item.setStatus(status);
                notifyItemChanged(items.indexOf(item));
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        int layoutId = R.layout.row_class;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The holder gets the display mode because bind chooses the card colour by it.
        return new ClassViewHolder(view, displayMode);
    }

    static class ClassViewHolder extends BaseViewHolder<Classes> {

        private TextView modalityText;
        private TextView startText;
        private TextView endText;
        private ImageView image;
        private CardView card;

        private int displayMode;

        protected ClassViewHolder(View rootView, int displayMode) {
            super(rootView);
            this.displayMode = displayMode;
            card = rootView.findViewById(R.id.class_card);
            image = rootView.findViewById(R.id.class_image);
            modalityText = rootView.findViewById(R.id.class_modalidade);
            startText = rootView.findViewById(R.id.class_inicio);
            endText = rootView.findViewById(R.id.class_fim);
        }

        @Override
        protected void bind(Classes item, View rootView) {
            // The image path is turned into a thumbnail URI, which Picasso then loads into the
            // card's image view.
            String imagePath = ThumbUriHelper.toThumbUri(item.getImage());
            Picasso.get().load(imagePath).into(image);

            modalityText.setText(item.getModalidade());
            startText.setText(item.getInicio());
            endText.setText(item.getFim());

            // only the current calendar colours the cards by booking status
            if (displayMode == ClassesViewModel.MODE_CALENDAR_CURRENT) {
                // Status 1 is booked and 2 unavailable; any other value is shown as available.
                switch (item.getStatus()) {
                    case 1:
                        card.setCardBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.class_booked));
                        break;
                    case 2:
                        card.setCardBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.class_not_available));
                        break;
                    default:
                        card.setCardBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.class_available));
                        break;
                }
            } else {
                card.setCardBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorAccent));
            }
        }
    }
}
