/*
 * Runs a finger-drawing screen where the child traces strokes over a set of arrow pictures. The
 * MENUTYPE extra picks one of two 15-image sets. The prev and next buttons cycle the background
 * through that set and wipe the drawing each time. Taps on the toolbar change the one shared
 * Paint, and the inner MyView reads that Paint as it turns touch events into smoothed paths on an
 * off-screen bitmap, which it then draws over the background. On each launch a counter kept in
 * SharedPreferences decides whether to show an interstitial ad from MainActivity.
 */
package com.mellafen.drawing;

import android.app.Activity;
import android.content.Context;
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
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

public class FingerPaintArrow extends Activity implements View.OnClickListener,
        TextToSpeech.OnInitListener {
    ArrayList<Integer> imgList;
    LinearLayout bg01ll;
    Button btn_prev;
    Button btn_next;
    Button btn_pen0;
    Button btn_pen1;
    Button btn_pen2;
    Button btn_pen3;
    Button btn_pen4;
    Button btn_erase;

    Button btn_pensize0;
    Button btn_pensize1;
    Button btn_pensize2;
    Button btn_pensize3;

    LinearLayout layout;
    /**
     * Set by menuSelect to the array length minus one, which is 14 for both sets, so it is the
     * last valid index into imgList and an inclusive bound for currentCount.
     */
    int totalImgCount; // 해당 필요한 총 이미지 수
    int currentCount; // 현재 화면의 이미지 카운트;
    String menuType;

    // TTS
    ArrayList<String> ttsString;

    // Paint 관련
    boolean isPaintBG = false; // 백그라운드 드로잉이 되었는지 판별
    /**
     * Read by MyView: when true, touch_move commits the path straight to the bitmap with the CLEAR
     * paint, and onDraw skips the live path preview.
     */
    boolean isErase = false; // 지우개가 선택 되었는지

    /**
     * The bitmap, canvas, path and paints are created here in the activity but filled and used by
     * the inner MyView, so onClick and MyView share one drawing surface.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private Paint mBitmapPaint;

    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    /**
     * Used for MENUTYPE "ARROW"; its first entry matches the background that menuSelect sets.
     */
    private int[] img_arrow = { // 화살표
            R.drawable.arrow_1, R.drawable.arrow_2, R.drawable.arrow_3,
            R.drawable.arrow_4, R.drawable.arrow_5, R.drawable.arrow_6,
            R.drawable.arrow_7, R.drawable.arrow_8, R.drawable.arrow_9,
            R.drawable.arrow_10, R.drawable.arrow_11, R.drawable.arrow_12,
            R.drawable.arrow_13, R.drawable.arrow_14, R.drawable.arrow_15 };

    private int[] img_arrow2 = { // 화살표 2
            R.drawable.arrow1_1, R.drawable.arrow1_2, R.drawable.arrow1_3,
            R.drawable.arrow1_4, R.drawable.arrow1_5, R.drawable.arrow1_6,
            R.drawable.arrow1_7, R.drawable.arrow1_8, R.drawable.arrow1_9,
            R.drawable.arrow1_10, R.drawable.arrow1_11, R.drawable.arrow1_12,
            R.drawable.arrow1_13, R.drawable.arrow1_14, R.drawable.arrow1_15 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init and the findViewById calls below, or every
        // lookup returns null.
        setContentView(R.layout.fingerpaint_arrow);

        // Runs before the UI is built, so any interstitial ad can appear on top of this screen as
        // it opens.
        checkInterstitialAd();

        init();

        // Intent로 전달받은 값을 menuType에 대입하고 그 값으로 표시할 도안을 결정.
        menuType = getIntent().getStringExtra("MENUTYPE");
        // layout must be assigned before menuSelect, because menuSelect sets its background.
        layout = (LinearLayout) findViewById(R.id.iv_ll);
        bg01ll = (LinearLayout) findViewById(R.id.bg01ll);
        menuSelect(menuType);

        // 직접 만든 MyView 객체를 받아서 그 위에 그림을 그릴 수 있는 기능을 처리해준다.
        MyView myView = new MyView(this.getApplicationContext());
        layout.addView(myView); // 중요한 부분 Myview객체를 LinearLayout안에 추가해준다.

        AdView ad = (AdView) findViewById(R.id.ads_finger);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);
    }

    public void init() {
        currentCount = 0; // 현재 카운트 0으로 초기화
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

        btn_pensize0.setSelected(true);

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

        // The one Paint shared by every stroke; the colour, width and eraser buttons change it in
        // place, so the settings apply to the next stroke.
        mPaint = new Paint(); // 색 입힐때 필요한 값조정 부분.
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(25); // 선의 두께

        // Built here but only kept in fields; no shown code attaches these filters to mPaint.
        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    public void onClick(View v) {
        // Page buttons change the background and clear the bitmap; pen-size, colour and eraser
        // buttons keep exactly one button of their group selected and adjust mPaint.
        switch (v.getId()) {
        case R.id.btn_prev:
            currentCount--;
            if (currentCount < 0) {
                // Going back from index 0 wraps to the last index, for example 0 becomes -1, then
                // 14.
                currentCount = totalImgCount;
                layout.setBackgroundResource(imgList.get(currentCount));
            } else {
                layout.setBackgroundResource(imgList.get(currentCount));
            }
            // CLEAR mode wipes every pixel of the off-screen bitmap to transparent, so strokes
            // from the previous picture do not carry over.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            break;
        case R.id.btn_next: // 마지막 이미지 다음에는 첫 이미지로 돌아간다.
            currentCount++;
            // Going forward from index 14 gives 15, which is past the end, so the index wraps to 0
            // and a toast tells the user they are back at the first page.
            if (currentCount > totalImgCount) {
                currentCount = 0;
                layout.setBackgroundResource(imgList.get(currentCount));
                Toast.makeText(getApplicationContext(),
                        "처음 페이지로 돌아갑니다.", Toast.LENGTH_SHORT).show();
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
            // The four sizes rise in steps of 35 pixels: 25, 60, 95, 130.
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
            // Each colour pen removes the CLEAR xfermode and restores full alpha, which undoes the
            // eraser setting if it was active.
            mPaint.setColor(Color.parseColor("#000000"));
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
            // The colour is left as it was; the CLEAR xfermode makes every stroke drawn onto
            // mCanvas turn the pixels it covers transparent.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            isErase = true;
            break;
        }
    }

    // Menu에서 선택된 이미지의 타입과 그 타입별로 제공될 도안의 수를 지정하고 해당 이미지를 배경으로 설정해준다.
    public void menuSelect(String menuTypeText) {
        // Both lists are replaced on each call, so the image list always matches the last menu
        // type passed in.
        imgList = new ArrayList<Integer>();
        ttsString = new ArrayList<String>();
        // The argument must not be null, since equals is called on it; a value other than the two
        // shown leaves imgList empty.
        if (menuTypeText.equals("ARROW")) {
            layout.setBackgroundResource(R.drawable.arrow_1);
            // Stores the last index, 15 minus 1 is 14, not the count, which the prev and next wrap
            // logic depends on.
            totalImgCount = img_arrow.length - 1;
            for (int i = 0; i < img_arrow.length; i++) {
                imgList.add(img_arrow[i]);
            }
        } else if (menuTypeText.equals("ARROW1")) {
            layout.setBackgroundResource(R.drawable.arrow1_1);
            totalImgCount = img_arrow2.length - 1;
            for (int i = 0; i < img_arrow2.length; i++) {
                imgList.add(img_arrow2[i]);
            }
        }
    }

    // 전달받은 색상으로 펜 색을 바꾼다.
    public void colorChanged(int color) {
        mPaint.setColor(color);
    }

    // 실질적으로 손가락으로 터치 입력에 따라 그림을 그리는 방식을 실행하는 부분.
    public class MyView extends View {
        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;

        public MyView(Context c) {
            super(c);

            // The bitmap is the size of the whole display, not of this view, so strokes anywhere
            // within the view fall inside it.
            mBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay()
                    .getWidth(), getWindowManager().getDefaultDisplay()
                    .getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            // Starts the bitmap fully transparent, so the layout background picture shows through
            // wherever nothing has been drawn.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The committed strokes are drawn first and the path still in progress on top, so the
            // current stroke shows before touch_up commits it.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            if (isErase != true) {
                canvas.drawPath(mPath, mPaint);
            }
        }

        private float mX, mY;
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            // Clearing the path discards anything left from an earlier gesture, so each touch
            // starts a new stroke.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            // In erase mode the growing path is drawn onto the bitmap on every move, so the
            // erasure shows while the finger moves, not only on release.
            if (isErase == true) {
                mCanvas.drawPath(mPath, mPaint);
            }
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Moves smaller than 4 pixels on both axes are ignored, which cuts jitter; a move of
            // (3, 2) adds nothing and keeps the old anchor point.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The last point becomes the control point and the midpoint becomes the end point,
                // which smooths the curve; from (10, 10) to (20, 30) the segment ends at (15, 20).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Extends the path to the last anchor point, so a tap with no move still leaves a dot
            // with the round cap.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // Other actions, such as cancel, fall through with no change, and the path stays in
            // place until the next touch starts a new one.
            switch (event.getAction()) {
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
            // Returning true for every event, ACTION_DOWN included, is what makes the view receive
            // the MOVE and UP events that follow.
            return true;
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
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
    }

    public void checkInterstitialAd() {
        boolean isShowAd = false;
        // The counter defaults to 0 when no value is stored, so a first run counts as zero earlier
        // launches.
        int adCount = getPreferences("ad_count");
        // Trace: stored 0, 1 and 2 become 1, 2 and 3 with no ad; stored 3 shows the ad and resets
        // to 0, so the fourth launch shows the ad.
        if (adCount > 2) { // 세 번은 건너뛰고 네 번째마다 광고를 띄운다
            adCount = 0;
            isShowAd = true;
        } else {
            adCount++;
        }
        if (isShowAd) {
            // The ad is shown only if MainActivity has already created one; otherwise this launch
            // still resets the counter.
            if (MainActivity.interstitialAd != null) {
                MainActivity.interstitialAd.show();
            }
        }

        // Called on every launch, whether or not an ad was shown.
        MainActivity.adRefresh();
        savePreferences("ad_count", adCount);
    }

    private int getPreferences(String key) {
        // Both helpers use the same private file named "pref", so the counter written here is the
        // one read on the next launch.
        SharedPreferences sf = getSharedPreferences("pref", MODE_PRIVATE);
        return sf.getInt(key, 0);
    }

    private void savePreferences(String key, int value) {
        SharedPreferences sf = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sf.edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the thread until the write ends, so the new count
        // is stored before onCreate goes on.
        editor.commit();
    }

}
