/*
 * A small oval count badge. attachTo adds it to the target's parent as a centred square and
 * remembers the target, and setCount sets its text and visibility. onLayout then shifts it by
 * translation onto the target's top end corner, plus the offset.
 */
package badge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import pt.fenbevio.matosinhosport.R;

/**
 * A round count drawn at the top end of its target view; hidden while the count is 0.
 */
public class BadgeView extends AppCompatTextView implements Badge {
    private int offsetX;
    private int offsetY;
    private View target;

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(ContextCompat.getColor(context, R.color.badge_background));
        setBackground(background);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        // Size 10 is in sp, the unit setTextSize(float) uses.
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    @Override
    public BadgeView setCount(int count) {
        // Counts above 99 read 99+, so 150 shows 99+ and 7 shows 7. A count of 0 or less still
        // sets the text but hides the badge.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
        return this;
    }

    /** Moves the badge by x, y (dp when inDp) in from the target's top end corner; out when negative. */
    public BadgeView setOffset(int x, int y, boolean inDp) {
        // Example: x 4 in dp at density 2.5 gives an offsetX of 10 pixels; with inDp false the
        // numbers are used as pixels.
        float scale = inDp ? getResources().getDisplayMetrics().density : 1;
        offsetX = Math.round(x * scale);
        offsetY = Math.round(y * scale);
        return this;
    }

    /** Places the badge in the target's parent, a FrameLayout, in place of an earlier badge. */
    public Badge attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // Walks backwards so removing a child does not shift the ones still to check. Every
        // BadgeView in the parent goes, even one that belongs to another target.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof BadgeView) parent.removeViewAt(i);
        }
        // target is set before addView, so the first onLayout can read it.
        this.target = target;
        int size = Math.round(18 * getResources().getDisplayMetrics().density);
        // Centred, so a change of the parent's size lays it out again; onLayout then moves it.
        parent.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return this;
    }

    /** The badge's centre on the target's top end corner, moved by the offset. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In RTL the top end corner is the target's left edge, so the offset is added there. LTR
        // example: target right 200 and offsetX 10 give x 190; a badge laid out from 80 to 116 has
        // its centre at 98, so translationX is 92.
        float x = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? target.getLeft() + offsetX : target.getRight() - offsetX;
        setTranslationX(x - (left + right) / 2f);
        setTranslationY(target.getTop() + offsetY - (top + bottom) / 2f);
    }
}
