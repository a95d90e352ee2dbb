/*
 * Shows a series of picture word cards for one category chosen by the launching intent's "MENU"
 * extra, lets the child step through them, speaks each word aloud through text-to-speech in
 * Korean, and offers a finger-drawing screen over a matching outline picture. init fills three
 * parallel lists (card image, drawing image, spoken word) from one category's arrays, and
 * currentCount indexes all three. Pen, size and eraser buttons change one shared Paint that the
 * inner drawing view reads on every touch and redraw, and finished strokes go into an offscreen
 * bitmap held in activity fields. Each opening also advances a stored counter that decides when an
 * interstitial ad is shown.
 */
package com.mellafen.kidsword;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellafen.kidsklan.MainActivity;
import com.mellafen.kidsklan.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own click listener for every button, so onClick dispatches on the view id,
 * and its own TTS init listener, so onInit runs once the speech engine has bound.
 */
public class SubActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener{

	/**
	 * The three size buttons form one radio-style group and the five colour buttons plus the
	 * eraser form another; every case in onClick marks one button of a group selected and clears
	 * the rest.
	 */
	Button btn_prev, btn_next, btn_exit, btn_pen, btn_pensize1, btn_pensize2, btn_pensize3, btn_pen0, btn_pen1, btn_pen2, btn_pen3, btn_pen4, btn_erase, btn_speaker;
	/**
	 * Index of the card on screen, shared by imgList, imgList_draw and ttsString; prev and next
	 * wrap it so it stays within 0..totalImgCount.
	 */
	int currentCount;
	ImageView imageView;
	/**
	 * Parallel lists filled in init; entry i of each list belongs to the same card.
	 */
	ArrayList<Integer> imgList;
	ArrayList<Integer> imgList_draw;
	ArrayList<String> ttsString;
	
	/**
	 * Category key such as "BTN1" to "BTN12"; a value that matches no branch in init leaves the
	 * lists empty and totalImgCount at 0.
	 */
	String cardType;
	/**
	 * ll_drawView is the drawing screen and ll_paintView the container inside it that hosts the
	 * drawing view; fl_wordView is the card screen. onClick swaps which screen is visible.
	 */
	LinearLayout ll_paintView, ll_drawView;
	FrameLayout fl_wordView;
	
	private TextToSpeech mTTS;
	
