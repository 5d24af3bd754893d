/*
 * Decodes the file at ImageEditingActivity.savedImageFilePath into the share image. The share
 * button offers that same file to other apps as an image/jpeg ACTION_SEND stream, through a
 * chooser.
 */
package com.dn.d_couplephotosuite.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dn.d_couplephotosuite.R;

import java.io.File;

/**
 * Shows the picture the editor saved last, and shares that file.
 */
public class ShareActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_share);
        ImageView savedImage = (ImageView) findViewById(R.id.share_image);
        // The path is read from the editor's static field once, when this screen is created.
        savedImage.setImageBitmap(BitmapFactory.decodeFile(ImageEditingActivity.savedImageFilePath));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageEditingActivity.savedImageFilePath)));
                // The chooser lists the apps every time instead of using a remembered default.
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
