package com.dn.d_couplephotosuite.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dn.d_couplephotosuite.R;
import com.dn.d_couplephotosuite.listener.TouchListener;

/**
 * Shows the picked picture in a crop window where it is moved and zoomed by touch; Done keeps what
 * the window shows in croppedBitmap.
 */
public class CropActivity extends AppCompatActivity
{
    public static Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_crop);
        final ImageView cropView = (ImageView) findViewById(R.id.crop_view);
        cropView.setImageBitmap(ImageEditingActivity.pickedBitmap);
        cropView.setOnTouchListener(new TouchListener());
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                croppedBitmap = ImageEditingActivity.captureView(cropView);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