	//지우개용
	boolean isErase = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);
        // The ad counter is read and saved before any view is looked up or the card lists are
        // built.
        checkInterstitialAd();
        init();
        // Requests a banner for the layout's ad view using a default request.
        AdView adView = (AdView)findViewById(R.id.ads_sub);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
	
	public void init(){
		// The engine binds asynchronously; the Korean language is set later, in onInit, not here.
		mTTS = new TextToSpeech(getApplicationContext(), this);
		
		// Starts at card 0, which matches the first image each category branch below puts on
		// screen.
		currentCount = 0;
		btn_prev = (Button)findViewById(R.id.btn_prev); btn_prev.setOnClickListener(this);
		btn_next = (Button)findViewById(R.id.btn_next); btn_next.setOnClickListener(this);
		btn_pen  = (Button)findViewById(R.id.btn_pen);  btn_pen.setOnClickListener(this);
		btn_speaker  = (Button)findViewById(R.id.btn_speaker);  btn_speaker.setOnClickListener(this);
		btn_exit = (Button)findViewById(R.id.btn_exit); btn_exit.setOnClickListener(this);
		
		btn_pensize1 = (Button)findViewById(R.id.pen_size1); btn_pensize1.setOnClickListener(this);
		btn_pensize2 = (Button)findViewById(R.id.pen_size2); btn_pensize2.setOnClickListener(this);
		btn_pensize3 = (Button)findViewById(R.id.pen_size3); btn_pensize3.setOnClickListener(this);
		// These default selections match the defaults given to mPaint below: width 20 and black.
		btn_pensize1.setSelected(true);
		
		btn_pen0 = (Button)findViewById(R.id.pen0); btn_pen0.setOnClickListener(this);
		btn_pen1 = (Button)findViewById(R.id.pen1); btn_pen1.setOnClickListener(this);
		btn_pen2 = (Button)findViewById(R.id.pen2); btn_pen2.setOnClickListener(this);
		btn_pen3 = (Button)findViewById(R.id.pen3); btn_pen3.setOnClickListener(this);
		btn_pen4 = (Button)findViewById(R.id.pen4); btn_pen4.setOnClickListener(this);
		btn_pen0.setSelected(true);
		
		btn_erase = (Button)findViewById(R.id.erase); btn_erase.setOnClickListener(this);
		
		// A single Paint is shared by every drawing view and changed in place by the tool buttons;
		// round joins and caps keep thick strokes free of sharp corners.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.parseColor("#000000"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(20);
		
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		
		imageView = (ImageView)findViewById(R.id.iv_word);	
		
		Intent intent = getIntent();
		cardType = intent.getStringExtra("MENU");
		
		ll_drawView = (LinearLayout)findViewById(R.id.ll_drawview);
		ll_paintView = (LinearLayout)findViewById(R.id.ll_paintview);
		
		fl_wordView = (FrameLayout)findViewById(R.id.fl_word);
		
		imgList = new ArrayList<Integer>();
		imgList_draw = new ArrayList<Integer>();
		ttsString = new ArrayList<String>();		
		// Each branch shows its category's first card, sets totalImgCount to the last valid index
		// rather than the size, and copies the three arrays in index order. The loop reads the
		// draw and tts arrays with the image array's index, so they must be at least as long.
		// Example: BTN4 has 3 images, so totalImgCount is 2 and cards 0, 1 and 2 exist.
		if(cardType.equals("BTN1")){
			imageView.setBackgroundResource(R.drawable.word1);
			totalImgCount = img_btn1.length-1;
			for(int i=0;i<img_btn1.length;i++){
				imgList.add(img_btn1[i]);
				imgList_draw.add(img_btn1_draw[i]);
				ttsString.add(tts_btn1[i]);
			}		
		}else if(cardType.equals("BTN2")){
			imageView.setBackgroundResource(R.drawable.word90);
			totalImgCount = img_btn2.length-1;
			for(int i=0;i<img_btn2.length;i++){
				imgList.add(img_btn2[i]);	
				imgList_draw.add(img_btn2_draw[i]);
				ttsString.add(tts_btn2[i]);
			}		
		}else if(cardType.equals("BTN3")){
			imageView.setBackgroundResource(R.drawable.word29);	
			totalImgCount = img_btn3.length-1;
			for(int i=0;i<img_btn3.length;i++){
				imgList.add(img_btn3[i]);
				imgList_draw.add(img_btn3_draw[i]);
				ttsString.add(tts_btn3[i]);
			}		
		}else if(cardType.equals("BTN4")){
			imageView.setBackgroundResource(R.drawable.word24);
			totalImgCount = img_btn4.length-1;
			for(int i=0;i<img_btn4.length;i++){
				imgList.add(img_btn4[i]);
				imgList_draw.add(img_btn4_draw[i]);
				ttsString.add(tts_btn4[i]);
			}	
			// BTN4 to BTN6 share one backdrop colour on both the drawing and card screens, as do
			// BTN7 to BTN9 and BTN10 to BTN12; BTN1 to BTN3 keep the layout's colours.
			ll_drawView.setBackgroundColor(Color.parseColor("#99FF00"));
			fl_wordView.setBackgroundColor(Color.parseColor("#99FF00"));
		}else if(cardType.equals("BTN5")){
			imageView.setBackgroundResource(R.drawable.word102);
			totalImgCount = img_btn5.length-1;
			for(int i=0;i<img_btn5.length;i++){
				imgList.add(img_btn5[i]);
				imgList_draw.add(img_btn5_draw[i]);
				ttsString.add(tts_btn5[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#99FF00"));
			fl_wordView.setBackgroundColor(Color.parseColor("#99FF00"));
		}else if(cardType.equals("BTN6")){
			imageView.setBackgroundResource(R.drawable.word58);
			totalImgCount = img_btn6.length-1;
			for(int i=0;i<img_btn6.length;i++){
				imgList.add(img_btn6[i]);
				imgList_draw.add(img_btn6_draw[i]);	
				ttsString.add(tts_btn6[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#99FF00"));
			fl_wordView.setBackgroundColor(Color.parseColor("#99FF00"));
		}else if(cardType.equals("BTN7")){
			imageView.setBackgroundResource(R.drawable.word28);
			totalImgCount = img_btn7.length-1;
			for(int i=0;i<img_btn7.length;i++){
				imgList.add(img_btn7[i]);
				imgList_draw.add(img_btn7_draw[i]);	
				ttsString.add(tts_btn7[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#FF6633"));
			fl_wordView.setBackgroundColor(Color.parseColor("#FF6633"));
		}else if(cardType.equals("BTN8")){
			imageView.setBackgroundResource(R.drawable.word10);
			totalImgCount = img_btn8.length-1;
			for(int i=0;i<img_btn8.length;i++){
				imgList.add(img_btn8[i]);		
				imgList_draw.add(img_btn8_draw[i]);			
				ttsString.add(tts_btn8[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#FF6633"));
			fl_wordView.setBackgroundColor(Color.parseColor("#FF6633"));
		}else if(cardType.equals("BTN9")){
			imageView.setBackgroundResource(R.drawable.word27);
			totalImgCount = img_btn9.length-1;
			for(int i=0;i<img_btn9.length;i++){
				imgList.add(img_btn9[i]);	
				imgList_draw.add(img_btn9_draw[i]);	
				ttsString.add(tts_btn9[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#FF6633"));
			fl_wordView.setBackgroundColor(Color.parseColor("#FF6633"));
		}else if(cardType.equals("BTN10")){
			imageView.setBackgroundResource(R.drawable.word76);
			totalImgCount = img_btn10.length-1;
			for(int i=0;i<img_btn10.length;i++){
				imgList.add(img_btn10[i]);	
				imgList_draw.add(img_btn10_draw[i]);	
				ttsString.add(tts_btn10[i]);
			}		
			ll_drawView.setBackgroundColor(Color.parseColor("#002FA7"));
			fl_wordView.setBackgroundColor(Color.parseColor("#002FA7"));
		}else if(cardType.equals("BTN11")){
			imageView.setBackgroundResource(R.drawable.word39);
			totalImgCount = img_btn11.length-1;
			for(int i=0;i<img_btn11.length;i++){
				imgList.add(img_btn11[i]);
				imgList_draw.add(img_btn11_draw[i]);		
				ttsString.add(tts_btn11[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#002FA7"));
			fl_wordView.setBackgroundColor(Color.parseColor("#002FA7"));
		}else if(cardType.equals("BTN12")){
			imageView.setBackgroundResource(R.drawable.word44);
			totalImgCount = img_btn12.length-1;
			for(int i=0;i<img_btn12.length;i++){
				imgList.add(img_btn12[i]);
				imgList_draw.add(img_btn12_draw[i]);	
				ttsString.add(tts_btn12[i]);
			}	
			ll_drawView.setBackgroundColor(Color.parseColor("#002FA7"));
			fl_wordView.setBackgroundColor(Color.parseColor("#002FA7"));
		}
		
	}

	/**
	 * Last valid index into the three card lists, set in init and read by the wrap-around checks
	 * in onClick.
	 */
	int totalImgCount;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Going back from card 0 wraps to the last card. With BTN9 (3 cards), 0 becomes -1, which
		// is below 0, so it is set to totalImgCount, 2.
		case R.id.btn_prev:
			currentCount--;
			if(currentCount<0){
				currentCount = totalImgCount;
				imageView.setBackgroundResource(imgList.get(currentCount));
			}else{
				imageView.setBackgroundResource(imgList.get(currentCount));
				
			}
			break;
		// Going past the last card wraps to 0 and shows a short toast. With BTN9, 2 becomes 3,
		// which exceeds totalImgCount 2, so it resets to 0.
		case R.id.btn_next:
			currentCount++;
			if(currentCount>totalImgCount){
				currentCount = 0;
				imageView.setBackgroundResource(imgList.get(currentCount));
				Toast.makeText(getApplicationContext(), "처음 페이지로 돌아갑니다.", Toast.LENGTH_SHORT).show();
			}else{
				btn_prev.setEnabled(true);
				imageView.setBackgroundResource(imgList.get(currentCount));
			}
			break;
		case R.id.btn_speaker:
			// Speaks the word paired with the current card; speakNow uses QUEUE_FLUSH, so a word
			// still playing is cut off.
			speakNow(ttsString.get(currentCount));
			break;
		// The three sizes map to stroke widths of 20, 30 and 40 pixels on the shared Paint.
		case R.id.pen_size1:
			btn_pensize1.setSelected(true);
			btn_pensize2.setSelected(false);
			btn_pensize3.setSelected(false);
			mPaint.setStrokeWidth(20f);
			break;
		case R.id.pen_size2:
			btn_pensize1.setSelected(false);
			btn_pensize2.setSelected(true);
			btn_pensize3.setSelected(false);
			mPaint.setStrokeWidth(30f);
			break;
		case R.id.pen_size3:
			btn_pensize1.setSelected(false);
			btn_pensize2.setSelected(false);
			btn_pensize3.setSelected(true);
			mPaint.setStrokeWidth(40f);
			break;
		// Each colour case also clears the Xfermode, restores full alpha and turns isErase off.
		// The eraser leaves a CLEAR transfer mode on the shared Paint, and without this reset the
		// new colour would go on erasing.
		case R.id.pen0:
			btn_pen0.setSelected(true);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#000000"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			//black
			break;
		case R.id.pen1:
			btn_pen0.setSelected(false);
			btn_pen1.setSelected(true);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#FF0000"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			//red
			break;
		case R.id.pen2:
			btn_pen0.setSelected(false);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(true);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#0000FF"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			//blue
			break;
		case R.id.pen3:
			btn_pen0.setSelected(false);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(true);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#00FF00"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			//green
			break;
		case R.id.pen4:
			btn_pen0.setSelected(false);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(true);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#FFF700"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			//yellow
			break;
		
		// The colour is left unchanged, so choosing a pen later only has to drop the transfer
		// mode.
		case R.id.erase:			
			btn_pen0.setSelected(false);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(true);
			// CLEAR turns every bitmap pixel under the stroke transparent, which lets
			// ll_paintView's drawing image show through again.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			isErase = true;
			break;
		case R.id.btn_pen:
			// mCanvas exists only after a drawing view has been built once; this empties the
			// earlier bitmap before it is replaced.
			if(mCanvas!=null){
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			}
			ll_drawView.setVisibility(View.VISIBLE);
			fl_wordView.setVisibility(View.INVISIBLE);
			// A new drawing view replaces the earlier one each time the pen button is pressed, and
			// the background is the drawing image of the card now shown, so the picture matches the
			// word card.
			MyView paintView = new MyView(this.getApplicationContext());
			// The new view's constructor has already swapped in a fresh bitmap, canvas and path.
			// Removing all children first leaves exactly one drawing view in the container.
			ll_paintView.removeAllViews();
			ll_paintView.addView(paintView);
			// The drawing image comes from imgList_draw at the same index as the card now shown.
			ll_paintView.setBackgroundResource(imgList_draw.get(currentCount));
			// Each time drawing starts, the tools go back to the defaults set in init: size 1
			// (width 20), black pen, eraser off.
			btn_pensize1.setSelected(true);
			btn_pensize2.setSelected(false);
			btn_pensize3.setSelected(false);
			mPaint.setStrokeWidth(20f);
			btn_pen0.setSelected(true);
			btn_pen1.setSelected(false);
			btn_pen2.setSelected(false);
			btn_pen3.setSelected(false);
			btn_pen4.setSelected(false);
			btn_erase.setSelected(false);
			mPaint.setColor(Color.parseColor("#000000"));
			mPaint.setXfermode(null);
			mPaint.setAlpha(255);
			isErase = false;
			break;
			
		// Leaving drawing only swaps visibility; the bitmap and the drawing view stay until the pen
		// button is pressed again.
		case R.id.btn_exit:
			ll_drawView.setVisibility(View.INVISIBLE);		
			fl_wordView.setVisibility(View.VISIBLE);
			break;
		}//switch end
	}

	/**
	 * Sets only the colour; the Xfermode, alpha and isErase are left as they are, so while the
	 * eraser's CLEAR mode is active this has no visible effect.
	 */
	public void colorChanged(int color) {
		mPaint.setColor(color);
	}

	/**
	 * Paint and bitmap state live in the activity rather than in the view, so onClick can change
	 * the pen and btn_pen can clear the canvas. Each new drawing view overwrites mBitmap, mCanvas,
	 * mPath and mBitmapPaint.
	 */
	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;

	private Bitmap  mBitmap;
	private Canvas  mCanvas;
	private Path    mPath;
	private Paint   mBitmapPaint;
	
	/**
	 * Touches build mPath, which is committed into mBitmap, and onDraw shows the bitmap with the
	 * unfinished stroke on top.
	 */
	public class MyView extends View{

		public MyView(Context context) {
			super(context);

			// The bitmap takes the whole display's size, not the view's, and onSizeChanged does
			// not resize it. At ARGB_8888 each pixel uses 4 bytes, so a 1080 by 1920 display needs
			// about 8.3 MB for each drawing view built.
			mBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			// Clears the bitmap to fully transparent so the drawing image behind the view shows
			// through.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Finished strokes come from the bitmap. The live path is drawn over it with the
			// current pen, but not in eraser mode, where touch_move writes the path straight into
			// the bitmap instead.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			if(!isErase) 
				canvas.drawPath(mPath, mPaint);
		}
		

		private float mX, mY;
		private static final float MAXP = 0.75f;
		private static final float MINP = 0.25f;
		/**
		 * A move shorter than 4 pixels on both axes is dropped, which keeps tiny jitters from
		 * adding path segments.
		 */
		private static final float TOUCH_TOLERANCE = 4;

		/**
		 * Starts a new path at the touch point and records that point as the last accepted one.
		 */
		private void touch_start(float x, float y) {
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}
		private void touch_move(float x, float y) {
			// In eraser mode the path so far is committed on every move, so erasing shows while
			// the finger is still down; drawing the same segments again with CLEAR changes nothing
			// further.
			if(isErase)
				mCanvas.drawPath(mPath,  mPaint);
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Example: the last point is (10,10) and the touch is at (12,15); dy is 5, so the
			// point is accepted. quadTo uses (10,10) as the control point and ends at the midpoint
			// (11,12.5), which smooths the line.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
				mX = x;
				mY = y;
			}

		}
		private void touch_up() {
			// quadTo stops at midpoints, so this extends the path to the last accepted point
			// before committing it.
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

			// getAction is compared without masking, so ACTION_CANCEL and extra-pointer actions
			// match no case and leave mPath as it is.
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
			// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
			return true;
		}

	}
	@Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Asks for Korean to match the words in the tts arrays. The result is only logged, at
            // error level in every branch, and speaking is not blocked when it fails.
            int result = mTTS.setLanguage(Locale.KOREA);
            // Missing data and an unsupported language are logged as failures.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "Language not supported");
            } else {
                Log.e("TTS", "Language is ok.");
            }
        } else {
            Log.e("TTS", "Failed to initialize TextToSpeech service.");
        }
    }

    @SuppressWarnings("deprecation")
	private void speakNow(String message) {
        // Lollipop added the four-argument speak with an utterance id, passed as null here; older
        // systems use the three-argument form, which the annotation keeps from warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTTS.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            mTTS.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }
    }
    
    /**
     * Each category has three arrays kept in step: the card image, the drawing image named with
     * _draw, and the word spoken for it. BTN1 has 13 of each, so its totalImgCount is 12. A new
     * card needs an entry at the same index in all three arrays.
     */
    private int[] img_btn1 = new int[]{
			R.drawable.word1,	    R.drawable.word2,	    R.drawable.word3,	   R.drawable.word4,
			R.drawable.word5,		R.drawable.word6,		R.drawable.word7,	   R.drawable.word8,
			R.drawable.word9,		R.drawable.word11,		R.drawable.word12,	   R.drawable.word119,
			R.drawable.word120};
    
    private int[] img_btn1_draw = new int[]{
    		R.drawable.word1_draw,	    R.drawable.word2_draw,	    R.drawable.word3_draw,	   R.drawable.word4_draw,
    		R.drawable.word5_draw,		R.drawable.word6_draw,		R.drawable.word7_draw,	   R.drawable.word8_draw,
    		R.drawable.word9_draw,		R.drawable.word11_draw,		R.drawable.word12_draw,	   R.drawable.word119_draw,
    		R.drawable.word120_draw};
    
    private String[] tts_btn1 = new String[]{
    		"감",	    "귤",	    "딸기",	   "메론",
    		"바나나",		"밤",		"배",	   "복숭아",
    		"사과",		"파인애플",		"포도",	   "참외",
    		"키위"};
    
    
    
    /**
     * BTN2 holds 12 cards, so its last index is 11.
     */
    private int[] img_btn2 = new int[]{
			R.drawable.word90,  R.drawable.word91,  R.drawable.word92,	 R.drawable.word93,
			R.drawable.word94,	R.drawable.word95,  R.drawable.word96, 	 R.drawable.word97,
			R.drawable.word98,	R.drawable.word99,  R.drawable.word100, R.drawable.word101, };
    
    private int[] img_btn2_draw = new int[]{
    		R.drawable.word90_draw,  R.drawable.word91_draw,  R.drawable.word92_draw,	 R.drawable.word93_draw,
    		R.drawable.word94_draw,	R.drawable.word95_draw,  R.drawable.word96_draw, 	 R.drawable.word97_draw,
    		R.drawable.word98_draw,	R.drawable.word99_draw,  R.drawable.word100_draw, R.drawable.word101_draw,};
   
    private String[] tts_btn2 = new String[]{
    		"감자튀김",	"붕어빵",	"사탕",	   "샌드위치",
    		"아이스크림",	"초콜릿",	"치즈",	   "케익",
    		"피자",	"우유",	"주스",	   "커피"};

    /**
     * BTN3 holds 8 cards, so its last index is 7.
     */
    private int[] img_btn3 = new int[]{
			R.drawable.word29, R.drawable.word35,  R.drawable.word37,	R.drawable.word40,
			R.drawable.word41, R.drawable.word42,  R.drawable.word43, 	R.drawable.word72};

    private int[] img_btn3_draw = new int[]{
			R.drawable.word29_draw, R.drawable.word35_draw,  R.drawable.word37_draw,	R.drawable.word40_draw,
			R.drawable.word41_draw, R.drawable.word42_draw,  R.drawable.word43_draw, 	R.drawable.word72_draw};
    
    private String[] tts_btn3 = new String[]{
    		"거북이",	"고양이",	"돌고래",	   "사슴",
    		"양",	"토끼",		"펭귄",		"돼지"};
    
    /**
     * BTN4 holds only 3 cards, so prev and next wrap after indices 0, 1 and 2.
     */
    private int[] img_btn4 = new int[]{
			R.drawable.word24, R.drawable.word67,  R.drawable.word68};
    private int[] img_btn4_draw = new int[]{
			R.drawable.word24_draw, R.drawable.word67_draw,  R.drawable.word68_draw};
    
    private String[] tts_btn4 = new String[]{
    		"옥수수",	"보리",	"벼"};

    /**
     * BTN5 holds 8 cards, so its last index is 7.
     */
    private int[] img_btn5 = new int[]{
			R.drawable.word102, R.drawable.word103,  R.drawable.word104,	R.drawable.word105,
			R.drawable.word106, R.drawable.word107,  R.drawable.word108, 	R.drawable.word109};
    
    private int[] img_btn5_draw = new int[]{
			R.drawable.word102_draw, R.drawable.word103_draw,  R.drawable.word104_draw,	R.drawable.word105_draw,
			R.drawable.word106_draw, R.drawable.word107_draw,  R.drawable.word108_draw, 	R.drawable.word109_draw};
    
    private String[] tts_btn5 = new String[]{
    		"냉장고",	"다리미",	"선풍기",	   "세탁기",
    		"전기밥솥",	"청소기",	"카세트",	   "텔레비전"};

    /**
     * BTN6 holds 11 cards, so its last index is 10.
     */
    private int[] img_btn6 = new int[]{
			R.drawable.word58, R.drawable.word59,  	R.drawable.word60,	R.drawable.word61,
			R.drawable.word62, R.drawable.word63,  	R.drawable.word64,	R.drawable.word65,
			R.drawable.word66, R.drawable.word69,  	R.drawable.word70};
    
    private int[] img_btn6_draw = new int[]{
			R.drawable.word58_draw, R.drawable.word59_draw,  	R.drawable.word60_draw,	R.drawable.word61_draw,
			R.drawable.word62_draw, R.drawable.word63_draw,  	R.drawable.word64_draw,	R.drawable.word65_draw,
			R.drawable.word66_draw, R.drawable.word69_draw,  	R.drawable.word70_draw};
    
    private String[] tts_btn6 = new String[]{
    		"나팔꽃",	"무궁화",	"장미",			   "코스모스",
    		"튤립",		"해바라기",	"은행잎",		   "단풍잎",
    		"대나무",		"선인장",		"소나무"};

    /**
     * BTN7 holds 6 cards, so its last index is 5.
     */
    private int[] img_btn7 = new int[]{
			R.drawable.word28, R.drawable.word30,  R.drawable.word32,	R.drawable.word33,
			R.drawable.word36, R.drawable.word38};
    
    private int[] img_btn7_draw = new int[]{
			R.drawable.word28_draw, R.drawable.word30_draw,  R.drawable.word32_draw,	R.drawable.word33_draw,
			R.drawable.word36_draw, R.drawable.word38_draw};
    
    

    private String[] tts_btn7 = new String[]{
    		"개미",	"나비",	"메뚜기",	   "잠자리",
    		"게",	"벌"};

    
    /**
     * BTN8 holds 14 cards, so its last index is 13.
     */
    private int[] img_btn8 = new int[]{
			R.drawable.word10, R.drawable.word13,  R.drawable.word14,	R.drawable.word15,
			R.drawable.word16, R.drawable.word17,  R.drawable.word18,	R.drawable.word19,
			R.drawable.word20, R.drawable.word21,  R.drawable.word22,	R.drawable.word23,
			R.drawable.word25, R.drawable.word26};
    
    private int[] img_btn8_draw = new int[]{
			R.drawable.word10_draw, R.drawable.word13_draw,  R.drawable.word14_draw,	R.drawable.word15_draw,
			R.drawable.word16_draw, R.drawable.word17_draw,  R.drawable.word18_draw,	R.drawable.word19_draw,
			R.drawable.word20_draw, R.drawable.word21_draw,  R.drawable.word22_draw,	R.drawable.word23_draw,
			R.drawable.word25_draw, R.drawable.word26_draw};
    
    private String[] tts_btn8 = new String[]{
    		"수박",	"가지",	"감자",			"고구마",
    		"고추",		"당근",	"마늘",			"무",
    		"배추",		"버섯",	"양파",			"오이",
    		"토마토",	"호박"};

    /**
     * BTN9 holds 3 cards, so its last index is 2.
     */
    private int[] img_btn9 = new int[]{
			R.drawable.word27, R.drawable.word31,  R.drawable.word34};
    
    private int[] img_btn9_draw = new int[]{
			R.drawable.word27_draw, R.drawable.word31_draw,  R.drawable.word34_draw};
    
    private String[] tts_btn9 = new String[]{
    		"개구리",	"달팽이",	"거미"};
    
    /**
     * BTN10 holds 14 cards, so its last index is 13.
     */
    private int[] img_btn10 = new int[]{
			R.drawable.word76, R.drawable.word77, R.drawable.word78, R.drawable.word79,
			R.drawable.word80, R.drawable.word81, R.drawable.word82, R.drawable.word83,
			R.drawable.word84, R.drawable.word85, R.drawable.word86, R.drawable.word87,
			R.drawable.word88, R.drawable.word89};
    
    private int[] img_btn10_draw = new int[]{
			R.drawable.word76_draw, R.drawable.word77_draw, R.drawable.word78_draw, R.drawable.word79_draw,
			R.drawable.word80_draw, R.drawable.word81_draw, R.drawable.word82_draw, R.drawable.word83_draw,
			R.drawable.word84_draw, R.drawable.word85_draw, R.drawable.word86_draw, R.drawable.word87_draw,
			R.drawable.word88_draw, R.drawable.word89_draw};
    
    private String[] tts_btn10 = new String[]{
    		"자전거",	"경찰차",	"구급차",		"기차",
    		"낙하산",		"배",		"버스",			"비행기",
    		"오토바이",		"자전거",	"헬리콥터",		"지하철",
    		"화물차",		"승용차"};

    /**
     * BTN11 holds 11 cards, so its last index is 10.
     */
    private int[] img_btn11 = new int[]{
			R.drawable.word39, R.drawable.word71, R.drawable.word110, R.drawable.word111,
			R.drawable.word112, R.drawable.word113, R.drawable.word114, R.drawable.word115,
			R.drawable.word116, R.drawable.word117, R.drawable.word118};
    
    private int[] img_btn11_draw = new int[]{
			R.drawable.word39_draw, R.drawable.word71_draw, R.drawable.word110_draw, R.drawable.word111_draw,
			R.drawable.word112_draw, R.drawable.word113_draw, R.drawable.word114_draw, R.drawable.word115_draw,
			R.drawable.word116_draw, R.drawable.word117_draw, R.drawable.word118_draw};

    
    private String[] tts_btn11 = new String[]{
    		"비둘기",	"닭",	"비둘기",	"닭",	
    		"까마귀",	"까치",	"독수리",	"병아리",
    		"부엉이",	"오리",	"타조"};
    

    /**
     * BTN12 holds 17 cards, the largest category, so its last index is 16.
     */
    private int[] img_btn12 = new int[]{
			R.drawable.word44, R.drawable.word45, R.drawable.word46, R.drawable.word47,
			R.drawable.word48, R.drawable.word49, R.drawable.word50, R.drawable.word51,
			R.drawable.word52, R.drawable.word53, R.drawable.word54, R.drawable.word55,
			R.drawable.word56, R.drawable.word57, R.drawable.word73, R.drawable.word74,
			R.drawable.word75};
    
    private int[] img_btn12_draw = new int[]{
    		R.drawable.word44_draw, R.drawable.word45_draw, R.drawable.word46_draw, R.drawable.word47_draw,
			R.drawable.word48_draw, R.drawable.word49_draw, R.drawable.word50_draw, R.drawable.word51_draw,
			R.drawable.word52_draw, R.drawable.word53_draw, R.drawable.word54_draw, R.drawable.word55_draw,
			R.drawable.word56_draw, R.drawable.word57_draw, R.drawable.word73_draw, R.drawable.word74_draw,
			R.drawable.word75_draw};

    
    private String[] tts_btn12 = new String[]{
    		"가위",	"돋보기",	"노트",		"물감",
    		"붓",		"연필",		"지우개",		"책",
    		"칼",		"크레용",		"필통",			"시계",
    		"우산",		"컵",			"기타",			"피아노",
    		"우체통"};
    
    /**
     * Counts openings in the "pref" store. Once the stored value is above 2, the shared
     * interstitial is shown if one exists and the count goes back to 0. From a fresh 0 the stored
     * values run 1, 2, 3, then 0 with an ad, so every fourth opening shows one.
     */
    public void checkInterstitialAd(){
		int adCount = getPreferences("ad_count");
		if(adCount>2){
			if(MainActivity.interstitialAd!=null)
				MainActivity.interstitialAd.show();
			adCount = 0;
		}else
			adCount++;
		// adRefresh runs on every opening, whether or not an ad was shown.
		MainActivity.adRefresh();
		savePreferences("ad_count", adCount);
	}

	/**
	 * A missing key reads as 0, so the first opening starts the count from zero.
	 */
	private int getPreferences(String key) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	/**
	 * commit writes the value before returning; its boolean result is not checked.
	 */
	private void savePreferences(String key, int value) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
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
		// Releases the engine bound in init; speakNow must not be called after this.
		mTTS.shutdown();
		super.onDestroy();
	}
}
