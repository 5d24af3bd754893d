package com.dn.d_couplephotosuite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One grid cell per drawable id, showing that drawable.
 */
public class StickerAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<Integer> drawableIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds)
    {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount()
    {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position)
    {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 150));
        imageView.setPadding(8, 8, 8, 8);
        imageView.setImageResource(drawableIds.get(position));
        return imageView;
    }
}
