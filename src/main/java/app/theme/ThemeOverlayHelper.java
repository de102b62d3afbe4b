/*
 * Builds a themed context for a view: it looks up the themeOverlay attribute, returns the given
 * context when there is none or the context already wraps that overlay, and otherwise wraps it in
 * a ContextThemeWrapper. A theme set on the view through android:theme or the app theme attribute
 * is then applied over the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.syteza.vpnpro.R;

public class ThemeOverlayHelper {

    private static final int[] THEME_ATTRS = new int[]{
        android.R.attr.theme,
        R.attr.theme
    };

    private static final int[] RESOURCE_ATTRS = new int[]{R.attr.themeOverlay};

    // Get theme overlay from the attrs of the view
    private static int getThemeResourceId(Context context, AttributeSet attrs) {
        TypedArray obtainedAttrs = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int rid = obtainedAttrs.getResourceId(0, 0);
        int rid2 = obtainedAttrs.getResourceId(1, 0);
        // The TypedArray must not be read after recycle, so both ids are taken first.
        obtainedAttrs.recycle();

        // android:theme wins; for example rid 0 and rid2 X returns X, and both 0 returns 0.
        return (rid == 0) ? rid2 : rid;
    }

    // Get the resource IDs of the themeoverlay attribute
    private static int getStyleResourceId(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes
    ) {

        TypedArray obtainedAttrs = context.obtainStyledAttributes(
            attrs, RESOURCE_ATTRS, defStyleAttr, defStyleRes);
        int themeResId = obtainedAttrs.getResourceId(0, 0);
        obtainedAttrs.recycle();

        return themeResId;
    }

    public static Context createThemedContext(
        Context context,
        AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {

        // Get the theme resource ID
        int styleResId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);

        boolean alreadyThemed = context instanceof ContextThemeWrapper &&
            ((ContextThemeWrapper) context).getThemeResId() == styleResId;

        if (styleResId == 0 || alreadyThemed)
            return context;

        Context themedContext = new ContextThemeWrapper(context, styleResId);
        int themeResId = getThemeResourceId(context, attrs);

        if (themeResId != 0)
            themedContext.getTheme().applyStyle(themeResId, true);

        return themedContext;
    }
}
