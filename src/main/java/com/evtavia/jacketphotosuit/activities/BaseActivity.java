package com.evtavia.jacketphotosuit.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the viewer screens: once a screen has set its content view, its views, UI,
 * data and listeners are set up, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only this overload runs the set-up, and setContentView(View) does not. Subclasses must
     * therefore set their content by layout id.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initUI();
        initData();
        initActions();
    }

    public abstract Context getContext();

    public abstract void initViews();

    public abstract void initUI();

    public abstract void initData();

    public abstract void initActions();
}
