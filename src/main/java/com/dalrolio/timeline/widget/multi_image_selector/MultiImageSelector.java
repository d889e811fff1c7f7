/*
 * Builds the picker's launch intent. create starts from camera shown and up to 9 pictures, the two
 * setters change these and return the builder for chaining, and start launches
 * MultiImageSelectorActivity for a result under the caller's request code.
 */
package com.dalrolio.timeline.widget.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/** Opens the picture picker; the chosen paths come back in the result extra "select_result". */
public class MultiImageSelector {
    /**
     * Re-exported so callers can read the result without naming the activity.
     */
    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;
    private boolean showCamera = true;
    private int count = 9;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        activity.startActivityForResult(intent, requestCode);
    }
}
