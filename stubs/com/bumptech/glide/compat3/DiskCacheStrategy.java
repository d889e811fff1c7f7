/*
 * Shim: Glide 3's disk cache strategies under their Glide 3 names, each standing for the served
 * Glide 4 strategy that does the same (SOURCE keeps the original data: Glide 4's DATA).
 */
package com.bumptech.glide.compat3;

public enum DiskCacheStrategy {
    ALL(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL),
    NONE(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE),
    SOURCE(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA),
    RESULT(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);

    final com.bumptech.glide.load.engine.DiskCacheStrategy glide4;

    DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy glide4) {
        this.glide4 = glide4;
    }
}
