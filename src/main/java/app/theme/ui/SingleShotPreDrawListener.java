/*
 * Defers an image load until the view is about to be drawn, after layout: on the first pre-draw it
 * unregisters itself, then asks the ViewImageLoader to load the stored request, position and
 * payload.
 */
package app.theme.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class SingleShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewImageLoader target;
    final View view;
    final ViewImageLoader.LoadRequest holder;
    final int position;
    final Object payload;

    SingleShotPreDrawListener(final ViewImageLoader target, final View view, final ViewImageLoader.LoadRequest holder, final int position, final Object payload) {
        this.target = target;
        this.view = view;
        this.holder = holder;
        this.position = position;
        this.payload = payload;
    }

    public boolean onPreDraw() {
        // Removing itself first makes the load run once, not on every later frame.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        this.target.load(this.holder, this.position, this.payload);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
