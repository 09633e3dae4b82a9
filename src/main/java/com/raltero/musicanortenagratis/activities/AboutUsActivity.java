/*
 * Shows the static about screen by inflating its layout, with no other behaviour.
 */
package com.raltero.musicanortenagratis.activities;

import android.os.Bundle;

import com.raltero.musicanortenagratis.R;

import base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
