/*
 * Shows a full-screen, portrait-locked screen with the app version and tints the status and
 * navigation bars. A broadcast receiver for BROADCAST_ACTION is registered in onCreate and
 * unregistered in onDestroy. The static isAction flag is true only between onStart and onStop, so
 * other code can check visibility without a reference to the instance.
 */
package com.calmemex.advers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class AboutActivity extends AppCompatActivity {
    BroadcastReceiver br;
    public static boolean isAction = false;
    private static final String TAG = "AboutActivity";
    public static final String BROADCAST_ACTION = "com.timberline.autoterm.AboutActivity";
    TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "on_create");
        // requireNonNull throws NullPointerException here if the theme provides no support action
        // bar, ending onCreate.
        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_about);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvCode = findViewById(R.id.tvCode);
        // VERSION_NAME comes from the generated BuildConfig, so the label reads, for example, the
        // Russian prefix followed by 3.40.
        tvCode.setText("Версия приложения: "+BuildConfig.VERSION_NAME);

        // Without this flag the window ignores the status and navigation bar colors set next.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.background_light_start));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.background_light_start));
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26 and gives dark navigation icons;
        // it is skipped when the bar color is black so the icons stay light. The call replaces all
        // system UI visibility flags at once.
        if ((Build.VERSION.SDK_INT >= 26) && (ContextCompat.getColor(this,R.color.background_light_start)!= Color.BLACK)) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        setBroadcast();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onDestroy(){

        super.onDestroy();
        Log.i(TAG, "on_destroy");
        // The null check covers a receiver that was never assigned; unregistering one that was
        // never registered would throw IllegalArgumentException.
        if(br != null) this.unregisterReceiver(br);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "on_start");
        isAction = true;
    }

    /** Вызывается, когда Activity перестаёт быть видимой. */
    @Override
    public void onStop() {
        Log.i(TAG, "on_stop");
        isAction = false;
        super.onStop();
    }

    /** Вызывается, когда Activity переходит в фокус. */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on_resume");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void setBroadcast(){

        br = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {

                Bundle arguments = intent.getExtras();
                if(arguments!=null) {
                    arguments.getString("name_device");

                }
            }
        };

        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
        // From API 34 a receiver registered at runtime must state whether it is exported; here it
        // is exported, so broadcasts from other apps with this action are delivered too.
        if (Build.VERSION.SDK_INT >= 34 )
            registerReceiver(br, intFilt, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(br, intFilt);
    }

    /**
     * Finishing leads to onDestroy, which unregisters the receiver.
     */
    public void onClickExit(View view) {
        finish();
    }
}
