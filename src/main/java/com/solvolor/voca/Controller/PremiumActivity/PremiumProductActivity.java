/*
 * Shows the premium_product layout and only inherits base activity behavior, binding no views or
 * listeners of its own.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.os.Bundle;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class PremiumProductActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_product);
    }
}
