package com.fast.eyemakeup.steps.NewArrival;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of one slide in Home's other-apps slider; a tap on it opens that app's store page.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }
}
