package com.dn.d_couplephotosuite.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dn.d_couplephotosuite.R;
import com.dn.d_couplephotosuite.adapter.StickerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start screen: a grid of the frames. A frame opens the editor with it in the FrmID extra, or,
 * when the editor's Frame button opened this picker, goes back to that editor as the result.
 */
public class SelectFrameActivity extends AppCompatActivity
{
    private ArrayList<Integer> frameIds = new ArrayList<>(Arrays.asList(R.drawable.frame1, R.drawable.frame2, R.drawable.frame3));

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_select_frame);
        // The flag is taken and cleared here, so a picker left with back does not leave it set for
        // the next one.
        final boolean selectingFrame = ImageEditingActivity.selectingFrame;
        ImageEditingActivity.selectingFrame = false;
        GridView frameGrid = (GridView) findViewById(R.id.gridFrameList);
        frameGrid.setAdapter(new StickerAdapter(this, frameIds));
        frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent i = new Intent(SelectFrameActivity.this, ImageEditingActivity.class);
                i.putExtra("FrmID", frameIds.get(position));
                if (selectingFrame)
                {
                    setResult(RESULT_OK, i);
                    finish();
                }
                else
                    startActivity(i);
            }
        });
    }
}
