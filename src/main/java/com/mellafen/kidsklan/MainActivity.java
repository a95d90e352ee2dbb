/*
 * Runs the app's home menu: it starts a splash screen, wires five menu buttons and a
 * privacy-policy link to their activities, and loads a banner and an interstitial ad. When a
 * network connection exists, a background task fetches an ad-information JSON document and picks
 * one entry by device language. It shows that entry in a CustomDialog whose image opens the
 * advertised app's store page. Pressing back opens an AdDialog; its OK button finishes the
 * activity and its cancel button dismisses the dialog. The task's onPostExecute writes imgURL,
 * description and packageName, and the store-link listener reads packageName.
 */
package com.mellafen.kidsklan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mellafen.SweetAlert.SweetAlertDialog;
import com.mellafen.drawing.FingerPaintArrow;
import com.mellafen.drawing.FingerPaintWrite;
import com.mellafen.kidsword.KidsWordActivity;

import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Static so adRefresh can reload it without an activity reference. It stays null until initAds
     * runs.
     */
    public static InterstitialAd interstitialAd;
    Button btn_menu1, btn_menu2, btn_menu3, btn_menu4, btn_menu5;
    TextView mPrivacy_policy;
    SweetAlertDialog alertDialog;
    SweetAlertDialog downDialog;
    AdDialog adDialog;
    CustomDialog mCustomDialog;

    /**
     * These start empty and hold the chosen ad entry only after the task parses it, so the store
     * link uses an empty id before then.
     */
    private String imgURL = "", description = "", packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The splash activity is started before this layout is set, so it appears above the menu.
        Intent intent = new Intent(MainActivity.this, SplashView.class);
        startActivity(intent);

        setContentView(R.layout.activity_main);
        initAds();
        init();

        boolean isNetWork;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Null network info means there is no active network. A connecting state also counts, so
        // the fetch may still fail; the task catches that failure.
        isNetWork = (networkInfo != null && networkInfo.isConnectedOrConnecting());

        // Without a network the task never runs, so no house-ad dialog appears in that session.
        if ( isNetWork )
            new getAdInforAsyncTask().execute();

        AdView mAdView = (AdView) findViewById(R.id.ads_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    public void init() {
        btn_menu1 = (Button) findViewById(R.id.btn_menu1);
        btn_menu1.setOnClickListener(this);

        btn_menu2 = (Button) findViewById(R.id.btn_menu2);
        btn_menu2.setOnClickListener(this);

        btn_menu3 = (Button) findViewById(R.id.btn_menu3);
        btn_menu3.setOnClickListener(this);

        btn_menu4 = (Button) findViewById(R.id.btn_menu4);
        btn_menu4.setOnClickListener(this);

        btn_menu5 = (Button) findViewById(R.id.btn_menu5);
        btn_menu5.setOnClickListener(this);

        mPrivacy_policy = (TextView) findViewById(R.id.privacy_policy);
        mPrivacy_policy.setOnClickListener(this);
        // ORs in the underline flag so the existing paint flags are kept.
        mPrivacy_policy.setPaintFlags(mPrivacy_policy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void onClick(View view) {
        // MENUTYPE tells the shared drawing activities which mode to run. menu1 and menu2 both
        // open FingerPaintWrite, and menu4 and menu5 both open FingerPaintArrow, each with a
        // different value.
        switch (view.getId()) {
            case R.id.btn_menu1:
                Intent intent1 = new Intent(getApplicationContext(), FingerPaintWrite.class);
                intent1.putExtra("MENUTYPE", "HANGUL");
                startActivity(intent1);
                break;
            case R.id.btn_menu2:
                Intent intent2 = new Intent(getApplicationContext(), FingerPaintWrite.class);
                intent2.putExtra("MENUTYPE", "NUMBER");
                startActivity(intent2);
                break;
            case R.id.btn_menu3:
                Intent intent3 = new Intent(getApplicationContext(), KidsWordActivity.class);
                startActivity(intent3);
                break;
            case R.id.btn_menu4:
                Intent intent4 = new Intent(getApplicationContext(), FingerPaintArrow.class);
                intent4.putExtra("MENUTYPE", "ARROW");
                startActivity(intent4);
                break;
            case R.id.btn_menu5:
                Intent intent5 = new Intent(getApplicationContext(), FingerPaintArrow.class);
                intent5.putExtra("MENUTYPE", "ARROW1");
                startActivity(intent5);
                break;
            case R.id.privacy_policy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/privacy"));
                startActivity(browserIntent);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back alone does not close the activity; it closes only through
        // the dialog's OK listener. Each press builds a new AdDialog.
        adDialog = new AdDialog(MainActivity.this, adOKClickListener, adCancelClickListener);
        adDialog.show();
        return;
    }

    protected void initAds() {
        // The request is sent before the listener is set. The listener only forwards onAdLoaded to
        // the default implementation.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the shared interstitial with a fresh request. It does nothing until initAds has
     * created the ad.
     */
    public static void adRefresh() {

        AdRequest adRequest = new AdRequest.Builder().build();
        if (interstitialAd != null) {

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener ivClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // packageName is URL-encoded before it is appended as the id query value of the store
            // link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + Uri.encode(packageName)));
            startActivity(intent);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mCustomDialog is assigned just before the dialog is shown, so this listener only
            // fires once the field is set.
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener adOKClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing the activity is the only exit path from the back-button dialog.
            finish();
        }
    };


    private View.OnClickListener adCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adDialog.dismiss();
        }
    };

    /**
     * Performs the fetch on a worker thread and hands the raw body string to onPostExecute on the
     * main thread.
     */
    public class getAdInforAsyncTask extends AsyncTask<String, Void, String> {
        Retrofit retrofit = null;
        AD_API_Interface.ADInfoInterface service = null;
        Call<ResponseBody> call = null;
        ResponseBody body = null;

        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        @Override
        protected String doInBackground(String... params) {
            // The base URL comes from the ad.server system property, with a default when the
            // property is unset. Retrofit requires a base URL that ends in a slash.
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("ad.server", "https://ads.example/")).build();
            service = retrofit.create(AD_API_Interface.ADInfoInterface.class);
            call = service.getAddInformation();
            try {
                // execute blocks this worker thread. Retrofit returns a null body for a non-2xx
                // response, which the next step then meets.
                body = call.execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            String bodyStr = null;
            try {
                // When the call failed or the body is null, the resulting exception is caught and
                // null is returned. Parsing that null then throws in onPostExecute, which catches
                // it, so no dialog appears.
                bodyStr = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return bodyStr;
        }

        @Override
        protected void onPostExecute(String bodyStr) {
            super.onPostExecute(bodyStr);
            // A screen that was left or rotated away meanwhile gets no dialog.
            if (isFinishing() || isDestroyed()) return;

            try {
                jsonObject = new JSONObject(bodyStr);
                jsonArray = jsonObject.getJSONArray("ad");

                // Entry choice example: a device set to Korean reads ad[5], and any other language
                // reads ad[4]. An array too short for that index throws JSONException and no
                // dialog is shown.
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    imgURL = jsonArray.getJSONObject(5).getString("imgURL");
                    description = jsonArray.getJSONObject(5).getString("description");
                    packageName = jsonArray.getJSONObject(5).getString("package");
                } else {
                    imgURL = jsonArray.getJSONObject(4).getString("imgURL");
                    description = jsonArray.getJSONObject(4).getString("description");
                    packageName = jsonArray.getJSONObject(4).getString("package");
                }

                // Never advertise this app itself; fall back to the alternate entry
                if (getPackageName().equals(packageName)) {
                    if (Locale.getDefault().getLanguage().equals("ko")) {
                        imgURL = jsonArray.getJSONObject(7).getString("imgURL");
                        description = jsonArray.getJSONObject(7).getString("description");
                        packageName = jsonArray.getJSONObject(7).getString("package");
                    } else {
                        imgURL = jsonArray.getJSONObject(6).getString("imgURL");
                        description = jsonArray.getJSONObject(6).getString("description");
                        packageName = jsonArray.getJSONObject(6).getString("package");
                    }
                }

                Log.i("AD_API_Interface", "img url : " + imgURL + " desc : " + description + " package : " + packageName);

                // Only the image URL and the listeners go to the dialog. The description is logged
                // but never displayed.
                mCustomDialog = new CustomDialog(MainActivity.this, imgURL, ivClickListener, cancelClickListener);
                mCustomDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
