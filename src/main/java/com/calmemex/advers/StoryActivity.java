/*
 * Shows a month-by-month list of stored event records, each a unix time in seconds with an event
 * code, and writes incoming records into numbered SharedPreferences slots. The static writer
 * methods fill the first free slot, skip duplicates and raise isNewData. While the screen is
 * visible, a one-second timer sees that flag, rebuilds an intent from the slots with
 * preferencesToIntent and reloads storyArray. viewStory then keeps the records of the selected
 * month, sorts them newest first and builds adapter rows, with a date header before each new day.
 * Month buttons move the selected month back by up to five months and forward no later than the
 * current month.
 */
package com.calmemex.advers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

//расчет структуры unix секунд, дней недели, месяцев


@SuppressWarnings({"FieldCanBeLocal", "unused", "MismatchedQueryAndUpdateOfCollection"})
public class StoryActivity extends AppCompatActivity {

  // Number of record slots, 8 * 1024 = 8192. It sizes both record arrays and bounds every scan
  // over the "story_unix"/"story_code" preference keys, which are indexed 0 to 8191.
  static final int STORY_MAX = 8*1024;

  // Row map keys for the SimpleAdapter built in viewStory, bound in that order to text_time,
  // text1, text2 and img. Header rows set only DESCRIPTION, and event rows set TITLE, TIME and
  // ICON.
  private static final String DESCRIPTION = "description";
  private static final String TITLE = "catname";
  private static final String TIME = "time";
  private static final String ICON = "icon";

  public static final String BROADCAST_ACTION ="com.calmemex.advers.StoryActivity";
  static SimpleAdapter adapterList;
  private HorizontalScrollView scrollDays;
  private ToggleButton[] btnDays;
  // Holds the preferences last passed to preferencesToIntent. It stays null until that method has
  // run, and until then the polling timer and onClickClear do nothing.
  public static SharedPreferences sPrefClear;
  // Replaced by the polling timer with the intent rebuilt from the preference slots.
  Intent intentAll; // intentToSetting
  Timer mTimer;
  CircularSeekBar seekLoading;
  // True between onStart and onStop, so the polling timer reloads only while the screen is
  // visible.
  public static boolean isAction;
  // Static so the static writer methods and onClickClear can signal a change without an activity
  // instance; the polling timer clears it when it reloads.
  public static boolean isNewData = false;
  ArrayList<Entry> arrayData = new ArrayList<>();
  // calendarMonth is the month being shown and is moved by the month buttons. calendarNow keeps
  // the creation time and caps navigation.
  Calendar calendarMonth =  Calendar.getInstance();
  Calendar calendarNow = Calendar.getInstance();

  private int modeStory;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Objects.requireNonNull(getSupportActionBar()).hide();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    setContentView(R.layout.activity_story);
    // Runs after the flags set above. setSystemUiVisibility replaces the whole flag value, so in
    // day or night mode the HIDE_NAVIGATION flag set earlier is dropped.
    setTheme();
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // The order matters: viewCreated allocates storyArray, intentToStory fills it, viewStory reads
    // it, and viewDays must fill btnDays before setDays uses it.
    viewCreated();
    intentToStory(getIntent());
    viewStory();
    viewMonth();
    viewDays();
    setDays();
    intentAll = getIntent();
    setHandler();
  }

  //------------------------------------
  @Override
  public void onStart(){
    super.onStart();
    isAction = true;
  }

  @Override
  public void onStop(){
    super.onStop();
    isAction = false;
  }

  //-------------------------------------
  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Stops the polling timer. The timer started in setDays cancels itself after it runs once.
    if(mTimer!=null) {
      mTimer.cancel();
    }
  }

  //------------------------------------
  @Override
  protected void  onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
