/*
 * Each getView builds a new 24sp white TextView and loads its typeface from the assets path held
 * at that position.
 */
package com.dn.d_couplephotosuite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One grid cell per font file of the assets, showing a sample text in that font.
 */
public class FontAdapter extends ArrayAdapter<String>
{
    public FontAdapter(Context context, String[] fontFiles)
    {
        // Resource 0 is never inflated, since getView makes every cell itself.
        super(context, 0, fontFiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView = new TextView(getContext());
        textView.setText("Abc");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // The item string is a path relative to the assets folder.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return textView;
    }
}
