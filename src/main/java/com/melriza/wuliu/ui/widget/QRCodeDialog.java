package com.melriza.wuliu.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.melriza.wuliu.R;

/**
 * Shows an order's QR code; the caller sets the image. A tap outside closes it.
 */
public class QRCodeDialog extends Dialog {
    private ImageView mQRCodeImageView;

    public QRCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_qr_code);
        setCanceledOnTouchOutside(true);
        mQRCodeImageView = (ImageView) findViewById(R.id.qr_code_image);
    }

    public ImageView getQRCodeImageView() {
        return mQRCodeImageView;
    }
}
