/*
 * Fragment that only inflates its slide layout; it holds no state and sets no listeners.
 */
package app.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.BaseFragment;

/**
 * The intro's information slide, shown after the language is chosen and before login.
 */
public class IntroFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_intro_info_slide, container, false);
    }
}
