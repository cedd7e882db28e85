package com.fast.eyemakeup.steps.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.fast.eyemakeup.steps.AppConfig;

public class CustomToast {
    /**
     * A toast of the given text and length (Toast.LENGTH_SHORT or LENGTH_LONG), placed
     * AppConfig.marginToast pixels above the bottom of the screen.
     */
    public static void showToastMessage(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppConfig.getInstance().marginToast);
        toast.show();
    }
}
