/*
 * Runs a tracing screen where a child draws with a finger over a letter or number picture and can
 * hear that picture's name spoken. The picture is the background of a layout, and the inner view
 * paints strokes onto a transparent offscreen bitmap laid over it. The pen and eraser buttons
 * change one shared Paint, which the view reads on every stroke. Prev and next move a wrapping
 * index through the picture list and wipe the bitmap. That same index picks the text handed to the
 * speech engine. Each launch also updates a stored counter that decides when a full-screen ad is
 * shown.
 */
package com.mellafen.drawing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.kidsklan.MainActivity;
import com.mellafen.kidsklan.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity handles clicks from every toolbar button and receives the speech engine's init
 * callback. It owns the drawing state (bitmap, canvas, path, paint) that the inner view uses.
 */
public class FingerPaintWrite extends Activity implements View.OnClickListener,TextToSpeech.OnInitListener{

    boolean isPaintBG = false;

    /**
     * Created in init and shut down in onDestroy. Until onInit reports success, speak requests may
     * not be heard.
     */
    private TextToSpeech mTTS;

    /**
     * A drawing surface that keeps finished strokes in mBitmap and shows the stroke in progress as
     * mPath. It is an inner class because it reads the outer paint and erase flag directly.
     */
    public class MyView extends View {

        public MyView(Context c) {
            super(c);
            // The bitmap is sized to the whole display rather than to this view, and onSizeChanged
            // does not resize it. Strokes beyond the display size are therefore lost.
            mBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath   = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            // Clearing to transparent lets the layout's background picture show through wherever
            // nothing has been drawn.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Committed strokes are drawn first, then the live path on top. In erase mode the live
            // path is skipped, because drawing it with CLEAR here would not show on the bitmap.
            // touch_move erases into the bitmap directly instead.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            if (isErase == false) {
                canvas.drawPath(mPath, mPaint);
            }
        }

