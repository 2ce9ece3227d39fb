package com.welraro.consultant.extra_work;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows the image whose URL comes in the "imageurl" extra on a screen of its own; a null or empty
 * URL leaves it blank.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        String imageUrl = getIntent().getStringExtra("imageurl");
        if (imageUrl != null && imageUrl.length() > 0) {
            Picasso.get().load(imageUrl).into(imageView);
        }
    }
}
