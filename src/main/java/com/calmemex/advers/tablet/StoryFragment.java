/*
 * Shows a month-by-month history of timestamped event codes kept in SharedPreferences as numbered
 * slot pairs story_unix<i> and story_code<i>. The static writers put each incoming record into the
 * first free slot unless the same unix and code are already stored, and set isNewData when they
 * write. preferencesToBundle reads the slots back into two parallel arrays, bundleToStory decodes
 * them into storyArray, and viewStory keeps the selected month, sorts it newest first and builds
 * list rows with date headers. While the fragment is started, a one-second timer watches isNewData
 * and repeats that reload on the UI thread.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Control;
import com.calmemex.advers.MyApplication;
import com.calmemex.advers.R;
import com.github.mikephil.charting.data.Entry;
import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most story state is static, so the static writers and preferencesToBundle can be called without
 * an instance, and the timer and the clear button share it with the current view.
 */
public class StoryFragment extends Fragment {
public final static String BROADCAST_ACTION = "com.calmemex.advers.tablet.StoryFragment";
private static final String LOG = "StoryFragment";

/**
 * Number of preference slots scanned and the length of both story arrays and of the bundle arrays.
 */
static final int STORY_MAX = 1024;
private int modeStory;
/**
 * Decoded events packed from index 0 by bundleToStory; entries past the last event keep unix -1.
 */
public static StoryArray[] storyArray;
/**
 * Events of the displayed month only, rebuilt by viewStory and sorted newest first.
 */
private static StoryArray[] storyDayArray;

/**
 * Rows for the list: a date header holds only DESCRIPTION, an event row holds TITLE, TIME and
 * ICON.
 */
private static ArrayList<HashMap<String, Object>> mCatList;
static SimpleAdapter adapterList;

Bundle bundle;
/**
 * Set by preferencesToBundle; stays null until that has run, in which case the timer reload and
 * the clear button do nothing.
 */
public static SharedPreferences sPrefClear;

/**
 * calendarMonth is the month on screen and moves with the arrows; calendarNow is fixed at creation
 * and bounds that movement.
 */
Calendar calendarMonth = Calendar.getInstance();
Calendar calendarNow = Calendar.getInstance();

/**
 * Map keys that the SimpleAdapter in viewStory binds to the row's time, title, description and
 * icon views.
 */
private final static String TITLE = "catname";
private final static String DESCRIPTION = "description";
private final static String TIME = "time";
private final static String ICON = "icon";

/**
 * isAction is true only between onStart and onStop; isNewData is raised by the writers and cleared
 * by the timer when it reloads.
 */
public static boolean isAction = false;
public static boolean isNewData = false;
private static int startPointStory;
private HorizontalScrollView scrollDays;
private ListView listStory;

/**
 * Indexed by day of month, 1 to 31; index 0 is never filled.
 */
private ToggleButton[] btnDays;

public StoryFragment() {
}

/**
 * Keeps the given activity; onCreateView falls back to getActivity() when this is null.
 */
public StoryFragment(android.app.Activity activity) {
this.activity = activity;
}

Activity activity;
Intent intentAll;
View rootView;


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
rootView = inflater.inflate(R.layout.fragment_story, container, false);
if(activity == null){ activity = getActivity(); }

getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
}
}

// Must run before bundleToStory and viewStory, because it allocates the arrays they index.
viewCreated();

// Arguments are expected in the form preferencesToBundle builds: story_unix_array and
// story_code_array.
Bundle bundleIntent = getArguments();
if(bundleIntent != null){
bundleToStory(bundleIntent);
}

viewStory();
viewMonth();
// viewDays fills btnDays, which setDays reads, so this order is needed.
viewDays();
setDays();

intentAll = getActivity().getIntent();
setHandler();
return rootView;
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

Timer mTimer;
/**
 * Any earlier timer is cancelled first so only one poller runs. The task runs on the timer's
 * thread and only reads the flags there; the rebuild of the story arrays and views is posted to
 * the UI thread.
 */
