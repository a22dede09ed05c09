/*
 * Shows the contacts layout in a portrait-only window whose status and navigation bars take the
 * light background colour, and closes when its cancel handler runs.
 */
package com.calmemex.advers;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

/**
 * The company's contacts, opened from the profile sheet. The back button returns to the sheet.
 */
public class ContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).hide();
        setContentView(R.layout.activity_contacts);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without this flag the window does not paint the bar colours set on the next two lines.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_light_start));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.background_light_start));
        // The light navigation bar flag turns the bar's icons dark; it is set only from API 26 and
        // only when the bar colour is not black.
        if ((Build.VERSION.SDK_INT >= 26) && (ContextCompat.getColor(this, R.color.background_light_start) != Color.BLACK)) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    public void onClickCancel(View view) {
        // Ending this activity shows again whatever lies beneath it on the back stack.
        finish();
    }
}
