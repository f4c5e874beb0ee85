/*
 * Displays one image from the URL in the extra "image" across the screen, and closes when the
 * image is tapped.
 */
package com.fennonix.dst.city.driver.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennonix.dst.city.driver.app.R;

/**
 * Shows the image URL of the extra "image" full screen; a tap closes it.
 */
public class ImageShower extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_shower);
        ImageView image = (ImageView) findViewById(R.id.image);
        // Glide loads the image asynchronously and ties the request to this activity's lifecycle.
        Glide.with(this).load(getIntent().getStringExtra("image")).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
