package com.melriza.wuliu;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView shadow that keeps every page a WebView was asked to load (scripts run through loadUrl
 * are left out), for tests declared with @Config(shadows = LoadedPages.class).
 */
@Implements(WebView.class)
public class LoadedPages extends ShadowWebView {
    public static final List<String> PAGES = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            PAGES.add(url);
        }
        super.loadUrl(url);
    }

    public static String last() {
        return PAGES.isEmpty() ? null : PAGES.get(PAGES.size() - 1);
    }
}
