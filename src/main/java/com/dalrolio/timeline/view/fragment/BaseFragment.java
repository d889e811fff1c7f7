package com.dalrolio.timeline.view.fragment;

import androidx.fragment.app.Fragment;

/** The timeline's pages. */
public class BaseFragment extends Fragment {
}
