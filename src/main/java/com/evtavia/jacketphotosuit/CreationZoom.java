package com.evtavia.jacketphotosuit;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the chosen creation full screen, loaded from the path of AppData.selectedImageUri.
 */
public class CreationZoom extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation_zoom);
        this.imageView = findViewById(R.id.iv_zoom);
        // after an export (SaveActivity) no creation may have been chosen yet: then it shows none
        Glide.with(this).load(AppData.selectedImageUri == null ? null : AppData.selectedImageUri.getPath()).into(this.imageView);
    }
}