private void setHandler() {
if(mTimer != null){mTimer.cancel();}
mTimer = new Timer();
TimerTask interval = new TimerTask() {
@Override
public void run() {
if (isAction) {
if (isNewData){
// Cleared before the reload, so a write that lands during the reload raises it again and is picked
// up on the next tick.
isNewData = false;
if(sPrefClear != null){
bundle = preferencesToBundle(sPrefClear);
// bundleToStory and the view updates run on the UI thread, which also reads the story arrays.
getActivity().runOnUiThread(() -> {
Log.i(LOG, "handlerStory, intentToStory...");
bundleToStory(bundle);
Log.i(LOG, "handlerStory, intentToStory ok");
Log.i(LOG, "handlerStory, viewStory...");
viewStory();
Log.i(LOG, "handlerStory, viewStory ok");

viewMonth();
viewDays();
setDays();
});
}
}
}
}
};
// First check after 100 ms, then every 1000 ms.
mTimer.schedule(interval, 100, 1000);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
super.onViewCreated(view, savedInstanceState);

ImageButton iconBack = (ImageButton) view.findViewById(R.id.icon_back_fragment_story);
ImageButton iconMonthBack = (ImageButton) view.findViewById(R.id.story_month_left_fragment_story);
ImageButton iconMonthNext = (ImageButton) view.findViewById(R.id.story_month_right_fragment_story);
ImageButton iconClear = (ImageButton) view.findViewById(R.id.icon_clear_fragment_story);

iconBack.setOnClickListener(v -> onClickCancel());
iconMonthBack.setOnClickListener(v -> onClickMonthBack());
iconMonthNext.setOnClickListener(v -> onClickMonthNext());
iconClear.setOnClickListener(v -> onClickClear());
}

@Override
public void onDestroy() {
super.onDestroy();
// Stops the polling timer so it does not outlive the fragment.
if(mTimer != null){mTimer.cancel();}
getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
}

/**
 * Looks the 31 toggles up again on each call, replacing the array.
 */
public void viewDays(){
btnDays = new ToggleButton[32];
btnDays[1] = rootView.findViewById(R.id.btn_day_1_fragment_story);
btnDays[2] = rootView.findViewById(R.id.btn_day_2_fragment_story);
btnDays[3] = rootView.findViewById(R.id.btn_day_3_fragment_story);
btnDays[4] = rootView.findViewById(R.id.btn_day_4_fragment_story);
btnDays[5] = rootView.findViewById(R.id.btn_day_5_fragment_story);
btnDays[6] = rootView.findViewById(R.id.btn_day_6_fragment_story);
btnDays[7] = rootView.findViewById(R.id.btn_day_7_fragment_story);
btnDays[8] = rootView.findViewById(R.id.btn_day_8_fragment_story);
btnDays[9] = rootView.findViewById(R.id.btn_day_9_fragment_story);
btnDays[10] = rootView.findViewById(R.id.btn_day_10_fragment_story);
btnDays[11] = rootView.findViewById(R.id.btn_day_11_fragment_story);
btnDays[12] = rootView.findViewById(R.id.btn_day_12_fragment_story);
btnDays[13] = rootView.findViewById(R.id.btn_day_13_fragment_story);
btnDays[14] = rootView.findViewById(R.id.btn_day_14_fragment_story);
btnDays[15] = rootView.findViewById(R.id.btn_day_15_fragment_story);
btnDays[16] = rootView.findViewById(R.id.btn_day_16_fragment_story);
btnDays[17] = rootView.findViewById(R.id.btn_day_17_fragment_story);
btnDays[18] = rootView.findViewById(R.id.btn_day_18_fragment_story);
btnDays[19] = rootView.findViewById(R.id.btn_day_19_fragment_story);
btnDays[20] = rootView.findViewById(R.id.btn_day_20_fragment_story);
btnDays[21] = rootView.findViewById(R.id.btn_day_21_fragment_story);
btnDays[22] = rootView.findViewById(R.id.btn_day_22_fragment_story);
btnDays[23] = rootView.findViewById(R.id.btn_day_23_fragment_story);
btnDays[24] = rootView.findViewById(R.id.btn_day_24_fragment_story);
btnDays[25] = rootView.findViewById(R.id.btn_day_25_fragment_story);
btnDays[26] = rootView.findViewById(R.id.btn_day_26_fragment_story);
btnDays[27] = rootView.findViewById(R.id.btn_day_27_fragment_story);
btnDays[28] = rootView.findViewById(R.id.btn_day_28_fragment_story);
btnDays[29] = rootView.findViewById(R.id.btn_day_29_fragment_story);
btnDays[30] = rootView.findViewById(R.id.btn_day_30_fragment_story);
btnDays[31] = rootView.findViewById(R.id.btn_day_31_fragment_story);
}
/**
 * Shows and checks a toggle for each day of the displayed month and hides and unchecks the rest.
 * For February 2024 getMaxDaysInMonth gives 29, so days 30 and 31 are hidden.
 */
