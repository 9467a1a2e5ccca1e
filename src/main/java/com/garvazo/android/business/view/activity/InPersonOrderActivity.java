/*
 * On first creation the menu fragment goes into R.id.container. openCart replaces it with the cart
 * and records that step on the back stack, so Back undoes it. Callers set the toolbar title
 * through setPageTitle, and Up runs the same Back handling.
 */
package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.business.fragment.CartFragment;
import app.business.fragment.MenuListFragment;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * Takes an order at the counter: the menu first, then the cart on the back stack, so the cart
 * returns to the menu with Back.
 */
public class InPersonOrderActivity extends LocaleActivity {

    public void setPageTitle(String title) {
        // Relies on the toolbar that setSupportActionBar installs in onCreate.
        getSupportActionBar().setTitle(title);
    }

    public void openCart() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new CartFragment())
                .addToBackStack(CartFragment.class.getName())
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_person_order);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
        // Skipped after recreation so that the restored fragment, which may be the cart, is kept
        // instead of being reset to the menu.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new MenuListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes back from the cart to the menu when the cart is open; otherwise it leaves the
        // activity.
        onBackPressed();
        return true;
    }
}
