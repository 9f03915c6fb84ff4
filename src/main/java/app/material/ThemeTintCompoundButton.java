/*
 * A checkbox that themes its own context through a Material overlay, applies any buttonTint from
 * the MaterialCheckBox attributes, and can switch to a tint list built from the theme's surface,
 * on-surface and primary colors. The constructor only reads the useMaterialThemeColors flag;
 * onAttachedToWindow applies it when no tint is already set, and setUseMaterialThemeColors applies
 * or clears the theme tint at any time. The theme tint list is built once and then reused.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import pt.fenbevio.matosinhosport.R;

public class ThemeTintCompoundButton extends AppCompatCheckBox {

  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
  /**
   * Order must match the colors array built in getMaterialThemeColorsTintList; a ColorStateList
   * picks the first matching set, and a negated attribute means that state is absent.
   */
  private static final int[][] stateSets = {{android.R.attr.state_enabled, android.R.attr.state_checked},
      {android.R.attr.state_enabled, -android.R.attr.state_checked},
      {-android.R.attr.state_enabled, android.R.attr.state_checked},
      {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
  private ColorStateList materialThemeTintList;
  private boolean useMaterialThemeColors;

  public ThemeTintCompoundButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public ThemeTintCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
    // The overlay wraps the context before super runs, so the view is built with the overlaid
    // theme.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();
    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            defStyleRes);
    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors =
        a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // Returns the TypedArray to its pool; it must not be read after this point.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built on the first call and reused after, so the colors come from the theme in effect at
    // that first call.
    if (materialThemeTintList == null) {
      int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
      int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int primaryColor = MaterialColors.getColor(this, R.attr.colorPrimary);
      // Each index matches the same index in stateSets; layer blends the second color over surface
      // at the given alpha, so 1f gives the primary color outright and 0.38f a faint on-surface
      // tint.
      int[] colors = new int[stateSets.length];
      // Enabled and checked
      colors[0] = MaterialColors.layer(surfaceColor, primaryColor, 1f);
      // Enabled and not checked
      colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
      // Disabled and checked
      colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
      // Disabled and not checked
      colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
      materialThemeTintList = new ColorStateList(stateSets, colors);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag read in the constructor takes effect only here, at attach time, and only when
    // no button tint is set.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean value) {
    useMaterialThemeColors = value;
    // Passing false sets the tint list to null, which also clears any tint applied from buttonTint
    // in the constructor.
    CompoundButtonCompat.setButtonTintList(this, value ? getMaterialThemeColorsTintList() : null);
  }
}