public void setDays(){
int iMaxCount = getMaxDaysInMonth(calendarMonth.get(Calendar.MONTH),calendarMonth.get(Calendar.YEAR));

for(int c=1; c<=iMaxCount; c++){
if(c < btnDays.length){
if(btnDays[c] != null) {
btnDays[c].setVisibility(View.VISIBLE);
btnDays[c].setChecked(true);
}
}
}
for(int c=iMaxCount+1; c<=31; c++){
if(c < btnDays.length){
if(btnDays[c] != null) {
btnDays[c].setVisibility(View.GONE);
btnDays[c].setChecked(false);
}
}
}

// One-shot scroll: 500 ms later it scrolls the strip to x = 10000 toward its right end on the UI
// thread, and the task cancels its own timer on that first run.
Timer mTimerMoveDays = new Timer();
mTimerMoveDays.schedule(new TimerTask() {
@Override
public void run() {
getActivity().runOnUiThread(() -> {
scrollDays.smoothScrollTo(10000, 0);
mTimerMoveDays.cancel();
mTimerMoveDays.purge();
});
}
}, 500, 1000);
}

/**
 * Month is zero-based. The date is moved to day 1 of the following month, then its day is set to
 * 0, which the lenient Calendar rolls back to the last day of the given month. For month 1 of 2023
 * this gives March 1, then February 28, so 28; month 11 rolls into January of the next year and
 * then back to December 31.
 */
public static int getMaxDaysInMonth(int month, int year){
Calendar calendarCheck = Calendar.getInstance();
calendarCheck.set(Calendar.DAY_OF_MONTH, 1);
calendarCheck.set(Calendar.MONTH, month + 1);
calendarCheck.set(Calendar.YEAR, year);
calendarCheck.set(Calendar.DAY_OF_MONTH, calendarCheck.get(Calendar.DAY_OF_MONTH) - 1);
return calendarCheck.get(Calendar.DAY_OF_MONTH);
}
public void viewMonth(){
TextView editText = (TextView) rootView.findViewById(R.id.story_month_fragment_story);
// Standalone month name and year in the default locale.
editText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
}
/**
 * Months are counted as year*12 + month so the gap works across years. Going back is allowed while
 * the gap is under 5, so the earliest month shown is five before the current one: from June the
 * steps reach January, where the gap is 5.
 */
public void onClickMonthBack(){
int iYearNow = calendarNow.get(Calendar.YEAR)*12;
int iMonthNow = iYearNow + calendarNow.get(Calendar.MONTH);

int iYear = calendarMonth.get(Calendar.YEAR)*12;
int iMonth = iYear + calendarMonth.get(Calendar.MONTH);

if((iMonthNow - iMonth) < 5){
TextView editText = (TextView) rootView.findViewById(R.id.story_month_fragment_story);
calendarMonth.add(Calendar.MONTH,-1);
editText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
setDays();
viewStory();
}
}
/**
 * Forward steps stop at the current month.
 */
public void onClickMonthNext(){
int iYearNow = calendarNow.get(Calendar.YEAR)*12;
int iMonthNow = iYearNow + calendarNow.get(Calendar.MONTH);

int iYear = calendarMonth.get(Calendar.YEAR)*12;
int iMonth = iYear + calendarMonth.get(Calendar.MONTH);

if(iMonth < iMonthNow){
TextView editText = (TextView) rootView.findViewById(R.id.story_month_fragment_story);
calendarMonth.add(Calendar.MONTH,1);
editText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
setDays();
viewStory();
}
}

/**
 * The arrays hold only nulls here; bundleToStory fills storyArray with objects.
 */
