package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melriza.wuliu.R;
import com.ranger.widget.FrameGridView;

/**
 * Share sheet at the bottom of the screen: a grid of share targets (the caller sets its adapter and
 * item listener) and a cancel line.
 */
public class RangerShareDialog extends Dialog {
    private FrameGridView mFrameGridView;

    public RangerShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        mFrameGridView = (FrameGridView) findViewById(R.id.frame_grid_view);
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public FrameGridView getFrameGridView() {
        return mFrameGridView;
    }
}
