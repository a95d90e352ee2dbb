package com.mellafen.kidsklan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shown on top of MainActivity at launch; it closes itself after about two seconds and leaves the
 * menu underneath.
 */
public class SplashView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Posted on the main looper from onCreate; finish runs once 2000 ms have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }
}