public void viewCreated(){
modeStory = -1;
storyArray = new StoryArray[STORY_MAX];
startPointStory = 0;
storyDayArray = new StoryArray[STORY_MAX];

mCatList = new ArrayList<>();

listStory = (ListView) rootView.findViewById(R.id.list_story_fragment_story);
scrollDays = (HorizontalScrollView) rootView.findViewById(R.id.scroll_days_fragment_story);
}

/**
 * Values are read from index 1 to 16: up to four records of four values, and a record of all zeros
 * ends the packet. The weekday in the high bits counts Monday as 0.
 */
public static void oldProtocolStoryToPreferences(SharedPreferences sPref, int[] mArrayInput){
SharedPreferences.Editor ed = sPref.edit();


Calendar cCalendar = Calendar.getInstance();
// records of four values: (weekday << 5 | hour), minute, unused, code
for(int i=0; i<=15; i+=4){
int x = i+1;
if(mArrayInput[x] == 0 && mArrayInput[x+1] == 0 && mArrayInput[x+2] == 0 && mArrayInput[x+3] == 0){
break;
}
int iDay = mArrayInput[x] >> 5;
int iHour = mArrayInput[x] & 31;
int iMinute = mArrayInput[x+1];
int iCode = mArrayInput[x+3];

int iWeek = cCalendar.get(Calendar.DAY_OF_WEEK);
// Maps Calendar's Sunday = 1 to 6 and Monday = 2 to 0, matching the record's weekday numbering.
if(iWeek <= 1){ iWeek = 6; } else { iWeek = iWeek - 2;}
int iDays = iDay;
// A weekday later than today's is taken from the previous week. With today Wednesday (2), day 4
// gives 4-2-7 = -5, last Friday; day 0 gives -2, this Monday.
if(iDays > iWeek){
iDays =  iDays - iWeek - 7;
}
else { iDays =  iDays - iWeek; }
// cCalendar is shared by all records, so a later record's weekday and offset are taken from the
// date the previous record left it at.
cCalendar.add(Calendar.DAY_OF_MONTH, iDays);

cCalendar.set(Calendar.HOUR_OF_DAY, iHour);
cCalendar.set(Calendar.MINUTE, iMinute);
cCalendar.set(Calendar.SECOND, 0);
// Seconds are zeroed; leftover milliseconds are dropped by the division.
long iUnix = cCalendar.getTimeInMillis()/1000;

// Scans slots in order and stops at the first free slot (-1) or at one already holding the same
// unix and code. When every slot is taken, nothing is written. Each record is applied at once, so
// the next record of the packet sees its slot taken.
for(int t=0; t<STORY_MAX; t++){
long iUnixStory = sPref.getLong("story_unix" + t, -1);
if(iUnixStory == -1){
Log.i(LOG, "oldProtocolStoryToPreferences, unix:" + iUnix + ", code:" + iCode);
ed.putLong("story_unix" + t, iUnix);
ed.putInt("story_code" + t, iCode);
ed.apply();
isNewData = true;
break;
}
if(iUnixStory == iUnix){
if(sPref.getInt("story_code" + t, -1) == iCode){
break;
}
}
}
}
ed.apply();
}
/**
 * Uses the same first-free-slot or same-unix-and-code scan as the packed form. bIsEquals becomes
 * true on a write or on a duplicate; when neither happens, all STORY_MAX slots are taken, the
 * record is dropped and the last slot's date is logged.
 */
public static void newProtocolStoryToPreferences(SharedPreferences sPref, long iUnix, int iCode){
boolean bIsEquals = false;
SharedPreferences.Editor ed = sPref.edit();
for(int i=0; i<STORY_MAX; i++){
long iUnixStory = sPref.getLong("story_unix" + i, -1);
if(iUnixStory == -1){
Log.i(LOG, "newProtocolStoryToPreferences, unix:" + iUnix + ", code:" + iCode);
ed.putLong("story_unix" + i, iUnix);
ed.putInt("story_code" + i, iCode);
bIsEquals = true;
isNewData = true;
break;
}
if(iUnixStory == iUnix){
if(sPref.getInt("story_code" + i, -1) == iCode) {
Log.i(LOG, "newProtocolStoryToPreferences is use, unix:" + iUnix + ", code:" + iCode + ", time:" + new Date(iUnix*1000).toString());
bIsEquals = true;
break;
}
}
}
if(!bIsEquals){
long lLastUnix = sPref.getLong("story_unix" + (StoryFragment.STORY_MAX-1), -1);
Log.e(LOG, "newProtocolStoryToPreferences is full, last unix date:" + new Date(lLastUnix*1000).toString());
}
ed.apply();
}
/**
 * Every entry is first replaced by an empty StoryArray, then events are copied in order, packed
 * from index 0. Zero entries, such as the unused tail of preferencesToBundle's arrays, and unix
 * values with no matching code are skipped. An exception is logged and swallowed, leaving
 * storyArray as far as it got.
 */
