/*
 * Binds one click handler to a fixed list of button ids; the handler finds the clicked view's
 * position in that list and hands the next screen a label built from that position.
 */
package com.mellafen.kidsword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellafen.kidsklan.R;

/**
 * Lists the twelve card sets; each button opens SubActivity with MENU set to BTN1 to BTN12.
 */
public class KidsWordActivity extends Activity implements View.OnClickListener {

    /**
     * The array order decides the label sent: btn_word3 sits at index 2, so onClick sends BTN3.
     * Reordering the array changes which set each button opens.
     */
    private int[] btn_ids = new int[]{R.id.btn_word1, R.id.btn_word2, R.id.btn_word3,
            R.id.btn_word4, R.id.btn_word5, R.id.btn_word6, R.id.btn_word7, R.id.btn_word8,
            R.id.btn_word9, R.id.btn_word10, R.id.btn_word11, R.id.btn_word12};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_word);

        for (int i = 0; i < btn_ids.length; i++) {
            findViewById(btn_ids[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < btn_ids.length; i++) {
            if (v.getId() == btn_ids[i]) {
                Intent intent = new Intent(getApplicationContext(), SubActivity.class);
                // Adding 1 turns the zero-based index into the one-based label, so index 11 gives
                // BTN12.
                intent.putExtra("MENU", "BTN" + (i + 1));
                startActivity(intent);
            }
        }
    }
}
