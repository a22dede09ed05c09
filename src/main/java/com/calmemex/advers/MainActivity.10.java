package com.calmemex.advers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MainActivity extends AppCompatActivity {


    public void onClickName(View item) {
    }
    /**
     * Linear conversion. For example, 100 °C gives 32 + 180 = 212 °F, and 0 °C gives 32 °F.
     */
    public static float celToFar(float value) {
        return 32 + 1.8f * value;
    }
    public static float farToCel(float value) {
        // The factor approximates 5/9 in float, so results carry rounding. For example, 212 °F
        // gives 180 × 0.5555556 ≈ 100.00001 °C.
        return (value - 32) * 0.5555556f;
    }
    private void setStoryWidthMin() {
    }
    private void pressDownButton(View item) {
    }
    private void pressUpButton(View item) {
    }
    private void viewDownButtons() {
    }
    private static class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
    private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Returning true consumes the long press, so a normal item click is not also delivered
            // for it.
            return true;
        }
    }

    private Devices devices;


    public static class GraphArray {
        public int week = -1;
        public int hour = -1;
        public int minute = -1;
        public float voltage = -1f;
        public int temp = -127;
    }

    public static class StoryArray {
        public int week = -1;
        public int hour = -1;
        public int minute = -1;
        public int code = -1;
    }

    /**
     * Each call requests permissions at most once. Scanning starts only when all three permissions
     * are already granted, so the caller must run this again after the user grants them.
     */
    public void checkPermissions() {
        int permissionScan = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);
        int permissionConnect = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        int permissionGRLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionScan != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 1);
        }
        else if (permissionConnect != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 1);
        }
        else if (permissionGRLocation != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION, 1);
        }
        else if (permissionScan == PackageManager.PERMISSION_GRANTED &&
                permissionConnect == PackageManager.PERMISSION_GRANTED &&
                permissionGRLocation == PackageManager.PERMISSION_GRANTED) {
            devices.startScan();
        }
    }

    public void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so this line must come
        // before hide().
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.hide(fragment);
        Log.d("Shown", "Hide");
        // The hide takes effect asynchronously. commit() throws IllegalStateException if the
        // activity state has already been saved.
        ft.commit();
    }

}