public void bundleToStory(Bundle bundle){
try {
long lUnixDateArray[] = bundle.getLongArray("story_unix_array");
int iCodeArray[] = bundle.getIntArray("story_code_array");

int u = 0;
for(int t=0; t<STORY_MAX; t++){
storyArray[t] = new StoryArray();
}
for (int i = 0; i < lUnixDateArray.length; i++) {
if(lUnixDateArray[i] > 0 && i < iCodeArray.length){
Calendar calendar = Calendar.getInstance();
calendar.setTimeInMillis(lUnixDateArray[i] * 1000);
// Stored weekday uses the Monday = 0 to Sunday = 6 numbering.
int iWeek = calendar.get(Calendar.DAY_OF_WEEK);
if (iWeek <= 1) {
iWeek = 6;
} else {
iWeek = iWeek - 2;
}
int iMonth = calendar.get(Calendar.MONTH);

Log.i(LOG, "bundleToStory, unix:" + lUnixDateArray[i] + ", code:" + iCodeArray[i]);
storyArray[u].unix = lUnixDateArray[i];
storyArray[u].week = iWeek;
storyArray[u].hour = calendar.get(Calendar.HOUR_OF_DAY);
storyArray[u].minute = calendar.get(Calendar.MINUTE);
storyArray[u].code = iCodeArray[i];
u++;
if(u >= storyArray.length){ break; }
}
}

}catch (Exception e){
e.printStackTrace();
Log.e(LOG, "bundleToStory, exception: " + e);
}
}
/**
 * Reads slots from 0 and stops at the first one whose unix or code is -1, so after onClickClear
 * nothing is read. Both arrays always have STORY_MAX entries and the unfilled tail stays 0.
 * Returns null if an exception occurs.
 */
public static Bundle preferencesToBundle(SharedPreferences sPref){
// Kept for the clear button and the polling timer, which read the same preferences.
sPrefClear = sPref;
Bundle bundle = null;
try {
long lStoryArray[] = new long[STORY_MAX];
int iStoryCodeArray[] = new int[STORY_MAX];
bundle = new Bundle();

int u = 0;
for (int i = 0; i < STORY_MAX; i++) {
long lStory = sPref.getLong("story_unix" + i, -1);
if (lStory == -1) {
break;
}
else {
int iStoryCode = sPref.getInt("story_code" + i, -1);
Log.i(LOG, "Story, preferencesToBundle, unix:" + lStory + ", code:" + iStoryCode + ", x:" + i);
if (iStoryCode == -1) {
break;
}
lStoryArray[u] = lStory;
iStoryCodeArray[u] = iStoryCode;
u++;
if(u >= STORY_MAX){ break; }
}
}

bundle.putLongArray("story_unix_array", lStoryArray);
bundle.putIntArray("story_code_array", iStoryCodeArray);
}catch (Exception e){
e.printStackTrace();
Log.e(LOG, "preferencesToBundle, exception: " + e);
return null;
}

return bundle;
}

/**
 * Codes 0 to 12 pick a name and icon from the two tables below; codes 13 to 127 get an empty title
 * and the code-0 icon; codes of 128 and above become a fault row, so code 130 reads as the fault
 * text followed by 2.
 */
