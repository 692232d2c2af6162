// Stand-in for the in-house com.ranger widget library: a click on a banner page.
package com.ranger.widget.bannerviewpager;

import android.view.View;

public interface OnPageClickListener {
    void onPageClick(View view, int position);
}
