/*
 * Shows a translucent, dimmed dialog that loads a native express ad and shows a progress bar while
 * the ad loads. onCreate inflates the layout, attaches the two caller-supplied listeners to the OK
 * and cancel buttons, sends the ad request, and then starts a polling thread. The thread checks
 * the ad view every 100 ms. When the ad stops loading, or the timeout counter runs out, it posts
 * one message to mHandler. mHandler then reveals the text and button rows and hides the progress
 * bar.
 */
package com.mellafen.kidsklan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdDialog extends Dialog {

    Context mContext;
    NativeExpressAdView adView;
    View.OnClickListener mOKClickListener;
    View.OnClickListener mCancelClickListener;
    Button btn_ok, btn_cancel;
    LinearLayout ll_ad_text, ll_ad_button;
    ProgressBar progressBar;
    /**
     * Remaining loading polls before the dialog gives up waiting. A count of 20 allows about 21
     * sleeps of 100 ms, roughly 2.1 seconds, before the timeout branch fires; it is set to -1 once
     * loading ends.
     */
    int timeout = 20;

    public AdDialog(Context context, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mOKClickListener = okClickListener;
        mCancelClickListener = cancelClickListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // New layout params are applied so the window dims whatever lies behind the dialog to 80
        // percent.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.ad_dialog);

        // Must follow setContentView because it looks up views in the inflated layout. It must
        // also precede the thread start, since the handler touches progressBar and both rows.
        setLayout();

        adView = (NativeExpressAdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Started after loadAd so the first poll already sees the request in flight.
        BackgroundThread backgroundThread = new BackgroundThread();
        backgroundThread.start();

        progressBar.setVisibility(View.VISIBLE);
    }

    // Polls the ad every 100 ms and reveals the dialog content once it has loaded or the timeout runs out
    class BackgroundThread extends Thread {
        @Override
        public void run() {
        while(true) {
            // An interrupt is only logged; the outer loop then resumes polling with whatever
            // timeout is left.
            try {
                while(true) {
                    Thread.sleep(100);
                    // Timeout path: after 20 polls that found the ad still loading, the content is
                    // revealed anyway.
                    if ( timeout <= 0 ) {
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    // A view that is no longer loading has finished its request, whether it
                    // succeeded or failed. Either way the content is shown and the thread ends.
                    if (adView.isLoading()) {
                        timeout--;
                        continue;
                    } else {
                        mHandler.sendEmptyMessage(0);
                        timeout = -1;
                        return;
                    }
                }
            } catch (InterruptedException e) {
                Log.e("SampleJavaThread", "Exception in thread.", e);
            }
        }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the dialog, so the view changes happen
     * there rather than on the polling thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ll_ad_text.setVisibility(View.VISIBLE);
            ll_ad_button.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Passes the caller's listeners straight to the buttons. A null listener leaves that button
     * without a click action.
     */
    private void setLayout() {
        ll_ad_text = (LinearLayout) findViewById(R.id.ll_ad_text);
        ll_ad_button = (LinearLayout) findViewById(R.id.ll_ad_button);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(mOKClickListener);

        btn_cancel.setOnClickListener(mCancelClickListener);

        progressBar = (ProgressBar) findViewById(R.id.progress);

    }

}
