/*
 * Generic RecyclerView adapter that holds its own copy of the items. On each bind it gives a
 * BaseViewHolder its item, the current listener and a click handler that forwards the item to that
 * listener. The various setter and release names all set or clear that one listener.
 */
package base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type: each row binds its item, and a row click goes to the
 * listener.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener<T> listener;

    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        default void onItemChanged(int position) {
        }
    }

    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        protected OnItemClickListener<T> itemClickListener;

        protected BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void bind(T item, View itemView);
    }

    /** Shows a copy of the list; null shows nothing. */
    public void setItems(List<T> items) {
        // Stores a copy, so later changes to the caller's list do not alter the rows without a
        // notify.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void removeItem(T item) {
        // indexOf compares with equals and finds only the first match; an absent item changes
        // nothing.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setListener(OnItemClickListener<T> listener) { setOnItemClickListener(listener); }

    public void setItemClickListener(OnItemClickListener<T> listener) { setOnItemClickListener(listener); }

    public void resume(OnItemClickListener<T> listener) { setOnItemClickListener(listener); }

    public void clearListener() {
        this.listener = null;
    }

    public void release() { clearListener(); }

    public void pause() { clearListener(); }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (!(holder instanceof BaseViewHolder)) return;
        BaseViewHolder<T> viewHolder = (BaseViewHolder<T>) holder;
        T item = items.get(position);
        // itemClickListener keeps the listener as it was at this bind.
        viewHolder.itemClickListener = listener;
        // The handler reads the listener field at click time, so clearListener stops clicks
        // without a rebind; the item is fixed at bind time.
        viewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item);
        });
        viewHolder.bind(item, viewHolder.itemView);
    }
}
