/*
 * Each getView builds a new ImageView that fills the column's width, is 150 pixels tall with 8
 * pixels of padding on each side, and shows the drawable id at that position.
 */
package com.dn.d_couplephotosuite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One grid cell per drawable id, showing that drawable.
 */
public class StickerAdapter extends ArrayAdapter<Integer>
{
    public StickerAdapter(Context context, ArrayList<Integer> drawableIds)
    {
        // Resource 0 is never inflated, since getView makes every cell itself.
        super(context, 0, drawableIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 150));
        imageView.setPadding(8, 8, 8, 8);
        imageView.setImageResource(getItem(position));
        return imageView;
    }
}
