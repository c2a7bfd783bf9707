/*
 * Backs a list or grid in which each row previews one font from the assets. A row layout is
 * inflated only when no recycled view is offered, and its text view is cached in a holder stored
 * as the view's tag. Every bind loads the typeface at that position and applies it.
 */
package com.evtavia.jacketphotosuit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CardFontStyleAdapter extends BaseAdapter {

    private Context context;
    private final String[] fontPaths;

    public CardFontStyleAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;

    }

    @Override
    public int getCount() {
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordHolder holder;
        if (convertView == null) {

            // The context must be an Activity, because it is cast here to reach its inflater; any
            // other context throws a ClassCastException.
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            convertView = vi.inflate(R.layout.listitem_fontstyle, parent, false);

            holder = new RecordHolder();
            holder.txt_font = (TextView) convertView
                    .findViewById(R.id.img_grid_item);

            convertView.setTag(holder);

        } else {
            holder = (RecordHolder) convertView.getTag();
        }

        // The typeface is read from assets again on every bind, recycled rows included.
        holder.type = Typeface.createFromAsset(context.getAssets(),
                fontPaths[position]);
        holder.txt_font.setTypeface(holder.type);
        return convertView;
    }

    static class RecordHolder {
        TextView txt_font;
        Typeface type;

    }
}