        /**
         * The last point accepted into the path; it serves as the control point for the next curve
         * segment.
         */
        private float mX, mY;
        /**
         * Moves shorter than 4 pixels on both axes are ignored. For example, going from (100,100)
         * to (102,103) adds nothing, while going to (105,100) adds a segment.
         */
        private static final float TOUCH_TOLERANCE = 4;
        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float x, float y) {
            // While erasing, the partial path is stamped onto the bitmap on every move, so the
            // cleared area appears as the finger moves rather than only on release.
            if(isErase == true)
            {
                mCanvas.drawPath(mPath, mPaint);
            }
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // Curves from the previous point toward the midpoint. For (100,100) to (105,100)
                // the curve ends at (102.5,100), which gives smooth joins between segments.
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        private void touch_up() {
            // Extends the path to the last accepted point, so the stroke's end is not left at a
            // midpoint.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // Reset after committing, so onDraw does not draw this stroke twice.
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // The raw action is compared without masking, so only single-pointer down, move and up
            // events are handled. Other actions only consume the event.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returning true for every event keeps the view receiving the move and up events that
            // follow a down.
            return true;
        }
    }

    Button btn_prev,btn_next,btn_pen0,btn_pen1,btn_pen2,btn_pen3,btn_pen4,btn_pensize0,btn_pensize1,btn_pensize2,btn_pensize3,btn_erase,btn_sound;

    String menuType;
    /**
     * Built fresh by menuSelect. It is empty for PAINT and ARROW, and the navigation buttons check
     * for that.
     */
    ArrayList<Integer> imgList;
    /**
     * Index-aligned with imgList, so ttsString.get(currentCount) names the picture currently
     * shown.
     */
    ArrayList<String> ttsString;

    int currentCount;
    /**
     * The last valid index into imgList, not a count. It is 13 for the 14 Hangul pictures and 9
     * for the 10 number pictures.
     */
    int totalImgCount;

    LinearLayout bg01ll;

    LinearLayout layout;
    //파일 목록
    private  int[] img_hangul = new int[]{R.drawable.hangul_1,R.drawable.hangul_2,R.drawable.hangul_3,
            R.drawable.hangul_4,R.drawable.hangul_5,R.drawable.hangul_6,R.drawable.hangul_7,R.drawable.hangul_8,
            R.drawable.hangul_9,R.drawable.hangul_10,R.drawable.hangul_11,R.drawable.hangul_12,R.drawable.hangul_13,
            R.drawable.hangul_14};

    /**
     * Must have the same length and order as img_hangul, since menuSelect copies both with one
     * index.
     */
    private String[] tts_hangul = new String[]{"기역","니은","디귿","리을","미음","비읍","시읏","이응","지읒","치읓",
            "키읔","티읕","피읖","히읗"};

    private  int[] img_number = new int[]{R.drawable.number1,R.drawable.number2,R.drawable.number3,
            R.drawable.number4,R.drawable.number5,R.drawable.number6,R.drawable.number7,R.drawable.number8,
            R.drawable.number9,R.drawable.number10};

    /**
     * Paired by index with img_number and looped with its length, so it must have at least that
     * many entries.
     */
    private String[] tts_number = new String[]{"일","이","삼","사","오","육","칠","팔","구","십"};
    private  int[] img_arrow = new int[]{};

    private Bitmap  mBitmap;
    private Canvas  mCanvas;
    private Path    mPath;
    private Paint   mBitmapPaint;

    private Paint mPaint;
    private MaskFilter  mEmboss;
    private MaskFilter  mBlur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerpaint_write);
        checkInterstitialAd();

        // init must run before the view is created and before any click, because it builds mPaint,
        // which onDraw and the touch handlers use.
        init();
        Intent intent = getIntent();
        // The caller must supply MENUTYPE, since menuSelect calls equals on it.
        menuType = intent.getStringExtra("MENUTYPE");

        layout = (LinearLayout) findViewById(R.id.iv_ll);
        bg01ll = (LinearLayout) findViewById(R.id.bg01ll);

        // Runs after layout is found because it sets the first picture as the layout's background.
        menuSelect(menuType);

        MyView mv = new MyView(getApplicationContext());
        layout.addView(mv);



        AdView adView = (AdView) findViewById(R.id.ads_finger);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    public void init()
    {
        // Starts on the first picture, which matches the background that menuSelect sets.
        currentCount=0;

        btn_prev = (Button) findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(this);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        btn_pensize0 = (Button) findViewById(R.id.pen_size0);
        btn_pensize0.setOnClickListener(this);

        btn_pensize1 = (Button) findViewById(R.id.pen_size1);
        btn_pensize1.setOnClickListener(this);

        btn_pensize2 = (Button) findViewById(R.id.pen_size2);
        btn_pensize2.setOnClickListener(this);

        btn_pensize3 = (Button) findViewById(R.id.pen_size3);
        btn_pensize3.setOnClickListener(this);
        // Pre-selects the largest size and the black pen, matching the initial width of 130 and
        // black colour set below.
        btn_pensize3.setSelected(true);

        btn_pen0 = (Button) findViewById(R.id.pen0);
        btn_pen0.setOnClickListener(this);

        btn_pen1 = (Button) findViewById(R.id.pen1);
        btn_pen1.setOnClickListener(this);

        btn_pen2 = (Button) findViewById(R.id.pen2);
        btn_pen2.setOnClickListener(this);

        btn_pen3 = (Button) findViewById(R.id.pen3);
        btn_pen3.setOnClickListener(this);

        btn_pen4 = (Button) findViewById(R.id.pen4);
        btn_pen4.setOnClickListener(this);

        btn_pen0.setSelected(true);

        btn_erase = (Button) findViewById(R.id.erase);
        btn_erase.setOnClickListener(this);

        btn_sound = (Button) findViewById(R.id.sound);
        btn_sound.setOnClickListener(this);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(130);

        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        // Initialization is asynchronous; onInit is called on this activity when the engine is
        // ready.
        mTTS =  new TextToSpeech(getApplicationContext(),this);
    }
    /**
     * When true, mPaint carries a CLEAR transfer mode. onDraw and touch_move both change their
     * behaviour while it is set.
     */
    boolean isErase = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prev:
                // PAINT and ARROW have no pages to change.
                if (imgList.isEmpty()) break;
                currentCount--;
                if (currentCount < 0) {
                    // Wraps from the first picture to the last. With 14 Hangul pictures, prev on
                    // index 0 goes to 13.
                    currentCount = totalImgCount;
                    layout.setBackgroundResource(imgList.get(currentCount));
                } else {
                    layout.setBackgroundResource(imgList.get(currentCount));
                }
                // Every page change wipes the offscreen drawing, so strokes never carry over to
                // another picture.
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                break;

            case R.id.btn_next:
                if (imgList.isEmpty()) break;
                currentCount++;

                // Next past the last index goes back to 0 and shows a toast saying so.
                if (currentCount > totalImgCount) {

                    currentCount = 0;
                    layout.setBackgroundResource(imgList.get(currentCount));
                    Toast.makeText(getApplicationContext(), "처음 페이지로 돌아갑니다.",Toast.LENGTH_SHORT).show();

                } else {
                    btn_prev.setEnabled(true);
                    layout.setBackgroundResource(imgList.get(currentCount));
                }
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                break;

            case R.id.pen_size0:
                btn_pensize0.setSelected(true);
                btn_pensize1.setSelected(false);
                btn_pensize2.setSelected(false);
                btn_pensize3.setSelected(false);
                // The four sizes are 25, 60, 95 and 130. Only the width changes, so the current
                // colour and the eraser mode are kept.
                mPaint.setStrokeWidth(25);
                break;

            case R.id.pen_size1:
                btn_pensize0.setSelected(false);
                btn_pensize1.setSelected(true);
                btn_pensize2.setSelected(false);
                btn_pensize3.setSelected(false);
                mPaint.setStrokeWidth(60);
                break;

            case R.id.pen_size2:
                btn_pensize0.setSelected(false);
                btn_pensize1.setSelected(false);
                btn_pensize2.setSelected(true);
                btn_pensize3.setSelected(false);
                mPaint.setStrokeWidth(95);
                break;

            case R.id.pen_size3:
                btn_pensize0.setSelected(false);
                btn_pensize1.setSelected(false);
                btn_pensize2.setSelected(false);
                btn_pensize3.setSelected(true);
                mPaint.setStrokeWidth(130);
                break;

            case R.id.pen0:
                btn_pen0.setSelected(true);
                btn_pen1.setSelected(false);
                btn_pen2.setSelected(false);
                btn_pen3.setSelected(false);
                btn_pen4.setSelected(false);
                btn_erase.setSelected(false);
                mPaint.setColor(Color.parseColor("#000000"));

                // Removing the transfer mode and restoring full alpha undoes the eraser, so
                // choosing any pen after erasing paints normally again.
                mPaint.setXfermode(null);
                mPaint.setAlpha(0xFF);

                isErase = false;
                break;

            case R.id.pen1:
                btn_pen0.setSelected(false);
                btn_pen1.setSelected(true);
                btn_pen2.setSelected(false);
                btn_pen3.setSelected(false);
                btn_pen4.setSelected(false);
                btn_erase.setSelected(false);
                mPaint.setColor(Color.RED);
                mPaint.setXfermode(null);
                mPaint.setAlpha(0xFF);
                isErase = false;
                break;

            case R.id.pen2:
                btn_pen0.setSelected(false);
                btn_pen1.setSelected(false);
                btn_pen2.setSelected(true);
                btn_pen3.setSelected(false);
                btn_pen4.setSelected(false);
                btn_erase.setSelected(false);
                mPaint.setColor(Color.BLUE);
                mPaint.setXfermode(null);
                mPaint.setAlpha(0xFF);
                isErase = false;
                break;

            case R.id.pen3:
                btn_pen0.setSelected(false);
                btn_pen1.setSelected(false);
                btn_pen2.setSelected(false);
                btn_pen3.setSelected(true);
                btn_pen4.setSelected(false);
                btn_erase.setSelected(false);
                mPaint.setColor(Color.GREEN);
                mPaint.setXfermode(null);
                mPaint.setAlpha(0xFF);
                isErase = false;
                break;

            case R.id.pen4:
                btn_pen0.setSelected(false);
                btn_pen1.setSelected(false);
                btn_pen2.setSelected(false);
                btn_pen3.setSelected(false);
                btn_pen4.setSelected(true);
                btn_erase.setSelected(false);
                // An opaque ARGB literal, unlike the named Color constants used by the other pens.
                mPaint.setColor(0xFFFFF700);
                mPaint.setXfermode(null);
                mPaint.setAlpha(0xFF);

                isErase = false;
                break;

            case R.id.erase:
                btn_pen0.setSelected(false);
                btn_pen1.setSelected(false);
                btn_pen2.setSelected(false);
                btn_pen3.setSelected(false);
                btn_pen4.setSelected(false);
                btn_erase.setSelected(true);
                // CLEAR turns each stroke into transparent pixels on the bitmap, uncovering the
                // background picture. The colour and width are left as they were.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                isErase = true;
                break;

            case R.id.sound:
                // Speaks the name paired with the page currently shown; PAINT and ARROW have none.
                if (!ttsString.isEmpty()) speakNow(ttsString.get(currentCount));
                break;
        }
    }

    /**
     * Rebuilds both lists on every call. An unmatched type, like PAINT, leaves them empty, sets no
     * background and leaves totalImgCount unchanged.
     */
    public void menuSelect(String Type) {
        imgList = new ArrayList<>();
        ttsString = new ArrayList<>();

        if (Type.equals("HANGUL")) {

            layout.setBackgroundResource(R.drawable.hangul_1);

            totalImgCount = img_hangul.length - 1;

            for (int i = 0; i < img_hangul.length; i++) {
                imgList.add(img_hangul[i]);
                ttsString.add(tts_hangul[i]);
            }
        } else if (Type.equals("NUMBER")) {
            layout.setBackgroundResource(R.drawable.number1);

            totalImgCount = img_number.length - 1;

            for (int i = 0; i < img_number.length; i++) {
                imgList.add(img_number[i]);
                ttsString.add(tts_number[i]);
            }
        } else if (Type.equals("ARROW")) {

            // img_arrow is empty, so this gives -1, imgList stays empty and no names are added.
            totalImgCount = img_arrow.length - 1;

            for (int i = 0; i < img_arrow.length; i++) {
                imgList.add(img_arrow[i]);
            }
        }else if(Type.equals("PAINT")){

        }
    }
    /**
     * Sets only the colour; an active CLEAR mode and the button selection states are left as they
     * are.
     */
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // The result is only logged; speak is still called later whether or not the Korean
            // voice data is present.
            int result = mTTS.setLanguage(Locale.KOREA);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language not supported");
            } else {
                Log.e("TTS", "Language is ok.");
            }

        } else {
            Log.e("TTS", "Failed to initialize TextToSpeech service.");
        }
    }

    private void speakNow(String text) {
        // API 21 and later take a Bundle and an utterance id, while older versions use the HashMap
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }else {
            mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Releases the speech engine's connection before the activity is torn down.
        mTTS.shutdown();
        super.onDestroy();
    }

    /**
     * Counts launches of this screen in shared preferences. With a stored 0, the first three
     * launches save 1, 2 and 3, and the fourth sees 3 > 2, shows the ad if one is loaded, and
     * saves 0.
     */
    public void checkInterstitialAd() {
        int adCount = getPreferences("ad_count");

        if(adCount > 2){
            if(MainActivity.interstitialAd != null){
                MainActivity.interstitialAd.show();
            }
            adCount = 0;
        }
        else{
            adCount++;
        }
        // Runs on every launch, whether or not an ad was shown.
        MainActivity.adRefresh();
        savePreferences("ad_count",adCount);
    }

    private void savePreferences(String key, int value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        // commit writes synchronously on the calling thread, so the new count is stored before
        // onCreate continues.
        edit.commit();
    }
    private int getPreferences(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // A missing key reads as 0, so the first launch counts from zero.
        return pref.getInt(key, 0);
    }
}
