package com.calmemex.advers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import com.calmemex.advers.tablet.AnalyticsFragment;
import com.calmemex.advers.tablet.CheckUpdateFragment;
import com.calmemex.advers.tablet.ContactsFragment;
import com.calmemex.advers.tablet.DebugFragment;
import com.calmemex.advers.tablet.DiagnosticFragment;
import com.calmemex.advers.tablet.ProfileFragment;
import com.calmemex.advers.tablet.Setup14TCMiniFragment;
import com.calmemex.advers.tablet.SetupAirFragment;
import com.calmemex.advers.tablet.SetupBinar10Fragment;
import com.calmemex.advers.tablet.SetupBinarFragment;
import com.calmemex.advers.tablet.SetupSpherosFragment;
import com.calmemex.advers.tablet.StoryFragment;
import com.calmemex.advers.tablet.TimersTabletFragment;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    BroadcastReceiver br;

    BroadcastReceiver broad_rec;

    Timer mTimerTest;

    private Devices devices;

    // режим графика
    private int modeGraph;

    // массив графика
    public static GraphArray[] graphArray;

    // старт показа графика по кольцу
    public static int startPointGraph;

    // активность запущена
    public static boolean isAction = false;

    /**
     * точка графика
     */
    public static class GraphArray {

        /**
         * -1 in every field and -127 in temp mark a point that no packet has filled.
         */
        public int week = -1;
        public int hour = -1;
        public int minute = -1;
        public float voltage = -1; // напряжение
        public int temp = -127;

    }

    /**
     * прочитать значения графика из буфера
     * кольцо на 5040 точек
     */
    private void setGraph(int[] buf) {
        if (buf == null) return;
        String str = "";
        for (int i = 0; i < 20; i++) {
            str += buf[i] + ",";
        }
        Log.i("MainActivity", "setGraph, buf: " + str);
        // положение на графике
        int rx_position = (buf[17] << 8) + buf[18];
        // защита
        if (graphArray == null) return;
        // The position is buf[17] as the high byte and buf[18] as the low byte, so 3 and 200 give
        // 3*256+200 = 968. Only this first index is checked. The later steps wrap at 5040, so
        // graphArray must hold 5040 non-null points.
        if (rx_position >= graphArray.length || graphArray[rx_position] == null) return;
        Log.i("MainActivity", "setGraph, modeGraph: " + modeGraph);
        Log.i("MainActivity", "setGraph, rx_position: " + rx_position);
        // если не переключался на чтение графика заново и продолжается график то
        if (modeGraph == buf[19]) {
            // Mode 0 fills the ring backwards. After each point the index steps down and wraps
            // from 0 to 5039. startPointGraph is left one below the last point written.
            if (modeGraph == 0) {
                // Each record is four entries at i+1 to i+4, for i = 0, 4, 8, 12. An all-zero
                // record ends the packet early, so a real point whose four entries are all zero is
                // never stored.
                for (int i = 0; i < 16; i += 4) {
                    // проверка на последнюю часть
                    if (buf[i + 1] == 0 && buf[i + 2] == 0 &&
                            buf[i + 3] == 0 && buf[i + 4] == 0) break;
                    // The top three bits are the week and the low five bits are the hour. For
                    // example, 77 gives week 2, hour 13.
                    graphArray[rx_position].week = buf[1 + i] >> 5;
                    graphArray[rx_position].hour = buf[1 + i] & 0x1F;
                    graphArray[rx_position].minute = buf[2 + i];
                    // The entry plus 60 is kept to its low byte, then divided by 10. For example,
                    // 80 gives 140 and so 14.0; 200 gives 260, masked to 4, and so 0.4.
                    graphArray[rx_position].voltage = (0xFF & (buf[3 + i]+60)) / 10f;
                    // The entry plus 60 is kept to its low byte, and values over 127 have 255
                    // taken off. For example, 150 gives 210 and so -45; 20 gives 80.
                    graphArray[rx_position].temp = 0xFF & (buf[4 + i] + 60);
                    if (graphArray[rx_position].temp > 127) graphArray[rx_position].temp = (0xFF & graphArray[rx_position].temp) - 255;
                    Log.i("MainActivity", "setGraph, week: " + graphArray[rx_position].week);
                    Log.i("MainActivity", "setGraph, time: " + graphArray[rx_position].hour + ":" + graphArray[rx_position].minute);
                    // если ноль
                    if (rx_position-- == 0) rx_position += 5040;
                }
                // если начало буфера то начало отсчета
                startPointGraph = rx_position;
            } else {
                // Other modes fill forwards, wrapping from 5039 to 0, and leave startPointGraph
                // unchanged.
                for (int i = 0; i < 16; i += 4) {
                    // если пусто
                    if (buf[1 + i] == 0 && buf[2 + i] == 0 && buf[3 + i] == 0 &&
                            buf[4 + i] == 0) break;
                    graphArray[rx_position].week = buf[i + 1] >> 5;
                    graphArray[rx_position].hour = buf[i + 1] & 0x1F;
                    graphArray[rx_position].minute = buf[i + 2];
                    graphArray[rx_position].voltage = (0xFF & (buf[i + 3]+60)) / 10f;
                    graphArray[rx_position].temp = 0xFF & (buf[i + 4] + 60);
                    if (graphArray[rx_position].temp > 127) graphArray[rx_position].temp = (0xFF & graphArray[rx_position].temp) - 255;
                    Log.i("MainActivity", "setGraph, week: " + graphArray[rx_position].week);
                    Log.i("MainActivity", "setGraph, time: " + graphArray[rx_position].hour + ":" + graphArray[rx_position].minute);
                    // по кольцу
                    if (++rx_position >= 5040) rx_position = 0;
                }
            }
            // A packet whose mode matches modeGraph is a continuation and returns here. modeGraph
            // starts at 0, so a first packet with mode 0 lands in this branch and clearGraph is
            // not called.
            return;
            // режим другой и новый, нужно по новой принимать графики
        } else {
            // режим другой
            modeGraph = buf[19];
            // On a mode change modeGraph is updated first. Only a switch to mode 0 clears the
            // graph and stores this packet. A switch to any other mode stores nothing from this
            // packet, so its points are lost.
            if (modeGraph == 0) {
                // очистить массив графика
                clearGraph();
                // This decoding repeats the one in the continuation branch, so all three copies
                // must change together.
                for (int i = 0; i < 16; i += 4) {
                    // проверка на последнюю часть
                    if (buf[i + 1] == 0 && buf[i + 2] == 0 &&
                            buf[i + 3] == 0 && buf[i + 4] == 0) break;
                    graphArray[rx_position].week = buf[1 + i] >> 5;
                    graphArray[rx_position].hour = buf[1 + i] & 0x1F;
                    graphArray[rx_position].minute = buf[2 + i];
                    graphArray[rx_position].voltage = (0xFF & (buf[3 + i]+60)) / 10f;
                    graphArray[rx_position].temp = 0xFF & (buf[4 + i] + 60);
                    if (graphArray[rx_position].temp > 127) graphArray[rx_position].temp = (0xFF & graphArray[rx_position].temp) - 255;
                    Log.i("MainActivity", "setGraph, week: " + graphArray[rx_position].week);
                    Log.i("MainActivity", "setGraph, time: " + graphArray[rx_position].hour + ":" + graphArray[rx_position].minute);
                    // если ноль
                    if (rx_position-- == 0) rx_position += 5040;
                }
                // если начало буфера то начало отсчета
                startPointGraph = rx_position;
            }
        }
    }

    // поменять местами две точки графика
    private void toSwap(int loc1, int loc2) {
        // References are swapped, not field values. After sorting, the indexes follow time order
        // rather than ring order, and startPointGraph no longer marks the same point.
        GraphArray temp = graphArray[loc1];
        graphArray[loc1] = graphArray[loc2];
        graphArray[loc2] = temp;
    }

    /**
     * отсортировать кольцо графика по времени
     */
    public void bubbleSorter() {
        // The sort key is week*1440 + hour*60 + minute, so week 1 at 2:30 gives 1590. Unfilled
        // points have key -1501 and move to the front. All 5040 entries must be non-null. This is
        // about 12.7 million comparisons on the calling thread.
        for (int i = 5039; i >= 1; i--) {
            for (int j = 0; j < i; j++) {
                if (((graphArray[j].week) * 60 * 24 + (graphArray[j].hour) * 60 + graphArray[j].minute) > ((graphArray[j + 1].week) * 60 * 24 + (graphArray[j + 1].hour) * 60 + graphArray[j + 1].minute)) {
                    toSwap(j, j + 1);
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.i("MainActivity", "on_destroy");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. br and broad_rec must therefore stay null until they are actually
        // registered.
        if(devices!=null) devices.close();
        // разрегистрация события
        if(br!=null)unregisterReceiver(br);
        if(broad_rec!=null)unregisterReceiver(broad_rec);
        if(mTimerTest!=null) mTimerTest.cancel();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.i("MainActivity", "on_start");
        // This flag is static, so it is shared by every instance. It is true only between onStart
        // and onStop.
        isAction = true;
        // devices is used here without a null check, unlike in onResume, so it must be set before
        // the activity starts.
        devices.on_start();
    }

    @Override
    public void onStop() {
        // The flag and the device stop are done before super.onStop.
        isAction = false;
        devices.on_stop();
        Log.i("MainActivity", "on_stop");
        super.onStop();
    }

    /**
     * При возвращении в приложение
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Log.i("MainActivity", "on_resume");
        if(devices!=null) devices.on_resume();
    }
    // On pause
    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("MainActivity", "on_pause");
        if(devices!=null) devices.on_pause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation follows the same path as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        boolean backPressed = false;

        View srelative_main = findViewById(R.id.relative_main);
        View create_settings = findViewById(R.id.linear_devices);

        // убрать список устройств
        if (srelative_main != null && create_settings != null && create_settings.getVisibility() == View.VISIBLE) {
            srelative_main.setVisibility(View.VISIBLE);
            create_settings.setVisibility(View.GONE);
            backPressed = true;
        }

        // Hiding the navigation bar is re-applied on every back press, because the system clears
        // this flag after user interaction.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // super.onBackPressed is never called. The activity is not finished, and the timers
        // fragment added to the back stack is not popped by back. When the device list is not
        // open, the home screen is shown instead.
        if (!backPressed) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * щелчок по кнопке поиска устройств
     */
    private void onClickSearch(View button) {
        // Returning false leaves the event unconsumed. The scan starts on press-down, not on
        // release.
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownButton(button);
                devices.startScan();
            } else if (action == MotionEvent.ACTION_UP) {
                pressUpButton(button);
            }
            return false;
        });
    }

    /**
     * On a tablet at most one fragment is hidden, the first visible one in this order. The tags
     * must match the ones used when the fragments were added, such as TIMERS_FRAGMENT in
     * viewTimers.
     */
    public void onClickList(View view) {
        if(devices!=null) devices.isShowListDevices = true;
        View srelative_main = findViewById(R.id.relative_main);
        View create_settings = findViewById(R.id.linear_devices);
        if (srelative_main != null) {
            // планшет ?
            if(CompatibilityUtil.isTablet(getApplicationContext())) {
                // открыть форму
                create_settings.setVisibility(View.VISIBLE);
                // получение открытых фрагментов
                ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                SetupAirFragment setupAirFragment =
                        (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                SetupBinarFragment setupBinarFragment =
                        (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                Setup14TCMiniFragment setup14TCMiniFragment =
                        (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                SetupSpherosFragment setUpSpherosFragment =
                        (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                SetupBinar10Fragment setupBinar10Fragment =
                        (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                CheckUpdateFragment updateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                // в профиле ?
                if (profileFragment != null && profileFragment.isVisible()) {
                    hideFragment(profileFragment);
                }
                // в диагностике ?
                else if(diagnosticFragment != null && diagnosticFragment.isVisible()) {
                    hideFragment(diagnosticFragment);
                }
                // в таймерах ?
                else if (timersFragment != null && timersFragment.isVisible()) {
                    hideFragment(timersFragment);
                }
                // в настройках ?
                else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                    hideFragment(setupAirFragment);
                } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                    hideFragment(setupBinarFragment);
                }else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                    hideFragment(setup14TCMiniFragment);
                }else if (setUpSpherosFragment != null && setUpSpherosFragment.isVisible()) {
                    hideFragment(setUpSpherosFragment);
                }else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                    hideFragment(setupBinar10Fragment);
                }
                // в коннтактах ?
                else if (contactsFragment != null && contactsFragment.isVisible()) {
                    hideFragment(contactsFragment);
                }
                else if (updateFragment != null && updateFragment.isVisible()) {
                    hideFragment(updateFragment);
                }
                else if (storyFragment != null && storyFragment.isVisible()) {
                    hideFragment(storyFragment);
                }
                else if (debugFragment != null && debugFragment.isVisible()) {
                    hideFragment(debugFragment);
                }
                // в аналитике ?
                else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                    hideFragment(analyticsFragment);
                }
            }
            else {
                srelative_main.setVisibility(View.GONE);
            }
        }
        // On a phone the device list is shown here; on a tablet it was already shown above.
        if(!CompatibilityUtil.isTablet(getApplicationContext())&&create_settings!=null) create_settings.setVisibility(View.VISIBLE);
    }

    /**
     * Closing clears both flags and stops the scan before the main view is restored.
     */
    public void onClickListClose(View view) {
        if(devices!=null) {
            devices.isShowListDevices = false;
            devices.isSearchNewDevice = false;
            devices.stopScan();
        }
        View srelative_main = findViewById(R.id.relative_main);
        if (srelative_main != null) {
            srelative_main.setVisibility(View.VISIBLE);
        }
        View create_settings = findViewById(R.id.linear_devices);
        if (create_settings != null) {
            create_settings.setVisibility(View.GONE);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Переключение режима удаления устройств
     */
    public void onClickDevicesEdit(View view) {
        // With no holders the delete mode is not toggled.
        if(devices.numberedAdapter.holders.length!=0) {
            devices.numberedAdapter.stateDeleted = !devices.numberedAdapter.stateDeleted;
            devices.numberedAdapter.setStateDeleted();
        }
    }

    private void onClickAbout(View button) {
        final Context context = this;
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownButton(button);
                // The activity starts on press-down, so each press starts it again.
                startActivity(new Intent(context, AboutActivity.class));
            } else if (action == MotionEvent.ACTION_UP) {
                pressUpButton(button);
            }
            return false;
        });
    }

    /**
     * The press effect is applied to size, not to button, and the timers open on release.
     */
    private void onClickTimer(View button, View size) {
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownButton(size);
            } else if (action == MotionEvent.ACTION_UP) {
                pressUpButton(size);
                viewTimers();
            }
            return false;
        });
    }

    // показать таймеры выбранного устройства
    void viewTimers(){
        // Nothing happens while no device is selected, that is, while the position is below 0.
        if(devices!=null&&devices.listDrawerPosition>=0) {
            // планшет ?
            if(CompatibilityUtil.isTablet(getApplicationContext())) {
                // скрыть список устройств
                View create_settings = findViewById(R.id.linear_devices);
                create_settings.setVisibility(View.GONE);
                // получение открытых фрагментов
                ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                SetupAirFragment setupAirFragment =
                        (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                SetupBinarFragment setupBinarFragment =
                        (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                Setup14TCMiniFragment setup14TCMiniFragment =
                        (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                SetupSpherosFragment setUpSpherosFragment =
                        (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                SetupBinar10Fragment setupBinar10Fragment =
                        (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                CheckUpdateFragment updateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                // в профиле ?
                if (profileFragment != null && profileFragment.isVisible()) {
                    hideFragment(profileFragment);
                }
                // в аналитике ?
                else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                    hideFragment(analyticsFragment);
                }
                // в диагностике ?
                else if(diagnosticFragment != null && diagnosticFragment.isVisible()) {
                    hideFragment(diagnosticFragment);
                }
                // в настройках ?
                else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                    hideFragment(setupAirFragment);
                } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                    hideFragment(setupBinarFragment);
                } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                    hideFragment(setup14TCMiniFragment);
                }else if (setUpSpherosFragment != null && setUpSpherosFragment.isVisible()) {
                    hideFragment(setUpSpherosFragment);
                }else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                    hideFragment(setupBinar10Fragment);
                }
                // в коннтактах ?
                else if (contactsFragment != null && contactsFragment.isVisible()) {
                    hideFragment(contactsFragment);
                }
                else if (updateFragment != null && updateFragment.isVisible()) {
                    hideFragment(updateFragment);
                }
                else if (storyFragment != null && storyFragment.isVisible()) {
                    hideFragment(storyFragment);
                }
                else if (debugFragment != null && debugFragment.isVisible()) {
                    hideFragment(debugFragment);
                }
                // добавление фрагмента таймеров
                TimersTabletFragment timers = new TimersTabletFragment(this);
                // установка настроек фрагмента таймеров
                Bundle bundle = new Bundle();
                // установка темы
                bundle.putBoolean("state_contrast_theme", getSharedPreferences("user", MODE_PRIVATE).getBoolean("state_contrast_theme", false));
                // инициализация SharedPreferences по ключу
                SharedPreferences sharedPreferences = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                // Timer settings are read from a preferences file named after the selected device,
                // so each device keeps its own. A device that was never saved gets 0 and false.
                bundle.putInt("timers_unlimited",sharedPreferences.getInt("switch_timers_isUnlimited",0));
                // дни недели таймера 1 битами
                int timer_day_numder = 0;
                // The days are stored as bits, Monday 1 up to Sunday 64. Monday, Wednesday and
                // Sunday give 1+4+64 = 69, and the largest value is 127.
                if (sharedPreferences.getBoolean("switch_timer1_monday",false)) timer_day_numder += 1;
                if (sharedPreferences.getBoolean("switch_timer1_tuesday",false)) timer_day_numder += 2;
                if (sharedPreferences.getBoolean("switch_timer1_wednesday",false)) timer_day_numder += 4;
                if (sharedPreferences.getBoolean("switch_timer1_thursday",false)) timer_day_numder += 8;
                if (sharedPreferences.getBoolean("switch_timer1_friday",false)) timer_day_numder += 16;
                if (sharedPreferences.getBoolean("switch_timer1_saturday",false)) timer_day_numder += 32;
                if (sharedPreferences.getBoolean("switch_timer1_sunday",false)) timer_day_numder += 64;
                bundle.putInt("timer1_day", timer_day_numder);
                // дни недели таймера 2 битами
                timer_day_numder = 0;
                if (sharedPreferences.getBoolean("switch_timer2_monday",false)) timer_day_numder += 1;
                if (sharedPreferences.getBoolean("switch_timer2_tuesday",false)) timer_day_numder += 2;
                if (sharedPreferences.getBoolean("switch_timer2_wednesday",false)) timer_day_numder += 4;
                if (sharedPreferences.getBoolean("switch_timer2_thursday",false)) timer_day_numder += 8;
                if (sharedPreferences.getBoolean("switch_timer2_friday",false)) timer_day_numder += 16;
                if (sharedPreferences.getBoolean("switch_timer2_saturday",false)) timer_day_numder += 32;
                if (sharedPreferences.getBoolean("switch_timer2_sunday",false)) timer_day_numder += 64;
                bundle.putInt("timer2_day", timer_day_numder);
                // дни недели таймера 3 битами
                timer_day_numder = 0;
                if (sharedPreferences.getBoolean("switch_timer3_monday",false)) timer_day_numder += 1;
                if (sharedPreferences.getBoolean("switch_timer3_tuesday",false)) timer_day_numder += 2;
                if (sharedPreferences.getBoolean("switch_timer3_wednesday",false)) timer_day_numder += 4;
                if (sharedPreferences.getBoolean("switch_timer3_thursday",false)) timer_day_numder += 8;
                if (sharedPreferences.getBoolean("switch_timer3_friday",false)) timer_day_numder += 16;
                if (sharedPreferences.getBoolean("switch_timer3_saturday",false)) timer_day_numder += 32;
                if (sharedPreferences.getBoolean("switch_timer3_sunday",false)) timer_day_numder += 64;
                bundle.putInt("timer3_day", timer_day_numder);
                // установка настроек фрагмента времени
                bundle.putInt("timer1_hour",sharedPreferences.getInt("int_timer1_hour",0));
                bundle.putInt("timer2_hour",sharedPreferences.getInt("int_timer2_hour",0));
                bundle.putInt("timer3_hour",sharedPreferences.getInt("int_timer3_hour",0));
                bundle.putInt("timer1_minute",sharedPreferences.getInt("int_timer1_minute",0));
                bundle.putInt("timer2_minute",sharedPreferences.getInt("int_timer2_minute",0));
                bundle.putInt("timer3_minute",sharedPreferences.getInt("int_timer3_minute",0));
                // The on switches are passed as ints, 1 or 0.
                bundle.putInt("timer1_on",sharedPreferences.getBoolean("switch_timer1_on",false)?1:0);
                bundle.putInt("timer2_on",sharedPreferences.getBoolean("switch_timer2_on",false)?1:0);
                bundle.putInt("timer3_on",sharedPreferences.getBoolean("switch_timer3_on",false)?1:0);
                // установка параметров фрагменту таймеров
                timers.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                // Replacing under the TIMERS_FRAGMENT tag is what lets onClickList find and hide
                // this fragment later.
                fragmentTransaction.replace(R.id.fragment_container_timers, timers, "TIMERS_FRAGMENT");
                fragmentTransaction.commit();
            }
            else {
                // перейти к таймерам
                Intent intent = new Intent(this, TimersActivity.class);
                // создание intent из настроек
                Intent intent2 = TimersActivity.preferencesToIntent(getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE));
                // если не созданы настройки то
                if (intent2 == null) intent2 = TimersActivity.createIntent();
                // запомнить
                if (intent2 != null) {
                    // The extras come from the stored preferences, or from createIntent when none
                    // exist. The theme flag is added only together with them.
                    intent.putExtras(intent2);
                    // тема
                    intent.putExtra("state_contrast_theme", getSharedPreferences("user", MODE_PRIVATE).getBoolean("state_contrast_theme", false));
                }
                // показать
                if (resultTimers != null) {
                    // If the launcher has not been assigned yet, the click does nothing.
                    resultTimers.launch(intent);
                }
            }
        }
    }


    ActivityResultLauncher<Intent> resultTimers;

    /**
     * This follows the same pattern as onClickTimer: the effect goes on size, and setup opens on
     * release.
     */
    private void onClickSetup(View button, View size) {
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownButton(size);
            } else if (action == MotionEvent.ACTION_UP) {
                pressUpButton(size);
                viewSetup();
            }
            return false;
        });
    }

}
