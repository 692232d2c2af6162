package com.melriza.wuliu.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One entry of a TitlePopup: an optional icon (0 = none) and a title.
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, int drawableId, String title) {
        mTitle = title;
        mDrawable = drawableId == 0 ? null : ContextCompat.getDrawable(context, drawableId);
    }
}
