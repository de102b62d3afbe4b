/*
 * Holds the Context, content items, arguments Bundle and ScreenConfig for one screen, all fixed at
 * construction; the class offers no way to read them.
 */
package app.state;

import android.content.Context;
import android.os.Bundle;

import config.ScreenConfig;

import java.util.List;

import content.ContentItem;

public class ViewState {

    final private List items;
    final private Context context;
    final private Bundle arguments;

    public ViewState(Context ctx, List<ContentItem> items, Bundle arguments, ScreenConfig config) {
        this.context = ctx;
        this.items = items;
        this.arguments = arguments;

        this.config = config;
    }

    final private ScreenConfig config;
}
