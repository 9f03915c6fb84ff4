/*
 * Highlights the current date in the calendar. today is fixed once, at construction, and
 * shouldDecorate matches only that day; decorate makes its number bold and sets the today
 * background drawable.
 */
package decorators;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

import pt.fenbevio.grid.App;
import pt.fenbevio.matosinhosport.R;

/**
 * Marks today: bold number on a ring.
 */
public class DefaultDecorator implements DayViewDecorator {

  private final CalendarDay today;

  public DefaultDecorator() {
    Calendar now = Calendar.getInstance();
    // Calendar.MONTH counts from 0, so 1 is added to give the month as 1 to 12.
    today = CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
        now.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public boolean shouldDecorate(CalendarDay day) {
    return today.equals(day);
  }

  @Override
  public void decorate(DayViewFacade view) {
    view.addSpan(new StyleSpan(Typeface.BOLD));
    view.setBackgroundDrawable(ContextCompat.getDrawable(App.getInstance(), R.drawable.calendar_today));
  }
}
