/*
 * Shim: the Glide 3 style request listener that FullImageDialog implements (typed by model and
 * resource, methods onException and onResourceReady taking plain objects), handed on to the
 * served Glide 4 by Glide.Request.listener.
 */
package com.bumptech.glide.compat3;

import com.bumptech.glide.request.target.Target;

@SuppressWarnings("rawtypes")
public interface RequestListener<T, R> {
    boolean onException(Exception e, Object model, Target target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource);
}
