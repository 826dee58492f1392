/*
 * Backs an adapter view with an array of drawable resource ids, one item per id. getView fills an
 * ImageView with the id at that position, getItem hands back the id itself, and the position
 * serves as the item id.
 */
package com.telbelix.orthodoxwallpapers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter for the panes' flippers: one page per drawable id, each page showing that drawable.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private int[] imagesRid;

    public ImageAdapter(Context context, int[] imagesRid) {
        this.context=context;
        this.imagesRid=imagesRid;
    }

    @Override
    public int getCount() {
        return imagesRid.length;
    }

    @Override
    public Object getItem(int position) {
        return imagesRid[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already an ImageView; any other kind of
        // convertView is dropped in favour of a new ImageView.
        ImageView imageView=convertView instanceof ImageView ? (ImageView)convertView : new ImageView(context);
        imageView.setImageResource(imagesRid[position]);
        return imageView;
    }
}
