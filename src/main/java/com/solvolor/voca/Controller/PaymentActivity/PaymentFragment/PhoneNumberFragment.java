/*
 * Takes a phone number and switches the continue button's background between an enabled and a
 * disabled drawable as the number becomes valid or invalid. Validation re-runs on every text
 * change and again when the button is clicked.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.regex.Pattern;

public class PhoneNumberFragment extends BaseFragment {
    public PhoneNumberFragment() {
    }

    EditText edtPhone;
    Button btnContinue;
    HelperFunction helperFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phone_number_fragment, container, false);
        helperFunction = new HelperFunction();
        addControls(v);
        addEvents();
        return v;
    }

    private void addControls(View view) {
        edtPhone = view.findViewById(R.id.edtPhone);
        btnContinue = view.findViewById(R.id.btnContinue);
        helperFunction.setupUI(view.findViewById(R.id.phone_number_fragment), mActivity);
    }

    private void addEvents() {
        edtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-validates the whole field on each keystroke, so deleting a digit below ten
                // digits switches the button back to the disabled drawable.
                if (isPhoneValid(edtPhone.getText().toString())) {
                    btnContinue.setBackgroundResource(R.drawable.btn_white);
                } else {
                    btnContinue.setBackgroundResource(R.drawable.btn_payment_disable);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhoneValid(edtPhone.getText().toString())) {
                    String phoneNumber = edtPhone.getText().toString();
                }
            }
        });
    }

    private boolean isPhoneValid(String number) {
        // Pattern.matches must match the whole string, so only ten or more ASCII digits pass:
        // "0912345678" passes, while "091234567" (nine digits), "+15551234567" and "" fail. The
        // length test is already implied by the pattern.
        return (Pattern.matches("[0-9]{10,}", number) && number.length() >= 10) ? true : false;
    }
}
