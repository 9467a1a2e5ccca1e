/*
 * Builds a mobile number from a country-code box and a phone box, checks it against the platform
 * phone pattern and sends it to the signup endpoint. Only on success does ConfirmCodeFragment
 * slide in, carrying the number under "mobile_number" and placed on the back stack.
 */
package app.business.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.api.ApiRequests;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.BaseFragment;

public class SignUpFragment extends BaseFragment {

    private ProgressBar progressBar;
    private Button signUpButton;
    private EditText phoneInput;
    private EditText countryCodeInput;

    /**
     * The confirm screen receives the number through its arguments rather than by a setter, so it
     * survives fragment recreation.
     */
    private void openConfirmFragment(String mobileNumber) {
        Fragment fragment = new ConfirmCodeFragment();
        Bundle args = new Bundle();
        args.putString("mobile_number", mobileNumber);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so Back slides in the
        // reverse direction.
        transaction.setCustomAnimations(R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        // With a back-stack entry, Back returns to this sign-up screen instead of leaving the
        // activity.
        transaction.addToBackStack(null);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    private boolean isValidPhone(CharSequence phone) {
        // Empty input fails fast, before the platform PHONE pattern is matched against the whole
        // string.
        return !TextUtils.isEmpty(phone) && android.util.Patterns.PHONE.matcher(phone).matches();
    }

    private void initViews(View v) {
        signUpButton = v.findViewById(R.id.sign_up_bt);
        phoneInput = v.findViewById(R.id.phone_txt);
        countryCodeInput = v.findViewById(R.id.code_txt);
        progressBar = v.findViewById(R.id.progress_bar);
    }

    private void setupListeners() {
        signUpButton.setOnClickListener(v -> submitPhone());
    }

    private void submitPhone() {
        // Only "+" is removed from the country code, so "+1" and "5550100" give "15550100"; spaces
        // are kept and are judged by isValidPhone.
        String mobileNumber = countryCodeInput.getText().toString().replace("+", "") + phoneInput.getText();
        if (isValidPhone(mobileNumber)) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner is hidden on either result; an invalid number or a failed request leaves
            // the user on this screen without navigating.
            ApiRequests.signup(getContext(),mobileNumber,success->{
                progressBar.setVisibility(View.GONE);
                if (success) {
                    openConfirmFragment(mobileNumber);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initViews(view);
        setupListeners();
        return view;
    }
}
