/*
 * Shows a plain black full-screen activity with the system bars hidden in sticky immersive mode.
 * The flags are applied to the root view on creation and again to the decor view whenever the
 * window regains focus. Pressing back moves the task to the background, which works only when this
 * activity is the root of its task.
 */
package org.dalvaria.IF;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public final class FoldPanePlaceholderActivity extends Activity {

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final FrameLayout root = new FrameLayout(this);
    root.setBackgroundColor(0xff000000);
    setContentView(root);
    applyImmersive(root);
  }

  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      final View decor = getWindow() != null ? getWindow().getDecorView() : null;
      if (decor != null) {
        applyImmersive(decor);
      }
    }
  }

  private void applyImmersive(final View view) {
    view.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  @Override
  public void onBackPressed() {
    // Passing false means the task moves only if this activity is its root; the activity is not
    // finished.
    moveTaskToBack(false);
  }
}
