/*
 * Builds slide menu rows from two parallel arrays, pairing the drawable id at each index with the
 * label at the same index. Each getView call inflates a new row.
 */
package com.lorlelor.proffers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlelor.proffers.R;

/**
 * SlideMenu adapter class inflates the slide menu layout for each row and
 * displays an icon and a label for each menu item.
 */
public class SlideMenuAdapter extends BaseAdapter {
    int icons[];
    String labels[];
    LayoutInflater inflater;
    private Context context;

    public SlideMenuAdapter(Context context, int icons[], String labels[]) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from icons alone, so labels must be at least as long. With 5 icons
        // and 4 labels, position 4 throws ArrayIndexOutOfBoundsException in getView.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the label or the icon.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.slidemenu_layout, parent, false);

        ((ImageView) rowView.findViewById(R.id.iv_slidemenu_icons)).setImageResource(icons[position]);
        ((TextView) rowView.findViewById(R.id.tv_slidemenu_layout)).setText(labels[position]);

        return rowView;
    }
}
