/*
 * Tracks the first and last visible positions of a linear list on each scroll. It tells a
 * VisibilityListener which positions came into or went out of view. The first range seen reports
 * every position in it as visible. After that only the two edges are compared, so each call
 * reports at most one position per edge. After clearListener the range is still tracked but
 * nothing is reported.
 */
package app.notifications;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VisibleItemScrollListener extends RecyclerView.OnScrollListener {

    public interface VisibilityListener {
        void onItemVisible(int position);
        void onItemHidden(int position);
    }

    private LinearLayoutManager layoutManager;
    /**
     * NO_POSITION in both fields means no range has been seen yet.
     */
    private int firstVisible = RecyclerView.NO_POSITION;
    private int lastVisible = RecyclerView.NO_POSITION;
    private VisibilityListener listener;

    public VisibleItemScrollListener(LinearLayoutManager layout, VisibilityListener listener) {
        layoutManager = layout;
        this.listener = listener;
    }

    private void updateVisibleRange(int first, int last) {
        // For a first range of 0 to 4, positions 0 through 4 are each reported visible.
        if (firstVisible == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION) {
            firstVisible = first;
            lastVisible = last;
            for (int i = first; i <= lastVisible; i++) {
                if (listener != null) {
                    listener.onItemVisible(i);
                }
            }
        } else {
            //First visible has changed
            if (first >= 0 && first != firstVisible) {
                // Only the old first edge is reported. Scrolling from 2–6 to 4–8 reports 2 hidden
                // but not 3.
                if (first > firstVisible) {
                    if (listener != null) {
                        listener.onItemHidden(firstVisible);
                    }
                    firstVisible = first;
                } else {
                    firstVisible = first;
                    if (listener != null) {
                        listener.onItemVisible(first);
                    }
                }
            }
            //Last visible has changed
            if (last >= 0 && last != lastVisible) {
                // Likewise only the new last edge is reported: from 2–6 to 4–8, position 8 is
                // reported visible but not 7.
                if (last > lastVisible) {
                    lastVisible = last;
                    if (listener != null) {
                        listener.onItemVisible(last);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemHidden(lastVisible);
                    }
                    lastVisible = last;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int first = layoutManager.findFirstVisibleItemPosition();
        // The update runs only when either edge has moved, so a scroll that leaves the range
        // unchanged reports nothing.
        boolean rangeChanged = first != firstVisible;
        int last = layoutManager.findLastVisibleItemPosition();
        rangeChanged = !(last == lastVisible) || rangeChanged;
        if (rangeChanged) {
            updateVisibleRange(first, last);
        }
    }

    public void clearListener() {
        // With the listener null, updateVisibleRange keeps tracking positions but skips every
        // report.
        listener = null;
    }
}
