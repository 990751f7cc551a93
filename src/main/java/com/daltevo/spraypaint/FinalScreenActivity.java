/*
 * Displays a saved picture: it takes the file path from the launching intent's final_image_path
 * extra, decodes the whole file at full size and sets the bitmap on final_image.
 */
package com.daltevo.spraypaint;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the saved picture whose path comes in the final_image_path extra.
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_screen);

        ImageView finalImage = findViewById(R.id.final_image);
        finalImage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("final_image_path")));
    }
}
