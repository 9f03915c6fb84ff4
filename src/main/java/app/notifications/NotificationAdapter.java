/*
 * Shows Notification items in a RecyclerView, offers id lookups by position and edits the list
 * while telling the view what changed. The fragment uses the id lookups to decide which rows get a
 * delayed read, and uses removeAt and insertAt to apply and undo a swipe deletion. Each row's
 * holder shows title, message and relative time. Unread rows get bold text and a tinted
 * foreground, and each row gets an icon chosen from its type string. The foreground layout is
 * public because the swipe callback moves only that view.
 */
package app.notifications;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import base.BaseAdapter;
import compat.ResourceUtils;
import pt.fenbevio.grid.data.model.Notification;
import pt.fenbevio.matosinhosport.R;
import util.DateUtils2;

public class NotificationAdapter extends BaseAdapter<Notification> {

    /**
     * Returns "" for any position at or past the end, for example one reported after rows were
     * removed. The fragment uses this lookup to cancel timers, so read rows still yield their id
     * here.
     */
    public String getNotificationIdAt(int safePosition) {
        return (safePosition < items.size()) ? items.get(safePosition).getId() : "";
    }

    /**
     * Also yields "" for a null or read item, so such a row schedules nothing.
     */
    public String getSafeIdAt(int safePosition) {
        String id = "";
        if (safePosition < items.size()) {
            Notification n = items.get(safePosition);
            id = (n != null && !n.isRead()) ? n.getId() : id;
        }
        return id;
    }

    public void removeAt(int index) {
        // Every row after index moves down by one, so any position-based id lookup made later
        // gives a different row.
        items.remove(index);
        notifyItemRemoved(index);
    }

    /** Marks the row of this id read and rebinds it. */
    public void markRead(String id) {
        // The loop does not stop at the first match, so every row with this id is marked read.
        // TextUtils.equals also treats two null ids as equal.
        for (int i = 0; i < items.size(); i++) {
            Notification n = items.get(i);
            if (n != null && TextUtils.equals(n.getId(), id)) {
                n.setRead(true);
                notifyItemChanged(i);
            }
        }
    }

    public void insertAt(Notification notification, int index) {
        // A null item is dropped without notifying the view, so a restore that has no stored item
        // adds nothing.
        if (notification == null) {
            return;
        }
        // List.add accepts indexes from 0 to size and shifts later rows up by one.
        items.add(index, notification);
        notifyItemInserted(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new NotificationAdapter.NotificationViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_notification, parent, false));
    }


    public static class NotificationViewHolder extends BaseAdapter.BaseViewHolder<Notification> {

        private TextView titleView, messageView, timeView;
        private ImageView typeIcon;
        public RelativeLayout foreground;

        public NotificationViewHolder(final View v) {
            super(v);
            RelativeLayout background = (RelativeLayout) v.findViewById(R.id.view_background);
            // SwipeCallback moves only this inner layout, so the rest of the row stays in place
            // while the row is swiped.
            foreground = (RelativeLayout) v.findViewById(R.id.view_foreground);
            titleView = (TextView) v.findViewById(R.id.notification_title);
            messageView = (TextView) v.findViewById(R.id.notification_message);
            timeView = (TextView) v.findViewById(R.id.notification_time);
            typeIcon = (ImageView) v.findViewById(R.id.notification_type_icon);
        }

        /**
         * The type is lowercased first, so "INFO" and "Info" both get the info icon. Null, empty
         * or unknown types all fall back to the alert icon.
         */
        private int iconFor(String tipo) {
            if (TextUtils.isEmpty(tipo)) {
                return R.drawable.alert;
            }
            switch (tipo.toLowerCase()) {
                case "info":
                    return R.drawable.info;
                case "alerta":
                    return R.drawable.alert;
                case "promo":
                    return R.drawable.promo;
                default:
                    return R.drawable.alert;
            }
        }

        @Override
        protected void bind(Notification notification, View v) {
            // The listener is reset to null on every bind, so rows never react to a tap.
            itemView.setOnClickListener(null);
            titleView.setText(notification.getTitle());
            messageView.setText(notification.getMessage());

            // The text is relative to now, for example "5 minutes ago".
            CharSequence ago = DateUtils.getRelativeTimeSpanString(
                    DateUtils2.toMillis(notification.getData()));
            timeView.setText(ago);

            boolean read = notification.isRead();
            // Both branches are applied on each bind. A recycled holder that showed an unread row
            // is therefore reset to normal, and markRead's rebind turns bold off.
            int style = (read) ? Typeface.NORMAL : Typeface.BOLD;
            titleView.setTypeface(Typeface.create(titleView.getTypeface(), style), style);
            messageView.setTypeface(Typeface.create(messageView.getTypeface(), style), style);

            // The colour is set in both cases because holders are recycled between read and unread
            // rows.
            int bg = (read) ? R.color.white : R.color.notification_unread;
            foreground.setBackgroundColor(ResourceUtils.getColor(v.getContext(), bg));

            int icon = iconFor(notification.getTipo());
            // The drawable id is loaded into the icon, with the alert icon shown until loading
            // finishes.
            Picasso.get()
                    .load(icon)
                    .placeholder(R.drawable.alert)
                    .into(typeIcon);
        }
    }

}
