package material;

import com.syteza.vpnpro.R;

/**
 * The theme attributes ThemeOverlayHelper reads: AppCompat's theme and the app's themeOverlay.
 */
public final class ThemeAttrs {

    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;

    private ThemeAttrs() {
    }
}
