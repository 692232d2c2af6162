// Stand-in for the youth banner library 1.4 (not served by any registry): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
