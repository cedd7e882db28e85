/*
 * Grid adapter that shows square icon cells in two columns. Each entry of lstItemIndex is an index
 * into MyConstants.arrIcons, and Picasso loads the icon at that index into the cell's ImageView.
 * The cell size comes once from the screen width passed to the constructor. Rows are recycled
 * through a Holder stored as the view tag, so inflation and lookup happen only for new rows.
 */
package com.fast.eyemakeup.steps.ParentFragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fast.eyemakeup.steps.R;
import com.fast.eyemakeup.steps.Utils.MyConstants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomGridAdapter extends ArrayAdapter<Integer> {
    private Context context;
    private int layoutResourceId;
    private int colWidth;
    private int mRadius;
    private ArrayList<Integer> lstItemIndex;
    private AbsListView.LayoutParams layoutParams;
    private LayoutInflater mInflater;

    public CustomGridAdapter(Context context, int screenWidth, int layoutResourceId, ArrayList<Integer> lstItemIndex) {
        super(context, layoutResourceId, lstItemIndex);
        this.context = context;
        this.lstItemIndex = lstItemIndex;
        this.layoutResourceId = layoutResourceId;

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Takes 25 dp off the screen width and splits the rest between two columns. For example,
        // with a 1080 px screen at density 3, 25 dp is 75 px and each column is (1080 - 75) / 2 =
        // 502 px.
        colWidth = (screenWidth - dpToPix(25)) / 2;
        // One shared params object gives every icon the same square colWidth by colWidth size.
        layoutParams = new AbsListView.LayoutParams(colWidth, colWidth);
        mRadius = dpToPix(20);
    }

    // Convert dp to pixels
    private int dpToPix(float dps){
        // The cast truncates the float result toward zero.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        Holder holder = null;

        if (row == null) {
            // Inflated without a parent, so the size comes from layoutParams set on the icon below
            // rather than from the layout file's root params.
            row = mInflater.inflate(layoutResourceId, null);

            holder = new Holder();
            holder.icnImage = row.findViewById(R.id.imgv_icon);
            holder.icnImage.setLayoutParams(layoutParams);

            row.setTag(holder);
        } else {
            // A recycled row reuses its holder, and the Picasso call below replaces whatever icon
            // it showed before.
            holder = (Holder) row.getTag();
        }

        // fit() waits for the ImageView's measured size and scales the image to it. lstItemIndex
        // maps the grid position to an icon index.
        Picasso.with(context)
                .load(MyConstants.arrIcons[lstItemIndex.get(position)])
                .fit()
                .into(holder.icnImage);
        return row;
    }

    public class Holder {
        ImageView icnImage;
    }
}