//--------------------------------------
  }

  //----------------------
  private void setHandler(){
    // Cancels any earlier timer so only one polling task runs per activity.
    if(mTimer!=null)
      mTimer.cancel();
    mTimer = new Timer();
    TimerTask mTimerTask = new TimerTask() {
      @Override
      public void run() {
        // Runs on the timer thread. The flag is cleared before the reload, so a write that arrives
        // during the reload sets it again and is picked up on the next tick.
        if(isAction && isNewData){
          isNewData = false;
          if(sPrefClear != null) {
            // If this returns null, intentToStory catches the exception from the null intent, and
            // storyArray keeps its previous records.
            intentAll = preferencesToIntent(sPrefClear);
            // The view updates are posted to the UI thread because the timer thread may not touch
            // views.
            runOnUiThread(() -> {
              Log.i("StoryActivity", "handlerStory, intentToStory...");
              intentToStory(intentAll);
              Log.i("StoryActivity", "handlerStory, intentToStory ok");
              Log.i("StoryActivity", "handlerStory, viewStory...");
              viewStory();
              Log.i("StoryActivity", "handlerStory, viewStory ok");
              viewMonth();
              viewDays();
              setDays();
            });
          }
        }
      }
    };
    // First check after 100 ms, then one check every 1000 ms, so new records show within about a
    // second.
    mTimer.schedule(mTimerTask, 100, 1000);
  }

  //---------------------------------
  public void onClickCancel(View v) {
    finish();
  }

  //---------------------------------
  public void onClickClear(View v) {
    if(sPrefClear!=null){
      SharedPreferences.Editor ed = sPrefClear.edit();
      for(int x=0;x<STORY_MAX;x++){
        // Marks all 8192 slots free by setting unix to -1 and leaves the code keys as they are.
        // The writers treat unix -1 as a free slot, and preferencesToIntent stops reading there,
        // so the list becomes empty.
        ed.putLong("story_unix" + x, -1);
      }
      ed.apply();
      // The polling timer reloads this screen's list from the cleared slots.
      isNewData = true;
      // Sends an implicit broadcast with the reload_story flag to the MainActivity action string
      // so that screen can reload its records as well.
      Intent intent = new Intent("com.calmemex.advers.MainActivity");
      intent.putExtra("reload_story", true);
      sendBroadcast(intent);
    }
  }

  //-------------------------------------
   public void viewDays(){
    // The array is sized 32 so each index is the day number 1 to 31. Index 0 stays null.
    btnDays = new ToggleButton[32];
    btnDays[1] = (ToggleButton) findViewById(R.id.btn_day_1);
    btnDays[2] = (ToggleButton) findViewById(R.id.btn_day_2);
    btnDays[3] = (ToggleButton) findViewById(R.id.btn_day_3);
    btnDays[4] = (ToggleButton) findViewById(R.id.btn_day_4);
    btnDays[5] = (ToggleButton) findViewById(R.id.btn_day_5);
    btnDays[6] = (ToggleButton) findViewById(R.id.btn_day_6);
    btnDays[7] = (ToggleButton) findViewById(R.id.btn_day_7);
    btnDays[8] = (ToggleButton) findViewById(R.id.btn_day_8);
    btnDays[9] = (ToggleButton) findViewById(R.id.btn_day_9);
    btnDays[10] = (ToggleButton) findViewById(R.id.btn_day_10);
    btnDays[11] = (ToggleButton) findViewById(R.id.btn_day_11);
    btnDays[12] = (ToggleButton) findViewById(R.id.btn_day_12);
    btnDays[13] = (ToggleButton) findViewById(R.id.btn_day_13);
    btnDays[14] = (ToggleButton) findViewById(R.id.btn_day_14);
    btnDays[15] = (ToggleButton) findViewById(R.id.btn_day_15);
    btnDays[16] = (ToggleButton) findViewById(R.id.btn_day_16);
    btnDays[17] = (ToggleButton) findViewById(R.id.btn_day_17);
    btnDays[18] = (ToggleButton) findViewById(R.id.btn_day_18);
    btnDays[19] = (ToggleButton) findViewById(R.id.btn_day_19);
    btnDays[20] = (ToggleButton) findViewById(R.id.btn_day_20);
    btnDays[21] = (ToggleButton) findViewById(R.id.btn_day_21);
    btnDays[22] = (ToggleButton) findViewById(R.id.btn_day_22);
    btnDays[23] = (ToggleButton) findViewById(R.id.btn_day_23);
    btnDays[24] = (ToggleButton) findViewById(R.id.btn_day_24);
    btnDays[25] = (ToggleButton) findViewById(R.id.btn_day_25);
    btnDays[26] = (ToggleButton) findViewById(R.id.btn_day_26);
    btnDays[27] = (ToggleButton) findViewById(R.id.btn_day_27);
    btnDays[28] = (ToggleButton) findViewById(R.id.btn_day_28);
    btnDays[29] = (ToggleButton) findViewById(R.id.btn_day_29);
    btnDays[30] = (ToggleButton) findViewById(R.id.btn_day_30);
    btnDays[31] = (ToggleButton) findViewById(R.id.btn_day_31);
  }

  //-------------------------------------
  public void setDays(){
    // The month is passed zero-based, as Calendar.MONTH returns it.
    int numDays = getMaxDaysInMonth(calendarMonth.get(Calendar.MONTH), calendarMonth.get(Calendar.YEAR));
    for(int x=1;x<=numDays;x++){
      if(x< btnDays.length && btnDays[x]!=null) {
        btnDays[x].setVisibility(View.VISIBLE);
        btnDays[x].setChecked(true);
      }
    }
    // Hides and unchecks the buttons past the month's length; for February 2023, that is days 29
    // to 31.
    for(int x=numDays+1;x<=31;x++){
      if(x< btnDays.length && btnDays[x]!=null) {
        btnDays[x].setVisibility(View.GONE);
        btnDays[x].setChecked(false);
      }
    }
    // Runs once: the task first fires after 500 ms and cancels its own timer on the UI thread, so
    // the 1000 ms period never repeats. Scrolling to x = 10000 moves the day row to its right end,
    // since the scroll position is limited to the content width.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        runOnUiThread(() -> {
          scrollDays.smoothScrollTo(10000, 0);
          timer.cancel();
          timer.purge();
        });
      }
    }, 500, 1000);
  }

  //-------------------------------------
  public static int getMaxDaysInMonth(int month, int year) {
    Calendar monthStart = Calendar.getInstance();
    monthStart.set(Calendar.DAY_OF_MONTH, 1);
    monthStart.set(Calendar.MONTH, month + 1);
    monthStart.set(Calendar.YEAR, year);
    // Calling get normalises the lenient fields, so a month of 12 becomes January of the next
    // year. Setting day 0 then gives the last day of the month asked for. Example: month 1 and
    // year 2024 become March 1, 2024, then day 0 is February 29, so the result is 29.
    monthStart.set(Calendar.DAY_OF_MONTH, monthStart.get(Calendar.DAY_OF_MONTH) - 1);
    return monthStart.get(Calendar.DAY_OF_MONTH);
  }

  //-------------------------------------
  public void viewMonth(){
    TextView monthText = (TextView) findViewById(R.id.story_month);
    // "LLLL" gives the standalone full month name, formatted in the default locale.
    String month  = new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime());
    monthText.setText(month);
  }

  //----------------------------------
  public void onClickMonthBack(View view) {
    // Counts months as 12 * year + month so the comparison works across year boundaries. Example:
    // if now is March 2024 (24290), going back is allowed while the gap is under 5, so the
    // earliest month shown is October 2023 (24285).
    int nowNum = (12 * calendarNow.get(Calendar.YEAR)) +  calendarNow.get(Calendar.MONTH);
    int monthNum = (12 * calendarMonth.get(Calendar.YEAR)) + calendarMonth.get(Calendar.MONTH);
    if(nowNum - monthNum < 5) {
      TextView monthText = (TextView) findViewById(R.id.story_month);
      calendarMonth.add(Calendar.MONTH, -1);
      String month = new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime());
      monthText.setText(month);
      // Only re-filters the records already held in storyArray; nothing is read again from
      // preferences.
      setDays();
      viewStory();
    }
  }

  //----------------------------------
  public void onClickMonthNext(View view) {
    int nowNum = 12 *  calendarNow.get(Calendar.YEAR) + calendarNow.get(Calendar.MONTH);
    int monthNum = 12 *  calendarMonth.get(Calendar.YEAR) + calendarMonth.get(Calendar.MONTH);
    // Forward navigation stops at the current month.
    if(monthNum < nowNum) {
      TextView monthText = (TextView) findViewById(R.id.story_month);
      calendarMonth.add(Calendar.MONTH, +1);
      String month = new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime());
      monthText.setText(month);
      setDays();
      viewStory();
    }
  }

  //----------------------------------
  private ListView listStory;
  // Static row list shared with the adapter. It is cleared and refilled by each viewStory call.
  private static ArrayList<HashMap<String, Object>> mCatList;
  private static int startPointStory;

  // The arrays are allocated with null entries. intentToStory fills storyArray, and viewStory
  // fills storyDayArray before either array is read.
  public void viewCreated(){
    modeStory = -1;
    storyArray = new StoryArray[STORY_MAX];
    startPointStory = 0;
    storyDayArray = new StoryArray[STORY_MAX];
    mCatList = new ArrayList<>();
    listStory = (ListView) findViewById(R.id.list_story);
    scrollDays = (HorizontalScrollView) findViewById(R.id.scroll_days);
  }

  //--------------------------------------
  public static void  oldProtocolStoryToPreferences(SharedPreferences sPref, int strStory[]){
    SharedPreferences.Editor ed = sPref.edit();
    Calendar calendar = Calendar.getInstance();

    for(int x=0;x<16;x++) {
      long numUnix;
      if(strStory[1+x]==0 && strStory[2+x]==0 && strStory[3+x]==0 && strStory[4+x]==0) break;
      int week = strStory[1+x] >> 5;
      int hour = strStory[1+x] & 31;
      int minut = strStory[2+x];
      int code = strStory[4+x]; x+=3;
      // Maps Calendar's Sunday = 1 … Saturday = 7 to Monday = 0 … Sunday = 6.
      int todayNum = calendar.get(Calendar.DAY_OF_WEEK);
      if(todayNum <= 1) todayNum = 6;
      else todayNum -= 2;
      // Puts the record on the most recent matching weekday, today or earlier. Example: on
      // Wednesday (2), week 4 (Friday) gives 2 - 7 = -5, which is last Friday. The calendar is not
      // reset between records, so a later record's offset is measured from the date the earlier
      // record moved it to.
      int deltaDay = week - todayNum;
      if(week > todayNum) deltaDay -= 7;
      calendar.add(Calendar.DAY_OF_MONTH, deltaDay);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE,minut);
      calendar.set(Calendar.SECOND,0);
      numUnix = calendar.getTimeInMillis()/1000;
      Log.e("StoryActivity", "OLD STORY DELTA " + deltaDay);
      Log.e("StoryActivity", "OLD STORY HOUR " + hour);
      Log.e("StoryActivity", "OLD STORY MINUTE " + minut);
      Log.e("StoryActivity", "OLD STORY WEEK " + week);
      Log.e("StoryActivity", "OLD STORY WEEKDAY " + todayNum);
      Log.e("StoryActivity", "OLD STORY DATE " + 5);
      // Slots are filled in order, and the first slot with unix -1 is free. A slot with the same
      // unix and code means the record is already stored, so nothing is written. Each record is
      // applied at once, so the next record of the packet sees its slot taken.
      for(int c=0;c<STORY_MAX;c++) {
        // If all 8192 slots are taken and none matches, the loop ends without writing, and the
        // record is not stored.
        long unixPref = sPref.getLong("story_unix" + c, -1);
        if(unixPref == -1){
          Log.i("StoryActivity", "oldProtocolStoryToPreferences, unix:" + numUnix + ", code:" + code);
          ed.putLong("story_unix" + c, numUnix);
          ed.putInt("story_code" + c, code);
          ed.apply();
          isNewData = true;
          break;
        }
        int codePref = sPref.getInt("story_code" + c, -1);
        if(unixPref == numUnix && codePref == code) {
          break;
        }
      }
    }

    ed.apply();
  }

  //-------------------------------------
  public static void  newProtocolStoryToPreferences(SharedPreferences sPref, long numUnix, int code){
    SharedPreferences.Editor ed = sPref.edit();
    boolean isFill = false;
    for(int c=0;c<STORY_MAX;c++) {
      long unixPref = sPref.getLong("story_unix" + c, -1);
      if(unixPref == -1 ){
        Log.i("StoryActivity", "newProtocolStoryToPreferences, unix:" + numUnix + ", code:" + code);
        ed.putLong("story_unix" + c, numUnix);
        ed.putInt("story_code" + c, code);
        isFill = true;
        isNewData = true;
        break;
      }
      int codePref = sPref.getInt("story_code" + c, -1);
      if(unixPref == numUnix && codePref == code) {
        isFill = true;
        Log.i("StoryActivity", "newProtocolStoryToPreferences is use, unix:" + numUnix + ", code:"
            + code + ", time:" + new Date(numUnix*1000).toString());
        break;
      }
    }
    if(!isFill) {
      // Reads the last slot, 8191, which equals STORY_MAX - 1, to log its date when no slot could
      // be used.
      long unixPref = sPref.getLong("story_unix" + 8191, -1);
      Log.e("StoryActivity", "newProtocolStoryToPreferences is full, last unix date:" + new Date(unixPref*1000).toString());
    }

    ed.apply();
  }

  //-------------------------------------
  private static class StoryArray {
    public StoryArray() {
    }

    public long unix = -1;
    public int week = -1;
    public int hour = -1;
    public int minute = -1;
    public int code = -1;
  }
  public static StoryArray[] storyArray;
  private static StoryArray[] storyDayArray;

  // Reads the parallel extras story_unix_array and story_code_array, resets all 8192 entries, then
  // packs each record with unix > 0 and a matching code index from index 0 onward. It also derives
  // the weekday, hour and minute in the local time zone. Missing extras or a null intent throw
  // before the reset and are caught and logged.
  public void intentToStory(Intent intent){
    try {
      int shet = 0;
      Bundle bundle = intent.getExtras();
      long unix[] = bundle.getLongArray("story_unix_array");
      int code[] =  bundle.getIntArray("story_code_array");
      for(int x=0;x<STORY_MAX;x++) {
        storyArray[x] = new StoryArray();
      }
      for(int x=0;x<unix.length;x++) {
        // The arrays from preferencesToIntent are always 8192 long with zeros after the last
        // record, and this test skips those zeros.
        if(unix[x]>0 && x<code.length) {
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(unix[x]*1000);
//------
          int todayNum = calendar.get(Calendar.DAY_OF_WEEK);
          if(todayNum <= 1) todayNum = 6;
          else  todayNum -= 2;
          int todayMonth = calendar.get(Calendar.MONTH)+1;
//------
          Log.i("StoryActivity", "intentToStory, unix:" + unix[x] + ", code:" + code[x]);
          storyArray[shet].unix = unix[x];
          storyArray[shet].week = todayNum;
          storyArray[shet].hour = calendar.get(Calendar.HOUR_OF_DAY);
          storyArray[shet].minute = calendar.get(Calendar.MINUTE);
          storyArray[shet].code = code[x];
          shet++;
          if(shet >= storyArray.length) return;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("StoryActivity", "intentToStory, exception: " + e);
    }
  }

  //-------------------------------------
  public static Intent preferencesToIntent(SharedPreferences sPref){
    sPrefClear = sPref;
    try {
      int c = 0;
      long unix[] = new long[STORY_MAX];
      int code[] = new int[STORY_MAX];
      Intent intent = new Intent();
      for(int x=0;x<STORY_MAX;x++) {
        long unixPref = sPref.getLong("story_unix" + x, -1);
        if(unixPref == -1) break;
        int codePref = sPref.getInt("story_code" + x, -1);
        Log.i("StoryActivity", "Story, preferencesToIntent, unix:" + unixPref + ", code:" + codePref + ", x:" + x);
        if(codePref == -1) break;
        unix[c] = unixPref;
        code[c] = codePref; c++;
        if(c >= STORY_MAX) break;
      }

      intent.putExtra("story_unix_array",unix);
      intent.putExtra("story_code_array",code);
      return intent;

    } catch (Exception e) {
      e.printStackTrace();
      Log.e("StoryActivity", "preferencesToIntent, exception: " + e);
    }
    return null;
  }

  // listView-----------------------------
  private void viewStory() {
    // Thirteen labels indexed by event code 0 to 12. The images array below is parallel to it and
    // must stay the same length.
    String [] categories = {getString(R.string.story_0), getString(R.string.story_1), getString(R.string.story_2),
        getString(R.string.story_3), getString(R.string.story_4),getString(R.string.story_5),
        getString(R.string.story_6), getString(R.string.story_7), getString(R.string.story_8),
        getString(R.string.story_9), getString(R.string.story_10),getString(R.string.story_11),
        getString(R.string.story_12)};

    int images[] = {R.drawable.story_image_power_green, R.drawable.story_start, R.drawable.story_stop, R.drawable.story_blow, R.drawable.story_start, 
        R.drawable.heating_active_icon, R.drawable.heating_active_icon, R.drawable.heating_inactive_icon, R.drawable.story_blow, 
        R.drawable.heating_inactive_icon, R.drawable.story_blow, R.drawable.active_pump_icon, R.drawable.story_setup};

    // Twelve month names indexed by the zero-based Calendar.MONTH.
    String [] numDating = {getString(R.string.story_month0), getString(R.string.story_month1), getString(R.string.story_month2),
        getString(R.string.story_month3), getString(R.string.story_month4), getString(R.string.story_month5),
        getString(R.string.story_month6), getString(R.string.story_month7), getString(R.string.story_month8),
        getString(R.string.story_month9), getString(R.string.story_month10), getString(R.string.story_month11)};
    String [] dainingWeek = {getString(R.string.story_mo), getString(R.string.story_tu), getString(R.string.story_we),
        getString(R.string.story_th), getString(R.string.story_fr), getString(R.string.story_sa),
        getString(R.string.story_su)};

    for(int x=0;x<STORY_MAX;x++) {
      storyDayArray[x] = new StoryArray();
    }
    int shet = 0;
    // Keeps only the records whose local month and year match calendarMonth, packed from index 0;
    // shet ends as their count.
    for(int x=0;x<STORY_MAX;x++) {
      if(storyArray[x].unix>0){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(storyArray[x].unix*1000);
        if(calendar.get(Calendar.MONTH) == calendarMonth.get(Calendar.MONTH)
            && calendar.get(Calendar.YEAR) == calendarMonth.get(Calendar.YEAR)) {
          storyDayArray[shet].unix = storyArray[x].unix;
          storyDayArray[shet].week = storyArray[x].week;
          storyDayArray[shet].hour = storyArray[x].hour;
          storyDayArray[shet].minute = storyArray[x].minute;
          storyDayArray[shet].code = storyArray[x].code;
          shet++;
          if(shet >= storyDayArray.length) break;
        }
      }
    }
    // Sorts newest first, which the day grouping below needs.
    bubbleSorterStory(shet);

    if(mCatList != null)mCatList.clear();
    
    // Starting at -1 forces a header for the first record. After that, a header is added each time
    // the day of the month changes. Example: records on the 14th at 18:05 and 09:10 and on the 3rd
    // at 07:00 give the rows "14 <month>", 18:05, 09:10, "3 <month>", 07:00.
    int dayNum = -1;
    for(int x=0;x<shet;x++) {
      //----------------------
      Calendar dayCalendar = Calendar.getInstance();
      dayCalendar.setTimeInMillis(storyDayArray[x].unix*1000);
      if(dayCalendar.get(Calendar.DAY_OF_MONTH) != dayNum) {
        dayNum = dayCalendar.get(Calendar.DAY_OF_MONTH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(storyDayArray[x].unix*1000);
        int todayDate = calendar.get(Calendar.DAY_OF_MONTH);
        String dataGenerateStr = Integer.toString(todayDate);
        int todayMonth = calendar.get(Calendar.MONTH);
        if(todayMonth < 12)  dataGenerateStr += " " + numDating[todayMonth];
        HashMap<String, Object> map = new HashMap<>();
        map.put(DESCRIPTION, dataGenerateStr);
        if(mCatList != null)
          mCatList.add(map);
      }
      
      String timeStr = timeToString(storyDayArray[x].hour, storyDayArray[x].minute);

      // Codes 0 to 12 get their own label and icon. Codes 13 to 127 get an empty title and the
      // icon for code 0. Codes 128 and above are shown as a fault numbered code - 128, so 131
      // becomes fault 3.
      if(storyDayArray[x].code < 128) {
          HashMap<String, Object> map = new HashMap<>();
          if(storyDayArray[x].code < 13) map.put(TITLE, categories[storyDayArray[x].code ]);
          else map.put(TITLE, "");
          map.put(TIME, timeStr);
          if(storyDayArray[x].code < 13) map.put(ICON, images[storyDayArray[x].code]);
          else map.put(ICON, images[0]);
          if(mCatList != null) mCatList.add(map);
      }
      else {
          HashMap<String, Object> map = new HashMap<>();
          map.put(TITLE, getString(R.string.story_fault) + (storyDayArray[x].code-128));
          map.put(TIME, timeStr);
          map.put(ICON, R.drawable.dark_alert_icon);
          if(mCatList != null) mCatList.add(map);
      }
    }

    if(listStory!= null) {
      adapterList = new SimpleAdapter(
          this, mCatList, R.layout.list_data,
          new String[]{TIME, TITLE, DESCRIPTION, ICON},
          new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img}
      );
      // Saves the list's scroll state before the adapter is replaced and restores it afterwards,
      // so the reload each second does not jump back to the top.
      Parcelable state = listStory.onSaveInstanceState();

      listStory.setAdapter(adapterList);
      listStory.onRestoreInstanceState(state);
      // добавляем обработчик нажатия на пункт списка
      listStory.setOnItemClickListener(new DrawerItemClickListener());
      listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
    }
  }

  //-------------------------------------
  private void toSwapStory(int a, int b){
    StoryArray temp = storyDayArray[a];
    storyDayArray[a] = storyDayArray[b];
    storyDayArray[b] = temp;
  }
  //-------------------------------------
  public void bubbleSorterStory(int length) {
    for(int i=length-1; i>=1; i--) {
      for(int j=0; j<i; j++) {
        if(storyDayArray[j].unix < storyDayArray[j+1].unix) toSwapStory(j, j+1);
      }
    }
  }
  // обработчик нажатия элементов списка
  private static class DrawerItemClickListener implements ListView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
  }

  private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      // Returning true marks the long press as handled.
      return true;
    }
  }

  //---------------------------
  private String timeToString(int hour, int minut){
    if(Control.is12H) {
      if(hour >= 12){
        return String.format(getString(R.string.timerTime), (hour > 12 ? hour - 12 : hour), minut) + "pm";
      }
      else return String.format(getString(R.string.timerTime), (hour == 0 ? 12 : hour), minut) + "am";
    }
    return String.format(getString(R.string.timerTime), hour, minut);
  }

  //------------------------------------
  public void setTheme() {
    // Night mode makes the system bars visible, and day mode asks for a light status bar. Any
    // other mode leaves the flags unchanged.
    int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    switch (nightModeFlags) {
      case Configuration.UI_MODE_NIGHT_YES:
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        break;
      case Configuration.UI_MODE_NIGHT_NO:
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        break;
    }
  }
  //------------------------------------
}
