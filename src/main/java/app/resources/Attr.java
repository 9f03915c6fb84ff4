package app.resources;

import pt.fenbevio.matosinhosport.R;

/**
 * Theme attributes that the material widgets read, from the app's built resource table.
 */
public final class Attr {

    public static final int compoundButtonStyle = R.attr.checkboxStyle;

    public static final int colorSurface = R.attr.colorSurface;

    public static final int colorOnSurface = R.attr.colorOnSurface;

    public static final int colorPrimary = R.attr.colorPrimary;
}
