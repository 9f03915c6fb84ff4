/*
 * Empty ViewModel with no state; ScheduleListFragment only obtains it from a ViewModelProvider.
 */
package schedule;

import androidx.lifecycle.ViewModel;

public class ScheduleViewModel extends ViewModel {

}
