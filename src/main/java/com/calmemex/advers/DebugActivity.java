/*
 * Reads and writes ten named settings by sending broadcasts to the
 * com.calmemex.advers.MainActivity action and waiting for an answer broadcast on this activity's
 * own action. The Read and Write handlers each start one background thread that handles the
 * settings one after another. For each setting, getSetup or setSetup sends a request, spins until
 * the receiver has stored a matching debugName or 500 ms pass, and retries up to ten times. The
 * receiver runs on the main thread and passes answers through the volatile fields, and EditText
 * updates go back through runOnUiThread.
 */
package com.calmemex.advers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;

public class DebugActivity extends AppCompatActivity {
    BroadcastReceiver br;
    public static boolean isAction = false;
    private static final String TAG = "DebugActivity";
    /**
     * Answers on this action come through a receiver registered as not exported, so only
     * broadcasts sent from this app reach it.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.DebugActivity";
    // Written by the receiver on the main thread and polled by the worker threads below.
    volatile String debugName;
    /**
     * Value that arrived with debugName; getLong yields 0 when the extra is missing.
     */
    volatile long debugVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).hide();
       
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
       getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
       getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
       // Hides the navigation bar; setSystemUiVisibility replaces any earlier flags.
       getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        setContentView(R.layout.activity_debug);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setBroadcast();
    }

    public void setBroadcast(){

        br = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {

                Bundle arguments = intent.getExtras();
                if(arguments!=null) {
                    Log.i(TAG, "Answer... debug_name="+arguments.getString("debug_name"));
                    Log.i(TAG, "Answer... debug_val="+arguments.getLong("debug_val"));
                    // A missing debug_name extra stores null, which never equals a requested name,
                    // so waiting threads keep spinning.
                    debugName = arguments.getString("debug_name");
                    debugVal = arguments.getLong("debug_val");
                }
            }
        };

        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
        // ContextCompat applies the not-exported setting across API levels.
        ContextCompat.registerReceiver(this, br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStart() {
        super.onStart();
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(br != null) this.unregisterReceiver(br);
    }
	
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void onClickRead(View view) {
        // The work runs off the main thread because each setting can block for 10 attempts of 500
        // ms, 5 s in all, and the main thread must stay free to run the receiver that ends each
        // wait.
        new Thread(() -> {
                // Each call pairs a setting name with the EditText that shows it; the order of
                // calls fixes the order of requests.
                getSetup("SWTL", R.id.edit_debug_worktimeMin);
                getSetup("SWTH", R.id.edit_debug_worktimeMax);
                getSetup("SSWT", R.id.edit_debug_worktimeSet);
                getSetup("SPSL", R.id.edit_debug_preheaterMin);
                getSetup("SPSH", R.id.edit_debug_preheaterMax);
                getSetup("SPST", R.id.edit_debug_preheaterSet);
                getSetup("SWSL", R.id.edit_debug_warmingMin);
                getSetup("SWSH", R.id.edit_debug_warmingMax);
                getSetup("SWST", R.id.edit_debug_warmingSet);
                getSetup("SFST", R.id.edit_debug_furnaceSet);
        }).start();
    }

    public void onClickWrite(View view) {
        new Thread(() -> {
        // The third argument goes out as the debug_type extra: 5 for the worktime settings and 2
        // for the others.
        setSetup("SWTL", R.id.edit_debug_worktimeMin, 5);
        setSetup("SWTH", R.id.edit_debug_worktimeMax, 5);
        setSetup("SSWT", R.id.edit_debug_worktimeSet, 5);
        setSetup("SPSL", R.id.edit_debug_preheaterMin, 2);
        setSetup("SPSH", R.id.edit_debug_preheaterMax, 2);
        setSetup("SPST", R.id.edit_debug_preheaterSet, 2);
        setSetup("SWSL", R.id.edit_debug_warmingMin, 2);
        setSetup("SWSH", R.id.edit_debug_warmingMax, 2);
        setSetup("SWST", R.id.edit_debug_warmingSet, 2);
        setSetup("SFST", R.id.edit_debug_furnaceSet, 2);
        }).start();
    }

    // Requests a setting and waits up to 500 ms per attempt for the answer
    private void getSetup(String name, int id) {
        EditText et = findViewById(id);
       // The field shows -- until an answer arrives and keeps it if all ten attempts fail.
       runOnUiThread(() -> et.setText("--"));

        for (int i = 10; i > 0; i--) {
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("read_debug", true);
            intent.putExtra("debug_name", name);
            sendBroadcast(intent);
            long t = System.currentTimeMillis();
            // Empty busy-wait: it ends as soon as the receiver stores this name, seen through the
            // volatile field, or after 500 ms, after which the request is sent again.
            while (((System.currentTimeMillis() - t < 500)) && (!name.equals(debugName))) {
            }
            Log.e(TAG, "DEBUG NAME " + name);
            if (name.equals(debugName)) {
                runOnUiThread(() -> et.setText(Long.toString(debugVal)));
                break;
            }
            Log.e(TAG, "DEBUGGING --"+ et.getText());
        }
    }

    private void setSetup(String name, int id, final int TYPE) {
        EditText et = findViewById(id);
        // The value is read before the field is set to "--". Non-numeric or empty text, including
        // a "--" left by a failed read, is not sent, so the device keeps its value.
        String text = String.valueOf(et.getText());
        try {
            // Only whole numbers in long range pass; for example 12 and -3 go on, while 1.5, empty
            // text or -- return with the field untouched.
            Long.parseLong(text);
        }
        catch (NumberFormatException e) {
            return;
        }
        // Parsing already succeeded above, so the fallback to 0 in stringToLong is not reached
        // here.
        long val = stringToLong(text);
        runOnUiThread(() -> et.setText("--"));
        for (int i = 10; i > 0; i--) {
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("write_debug", true);
            intent.putExtra("debug_name", name);
            intent.putExtra("debug_val", val);
            intent.putExtra("debug_type", TYPE);
            sendBroadcast(intent);
            long t = System.currentTimeMillis();
            while (((System.currentTimeMillis() - t < 500)) && (!name.equals(debugName))) {
            }

            if (name.equals(debugName)) {
                // Success is judged only by the echoed name, and the field is set back to the
                // value that was sent.
                runOnUiThread(() -> et.setText(Long.toString(val)));
                break;
            }
        }
    }

    private long stringToLong(String s) {
           try {
            // Any parse failure prints the stack trace and yields 0.
            return Long.parseLong(s);
        }
        catch(Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setTheme()
    {
        // Night mode clears the flags so status bar icons are light, day mode sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons, and an undefined mode leaves them as
        // they are. Either branch also drops the SYSTEM_UI_FLAG_HIDE_NAVIGATION set in onCreate.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                break;
        }
    }
}
