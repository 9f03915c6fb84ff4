/*
 * Adapts ItemTouchHelper swipe handling so each swipe is passed to a SwipeListener along with the
 * row's adapter position. For a NotificationViewHolder, only its foreground layout is moved, so
 * the rest of the row stays visible behind it while the row slides. Each drawing, clearing and
 * selection hook hands that foreground view to the default UI util. For any other holder type, or
 * for a null holder, these hooks do nothing.
 */
package app.notifications;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        // These set which gestures ItemTouchHelper allows; the fragment passes 0 for drag and LEFT
        // for swipe.
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Every move is accepted without changing the adapter. With drag directions of 0 no drag
        // ever starts.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read here, before the listener removes the row.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * Returns null both for other holder types and for a null holder, since instanceof is false
     * for null.
     */
    private View foregroundOf(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
            return ((NotificationAdapter.NotificationViewHolder) viewHolder).foreground;
        }
        return null;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foreground = foregroundOf(viewHolder);
        if (foreground == null) {
            return;
        }
        // The default util translates the given view by dX and dY, so only the foreground slides.
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View foreground = foregroundOf(viewHolder);
        if (foreground == null) {
            return;
        }
        // Resets the foreground's translation once the swipe ends or is cancelled, so a recycled
        // holder starts unshifted.
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .clearView(foreground);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View foreground = foregroundOf(viewHolder);
        if (foreground == null) {
            return;
        }
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a selection ends, and the null check returns
        // early for it.
        View foreground = foregroundOf(viewHolder);
        if (foreground == null) {
            return;
        }
        ItemTouchHelper.Callback.getDefaultUIUtil()
                .onSelected(foreground);
    }
}
