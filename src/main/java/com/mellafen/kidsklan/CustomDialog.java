/*
 * Shows a translucent, dimmed dialog whose content is one image downloaded from a URL, plus a
 * cancel button. The main constructor stores the URL and two click listeners. onCreate inflates
 * the layout, finds the views, starts a Glide download and attaches the listeners. When the bitmap
 * arrives it becomes the image view's background and the cancel button is made visible. The
 * single-argument constructor only creates and shows a horizontal progress dialog.
 */
package com.mellafen.kidsklan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class CustomDialog extends Dialog {
    Context mContext;
    ImageView iv_ad;
    View.OnClickListener mIvClickListener;
    View.OnClickListener mCancelClickListener;
    Button btn_cancel;

    public CustomDialog(Context context, String imgURL, View.OnClickListener ivClickListener, View.OnClickListener cancelClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mImgURL = imgURL;
        mContext = context;
        mIvClickListener = ivClickListener;
        mCancelClickListener = cancelClickListener;

    }

    String mImgURL;

    ProgressDialog mDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.custom_dialog);

        setLayout();

        // Both disk and memory caching are skipped, so each show downloads the image again. The
        // cancel button becomes visible only after the image is ready.
        Glide.with(mContext).load(mImgURL).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                iv_ad.setBackgroundDrawable(new BitmapDrawable(resource));
                btn_cancel.setVisibility(View.VISIBLE);
            }
        });

        setClickListener(mIvClickListener, mCancelClickListener);


    }

    private void setClickListener(View.OnClickListener mIvClickListener, View.OnClickListener mCancelClickListener) {
        // Listeners are attached only when both are non-null. If either is null, neither the image
        // nor the button responds to clicks.
        if ( mIvClickListener == null || mCancelClickListener == null )
            return;

        iv_ad.setOnClickListener(mIvClickListener);
        btn_cancel.setOnClickListener(mCancelClickListener);
    }

    private void setLayout() {
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
    }

    /**
     * Sets no URL and no listeners; it only builds a horizontal progress dialog and shows it at
     * once.
     */
    public CustomDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDlg = new ProgressDialog(context);
        mDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDlg.show();
    }
}
