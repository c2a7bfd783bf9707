package com.evtavia.jacketphotosuit.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Running initViews / initUI / initData / initActions for the subclass is issue #8's.
        throw new UnsupportedOperationException("issue #8");
    }

    public abstract Context getContext();

    public abstract void initViews();

    public abstract void initUI();

    public abstract void initData();

    public abstract void initActions();
}
