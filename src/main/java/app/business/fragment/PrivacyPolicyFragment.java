/*
 * Inflates the privacy policy layout and returns it, without reading arguments or attaching any
 * data or listeners.
 */
package app.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.BaseFragment;

public class PrivacyPolicyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }
}
