package app.resources;

import pt.fenbevio.matosinhosport.R;

/**
 * Default styles of the material widgets, from the app's built resource table.
 */
public final class Style {

    public static final int compoundButton = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
