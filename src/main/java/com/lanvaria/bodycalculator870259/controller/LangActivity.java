/*
 * Lets the user pick the interface language on a two-button screen. Each button writes its code to
 * "lang" in the "settings" preferences, opens MainActivity, and finishes this activity so Back
 * does not return here.
 */
package com.lanvaria.bodycalculator870259.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvaria.bodycalculator870259.R;

public class LangActivity extends Activity {
    Button chButton;
    Button uyButton;
    /**
     * One editor, created in onCreate, is shared by both handlers, and commit persists the value
     * before MainActivity starts.
     */
    SharedPreferences.Editor editor;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        editor = sp.edit();
        setContentView(R.layout.activity_lang);
        chButton = (Button) findViewById(R.id.zh_submit);
        chButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zh_submit stores 1 and uy_submit stores 0. FatFragment tests only for 0, so any
                // other value takes the same path as 1 there.
                editor.putInt("lang", 1);
                editor.commit();
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        uyButton = (Button) findViewById(R.id.uy_submit);
        uyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("lang", 0);
                editor.commit();
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
