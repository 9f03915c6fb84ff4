/*
 * Empty ViewModel that ProfileFragment obtains in onCreate.
 */
package profile;

import androidx.lifecycle.ViewModel;

public class ProfileViewModel extends ViewModel {
}
