package com.garvazo.android.business.view.base;

import androidx.fragment.app.Fragment;

/**
 * Common base of the app's fragments; they use only the androidx Fragment API.
 */
public class BaseFragment extends Fragment {
}
