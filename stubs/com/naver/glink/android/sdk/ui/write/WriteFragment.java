/*
 * Stand-in for the forum ("cafe") SDK, an outside library that can't be had: base of the write
 * screens (FragmentStack stacks them in R.id.glink_contents).
 */
package com.naver.glink.android.sdk.ui.write;

import android.app.Fragment;

public class WriteFragment extends Fragment {
}
