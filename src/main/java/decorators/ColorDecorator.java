/*
 * Marks a fixed set of calendar days with a row of coloured dots. The calendar asks shouldDecorate
 * about each day, and for every day found in dates it calls decorate, which attaches a DotsSpan
 * that draws when the day's text is laid out. Every span gets the same colors array.
 */
package decorators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;

/**
 * Marks the given dates with one dot per colour, side by side under the day's number.
 */
public class ColorDecorator implements DayViewDecorator {

  private final Collection<CalendarDay> dates;
  private final int[] colors;

  public ColorDecorator(Collection<CalendarDay> dates, int[] colors) {
    this.dates = dates;
    this.colors = colors;
  }

  @Override
  public boolean shouldDecorate(CalendarDay day) {
    // Matching relies on CalendarDay equality, and the cost of each check depends on the
    // collection passed in.
    return dates.contains(day);
  }

  @Override
  public void decorate(DayViewFacade view) {
    view.addSpan(new DotsSpan(colors));
  }

  /** Draws the dots below the text line. */
  public static class DotsSpan implements LineBackgroundSpan {

    public final int[] colors;

    DotsSpan(int[] colors) {
      this.colors = colors;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top,
        int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
      int oldColor = paint.getColor();
      float radius = paint.getTextSize() / 6;
      // Centres the row. With textSize 36 the radius is 6, so three dots start 18 left of centre
      // and sit at -18, 0 and +18, leaving one radius of space between edges.
      float x = (left + right) / 2f - (colors.length - 1) * 1.5f * radius;
      for (int color : colors) {
        paint.setColor(color);
        // The circle's top touches bottom, so the row sits just under the text line.
        canvas.drawCircle(x, bottom + radius, radius, paint);
        x += 3 * radius;
      }
      // The Paint is passed in by the text layout, so its colour is put back before returning.
      paint.setColor(oldColor);
    }
  }
}