private void viewStory(){
String sFault = getString(R.string.story_fault);
String[] sCategory = {getString(R.string.story_0), getString(R.string.story_1), getString(R.string.story_2),
getString(R.string.story_3), getString(R.string.story_4), getString(R.string.story_5),
getString(R.string.story_6), getString(R.string.story_7), getString(R.string.story_8),
getString(R.string.story_9), getString(R.string.story_10), getString(R.string.story_11),
getString(R.string.story_12)};
int[] icStory = new int[]{R.drawable.story_image_power_green, R.drawable.story_start, R.drawable.story_stop,
R.drawable.story_blow, R.drawable.story_start, R.drawable.heating_active_icon,
R.drawable.heating_active_icon, R.drawable.heating_inactive_icon, R.drawable.story_blow,
R.drawable.heating_inactive_icon, R.drawable.story_blow, R.drawable.active_pump_icon,
R.drawable.story_setup};

String sMo = getString(R.string.story_mo);
String sTu = getString(R.string.story_tu);
String sWe = getString(R.string.story_we);
String sTh = getString(R.string.story_th);
String sFr = getString(R.string.story_fr);
String sSa = getString(R.string.story_sa);
String sSu = getString(R.string.story_su);
String[] sMonth = {getString(R.string.story_month0), getString(R.string.story_month1), getString(R.string.story_month2),
getString(R.string.story_month3), getString(R.string.story_month4), getString(R.string.story_month5),
getString(R.string.story_month6), getString(R.string.story_month7), getString(R.string.story_month8),
getString(R.string.story_month9), getString(R.string.story_month10), getString(R.string.story_month11)};

// The previous month's selection is discarded before refiltering.
for(int t=0; t<STORY_MAX; t++){
storyDayArray[t] = new StoryArray();
}
int u = 0;
for (int i = 0; i < STORY_MAX; i++) {
if(storyArray[i].unix > 0){

Calendar cStory = Calendar.getInstance();
cStory.setTimeInMillis(storyArray[i].unix * 1000);

int iMonth = cStory.get(Calendar.MONTH);
// Both month and year must match calendarMonth.
if(iMonth == calendarMonth.get(Calendar.MONTH) && cStory.get(Calendar.YEAR) == calendarMonth.get(Calendar.YEAR)) {
storyDayArray[u].unix = storyArray[i].unix;
storyDayArray[u].week = storyArray[i].week;
storyDayArray[u].hour = storyArray[i].hour;
storyDayArray[u].minute = storyArray[i].minute;
storyDayArray[u].code = storyArray[i].code;
u++;
if(u >= storyDayArray.length){ break; }
}
}
}

// Only the first u entries are sorted, newest first, so headers appear in descending date order.
bubbleSorterStory(u);

// DRAWER CATEGORIES
if(mCatList != null) {
mCatList.clear();
}
// Comparing only the day of month is enough, since every row is from one month and the rows are
// sorted.
int iOldDay = -1;
for(int i=0; i<u; i++) {

// A date header row (day number and month name) is inserted whenever the date changes between
// consecutive sorted events.
Calendar c0 = Calendar.getInstance();
c0.setTimeInMillis(storyDayArray[i].unix * 1000);
if(c0.get(Calendar.DAY_OF_MONTH) != iOldDay){

iOldDay = c0.get(Calendar.DAY_OF_MONTH);
String sDate;
Calendar c1 = Calendar.getInstance();
c1.setTimeInMillis(storyDayArray[i].unix * 1000);

sDate = Integer.toString(c1.get(Calendar.DAY_OF_MONTH));
int iMonth = c1.get(Calendar.MONTH);
if (iMonth < 12) {
sDate += " " + sMonth[iMonth];
}

HashMap<String, Object> mHashMapDate = new HashMap<>();
mHashMapDate.put(DESCRIPTION, sDate);
if(mCatList != null) {
mCatList.add(mHashMapDate);
}
}
// DRAWER ITEMS
String sTime = timeToString(storyDayArray[i].hour, storyDayArray[i].minute);
if (storyDayArray[i].code < 128) {

HashMap<String, Object> mHashMap = new HashMap<>();
if(storyDayArray[i].code < sCategory.length){
mHashMap.put(TITLE, sCategory[storyDayArray[i].code]);
}
else{
mHashMap.put(TITLE, "");
}
mHashMap.put(TIME, sTime);
if(storyDayArray[i].code < icStory.length){
mHashMap.put(ICON, icStory[storyDayArray[i].code]);
}
else{
mHashMap.put(ICON, icStory[0]);
}
if(mCatList != null) {
mCatList.add(mHashMap);
}
}
else {
HashMap<String, Object> mHashMapFault = new HashMap<>();

mHashMapFault.put(TITLE, sFault + (storyDayArray[i].code - 128));
mHashMapFault.put(TIME, sTime);
mHashMapFault.put(ICON, R.drawable.dark_alert_icon);
if(mCatList != null) {
mCatList.add(mHashMapFault);
}
}
}

if(listStory != null){
adapterList = new SimpleAdapter(MyApplication.getAppContext(), mCatList, R.layout.fragment_list_data, new String[]{TIME, TITLE, DESCRIPTION, ICON},
new int[]{R.id.text_time_fragment, R.id.text1_fragment, R.id.text2_fragment, R.id.img_fragment});

// Saving and restoring the list state keeps the scroll position when the adapter is replaced.
Parcelable state = listStory.onSaveInstanceState();
listStory.setAdapter(adapterList);
listStory.onRestoreInstanceState(state);
listStory.setOnItemClickListener(new DrawerItemClickListener());
listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
}
}

