/*
 * Holds no state or behaviour; ConfigsFragment only obtains it through a ViewModelProvider.
 */
package app.sport;

import androidx.lifecycle.ViewModel;

public class ConfigsViewModel extends ViewModel {}
