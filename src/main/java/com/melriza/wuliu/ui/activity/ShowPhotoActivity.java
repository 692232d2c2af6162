/*
 * Full-screen photo viewer that loads the image at the address passed in the "photo_url" intent
 * extra into a zoomable PhotoView through Glide. Its toolbar's back arrow closes the screen with
 * the base class's animated finish. The two API callbacks are empty because the screen starts no
 * network calls of its own.
 */
package com.melriza.wuliu.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ranger.utils.ELog;
import com.melriza.wuliu.R;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图查看
 *
 */
public class ShowPhotoActivity extends BaseApiActivity {

    private static final String TAG = "ShowPhotoActivity";

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_show_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        // The toolbar's built-in title is blanked so that only the custom title TextView shows
        // text.
        toolbar.setTitle("");
        title.setText("查看照片");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimActivity();
            }
        });

        PhotoView photoView = findViewById(R.id.photo_view);

        // With no intent, or with an absent or empty "photo_url", the PhotoView is left blank and
        // nothing is loaded.
        if (getIntent() == null) return;

        if (getIntent().hasExtra("photo_url")) {
            String photoUrl = getIntent().getStringExtra("photo_url");
            ELog.e(TAG, "----photoUrl:" + photoUrl);
            if (!TextUtils.isEmpty(photoUrl)) {
                Glide.with(this).load(photoUrl).into(photoView);
            }
        }
    }
}