private void toSwapStory(int i, int j){
StoryArray tmpValue = storyDayArray[i];
storyDayArray[i] = storyDayArray[j];
storyDayArray[j] = tmpValue;
}
/**
 * Descending bubble sort by unix over the first iCount entries: each outer pass moves the oldest
 * remaining event to index i. With iCount 0 or 1 nothing moves.
 */
public void bubbleSorterStory(int iCount){
for(int i=iCount-1; i>=1; i--) {
for (int j = 0; j < i; j++) {
if(storyDayArray[j].unix < storyDayArray[j+1].unix) {
toSwapStory(j, j + 1);
}
}
}
}

private static class DrawerItemClickListener implements AdapterView.OnItemClickListener {
@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
}
}
/**
 * Returning true marks each long press as handled.
 */
private static class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
@Override
public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
return true;
}
}

/**
 * Formats with the timerTime string resource. In 12-hour mode 0 becomes 12am, 12 stays 12pm and 13
 * becomes 1pm.
 */
private String timeToString(int iHour, int iMinute){
String sTimeText = "";
if(Control.is12H){
if(iHour >= 12) {
sTimeText = String.format(getString(R.string.timerTime), iHour > 12 ? iHour - 12 : iHour, iMinute)  + "pm";
}
else{
sTimeText = String.format(getString(R.string.timerTime), iHour == 0 ? 12 : iHour, iMinute)  + "am";
}
}
else{
sTimeText = String.format(getString(R.string.timerTime), iHour, iMinute);
}
return sTimeText;
}


/**
 * One event; -1 in every field marks an unused entry. unix is in seconds, and week uses Monday =
 * 0.
 */
private static class StoryArray {
public long unix;
public int week;
public int hour;
public int minute;
public int code;
public StoryArray() {
this.unix = -1;
this.week = -1;
this.hour = -1;
this.minute = -1;
this.code = -1;
}

}

CircularSeekBar seekLoading;

ArrayList<Entry> arrayData = new ArrayList<>();
/**
 * Shows the device list again and removes this fragment with a slide-out animation.
 */
public void onClickCancel(){

View deviceView = getActivity().findViewById(R.id.linear_devices);
if(deviceView != null) {
deviceView.setVisibility(View.VISIBLE);
}

androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
transaction.remove(this);
transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
transaction.commit();
}
/**
 * Setting every unix slot to -1 makes each slot count as free to the writers and as the end of
 * data to preferencesToBundle; the code slots keep their old values. A broadcast with reload_story
 * set then goes to the main activity's action.
 */
public void onClickClear(){
if(sPrefClear != null){
SharedPreferences.Editor ed = sPrefClear.edit();
for(int i=0; i<STORY_MAX; i++){
ed.putLong("story_unix" + i, -1);
}
ed.apply();
// The polling timer reloads this screen's list from the cleared slots.
isNewData = true;

Intent mIntent = new Intent("com.calmemex.advers.MainActivity");
mIntent.putExtra("reload_story", true);
activity.sendBroadcast(mIntent);
}
}
}
