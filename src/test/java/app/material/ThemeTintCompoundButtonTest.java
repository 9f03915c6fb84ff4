/*
 * Checks that ThemeTintCompoundButton, built under the light MaterialComponents theme, takes a
 * button tint from that theme when setUseMaterialThemeColors(true) is called and loses it again on
 * false. The expected colours are read from the box's own theme attributes, so the test follows
 * whatever the theme defines rather than fixed values.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import androidx.core.widget.CompoundButtonCompat;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.fenbevio.matosinhosport.R;

@RunWith(RobolectricTestRunner.class)
public class ThemeTintCompoundButtonTest {

    @Test
    public void checkedBoxTakesThePrimaryColour() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light);
        ThemeTintCompoundButton box = new ThemeTintCompoundButton(context, null);
        int primary = MaterialColors.getColor(box, R.attr.colorPrimary);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        int onSurface = MaterialColors.getColor(box, R.attr.colorOnSurface);

        box.setUseMaterialThemeColors(true);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);

        int[] enabledChecked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] enabledUnchecked = {android.R.attr.state_enabled};
        assertEquals(primary, tint.getColorForState(enabledChecked, 0));
        // The unchecked, enabled colour is expected to be onSurface laid over surface at 0.54
        // alpha, as MaterialColors.layer blends it. The 0 passed to getColorForState is only the
        // fallback for a state the list does not match.
        assertEquals(MaterialColors.layer(surface, onSurface, 0.54f), tint.getColorForState(enabledUnchecked, 0));

        box.setUseMaterialThemeColors(false);
        // Turning the option off is expected to clear the tint list entirely, not leave the
        // earlier one in place.
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }
}
