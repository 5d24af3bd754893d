package com.dn.d_couplephotosuite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell per font file of the assets, showing a sample text in that font.
 */
public class FontAdapter extends BaseAdapter
{
    private Context context;
    private String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles)
    {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount()
    {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position)
    {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView = new TextView(context);
        textView.setText("Abc");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return textView;
    }
}
