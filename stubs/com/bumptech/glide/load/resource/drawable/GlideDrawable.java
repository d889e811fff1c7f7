/*
 * Shim: Glide 3's GlideDrawable, which the served Glide 4 no longer has. It wraps the drawable
 * that Glide 4 loaded, for Glide 3 style listeners (com.bumptech.glide.compat3.RequestListener).
 */
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class GlideDrawable extends DrawableWrapper implements Animatable {
    public GlideDrawable(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
