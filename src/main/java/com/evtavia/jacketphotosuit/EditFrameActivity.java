package com.evtavia.jacketphotosuit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class EditFrameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue #4");
    }
}
