/*
 * Shows a month-by-month list of stored fault events and keeps the event history that feeds it.
 * Static helpers write events into numbered SharedPreferences slots (story_unix<n>,
 * story_code<n>), either from a packed int record array or from a single unix/code pair.
 * preferencesToIntent reads those slots back into two parallel arrays carried as Intent extras.
 * onCreate calls viewCreated to allocate the buffers, then intentToStory to decode the extras into
 * storyArray, then viewStory, which filters storyArray to calendarMonth, sorts it newest first and
 * binds date header and fault rows to the ListView. The month buttons move calendarMonth and
 * rebuild the list.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class DiagnosticActivity extends AppCompatActivity {
	private static final String TAG = "DiagnosticActivity";
	public static final String BROADCAST_ACTION = "com.calmemex.advers.DiagnosticActivity";

	/**
	 * Keys of each row map; SimpleAdapter in viewStory binds TIME, TITLE, DESCRIPTION, ICON and
	 * TEXT to the row views, so a date header row fills only DESCRIPTION.
	 */
	private static final String TITLE = "catname"; //заголовок записи
	private static final String DESCRIPTION = "description"; //описание
	private static final String TIME = "time"; //время
	private static final String ICON = "icon"; // иконка
	private static final String TEXT = "text"; // текст
	/**
	 * Decoded events shared by the static state; viewCreated allocates 1024 null slots,
	 * intentToStory fills them from index 0, and viewStory ignores null slots and slots with unix
	 * 0 or less.
	 */
	public static StoryArray[] storyArray;
	private static int startPointStory;
	/**
	 * Scratch buffer holding only calendarMonth's events, rebuilt and sorted on every viewStory
	 * call.
	 */
	private static StoryArray[] storyDayArray;
	private int graphHourStart, graphHourEnd, graphWeek;
	private int modeStory;
	private LineChart graphView;
	private ViewPager pagerWeek;
	PagerAdapter pagerWeekAdapter;
	ArrayList<Entry> arrayData = new ArrayList<>();
	private float graphHourStep;
	private int weekdayOld = -1;
	private static ArrayList<HashMap<String, Object>> mCatList;
	private ListView listDiagnostic;
	static SimpleAdapter adapterList;
	/**
	 * calendarMonth is the month on screen; calendarNow is taken once at creation and bounds how
	 * far the month buttons may move.
	 */
	Calendar calendarMonth = Calendar.getInstance();
	Calendar calendarNow = Calendar.getInstance();
	/**
	 * True between onStart and onStop, that is while the activity is visible.
	 */
	public static boolean isAction = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireNonNull turns a missing action bar into an immediate exception rather than a
		// later null dereference.
		Objects.requireNonNull(getSupportActionBar()).hide();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		setContentView(R.layout.activity_diagnostic);
		// setTheme replaces the system UI flags set above, because setSystemUiVisibility sets the
		// whole flag set; in day mode only the light status bar flag remains.
		setTheme();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must precede intentToStory and viewStory: it allocates storyArray and storyDayArray and
		// finds the list view that both of them use.
		viewCreated();

		intentToStory(getIntent());
		viewStory();

		viewMonth();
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
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * One event: unix is seconds since the epoch, week runs from 0 for Monday to 6 for Sunday, and
	 * -1 in a field marks an unfilled slot.
	 */
	private static class StoryArray {
		public StoryArray() {};
		public long unix = -1;
		public int week = -1, hour = -1, minute = -1;
		public int code = -1;
	}

	public void onClickCancel(View view) {
			finish();
	}

	public void viewMonth() {
		TextView textMonth = findViewById(R.id.story_month);
		// LLLL is the stand-alone month name, formatted in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
		String currentDateandTime = sdf.format(calendarMonth.getTime());
		textMonth.setText(currentDateandTime);
	}

	public void onClickMonthBack(View view) {
		// Months are counted as month + year * 12 so comparisons work across a year boundary:
		// December (11) of one year is one less than January (0) of the next.
		int monthIndexNow = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR) * 12;
		int monthIndex = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR) * 12;

		// Stepping back is allowed only while fewer than 5 months separate the shown month from
		// now, so the earliest reachable month is 5 back: at a gap of 4 one more step gives 5, and
		// then the test fails.
		if (monthIndexNow - monthIndex < 5) {
			TextView textMonth = findViewById(R.id.story_month);
			calendarMonth.add(Calendar.MONTH, -1);
			SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
			String currentDateandTime = sdf.format(calendarMonth.getTime());
			textMonth.setText(currentDateandTime);
			viewStory();
		}
	}

	public void onClickMonthNext(View view) {
		int monthIndex = calendarMonth.get(Calendar.MONTH) + calendarMonth.get(Calendar.YEAR) * 12;
		int monthIndexNow = calendarNow.get(Calendar.MONTH) + calendarNow.get(Calendar.YEAR) * 12;

		// Stops at the current month.
		if (monthIndex < monthIndexNow) {
			TextView textMonth = findViewById(R.id.story_month);
			calendarMonth.add(Calendar.MONTH, 1);
			SimpleDateFormat sdf = new SimpleDateFormat("LLLL yyyy");
			String currentDateandTime = sdf.format(calendarMonth.getTime());
			textMonth.setText(currentDateandTime);
			viewStory();
		}
	}

	/**
	 * Resets all per-screen state; storyArray gets 1024 null slots that intentToStory later
	 * replaces with objects.
	 */
	public void viewCreated() {
		modeStory = -1;
		storyArray = new StoryArray[1024];
		startPointStory = 0;
		storyDayArray = new StoryArray[1024];
		mCatList = new ArrayList<>();
		listDiagnostic = findViewById(R.id.list_diagnostic);
	}

	/**
	 * Converts a packed record array into preference slots. Each record is a 4-int group read at
	 * offsets 1 to 4 from storyPointer (0, 4, 8, 12, so at most four groups), and an all-zero
	 * group ends the list; four full groups need at least 17 ints.
	 */
	public static void oldProtocolStoryToPreferences(SharedPreferences sharedPref, int storyArray[]) {
		SharedPreferences.Editor preferencesEditor = sharedPref.edit();

		Calendar calendar = Calendar.getInstance();

		int storyPointer = 0;
		while (storyPointer < 16) {
			if (storyArray[storyPointer + 1] == 0 && storyArray[storyPointer + 2] == 0
				&& storyArray[storyPointer + 3] == 0 && storyArray[storyPointer + 4] == 0) break;
			int oldDeltaDay, oldHour, oldMinute;
			// Offset 1 packs the weekday above bit 5 and the hour in the low 5 bits: 69 gives day
			// 69 >> 5 = 2 and hour 69 & 0x1f = 5. Offset 2 is the minute, and offset 3 takes part
			// only in the all-zero test.
			oldDeltaDay = storyArray[storyPointer + 1] >> 5;
			oldHour = storyArray[storyPointer + 1] & 0x1f;
			oldMinute = storyArray[storyPointer + 2];
			// The pointer advances before the code is read, so storyArray[storyPointer] is offset
			// 4 of the group just decoded.
			storyPointer += 4;
			int oldCode;
			oldCode = storyArray[storyPointer];

			int week = calendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from Sunday 1 to Saturday 7; this maps Monday to 0 through Saturday
			// to 5, and Sunday to 6.
			if (week > Calendar.SUNDAY) // календарь от нулевого дня
				week -= 2;
			else
				week = 6;

			// Moves back to the most recent date with the stored weekday, today included: on a
			// Wednesday (week 2), day 1 gives -1 (yesterday) and day 4 gives 4 - 2 - 7 = -5 (the
			// Friday before). The calendar is not reset between groups, so each group is resolved
			// from the previous group's date.
			calendar.add(Calendar.DAY_OF_MONTH, (oldDeltaDay > week)?(oldDeltaDay - week - 7):(oldDeltaDay - week));
			calendar.set(Calendar.HOUR_OF_DAY, oldHour);
			calendar.set(Calendar.MINUTE, oldMinute);
			calendar.set(Calendar.SECOND, 0);
			// Stored in seconds, the unit that intentToStory multiplies back by 1000.
			long unix = calendar.getTimeInMillis() / 1000;

			// Scans for the first free slot (unix -1). An identical unix and code already present
			// stops the scan, so a repeat is not stored twice. If all 1024 slots are taken, the
			// event is dropped.
			for (int counter = 0; counter < 1024; ++counter) {
				long unixPreferences = sharedPref.getLong("story_unix" + counter, -1);
				if (unixPreferences == -1) {
					Log.i(TAG, "oldProtocolStoryToPreferences, unix:" + unix + ", code:" + oldCode);
					preferencesEditor.putLong("story_unix" + counter, unix);
					preferencesEditor.putInt("story_code" + counter, oldCode);
					// Applied per event because apply updates the in-memory preferences at once,
					// so the next group's scan sees this slot as taken.
					preferencesEditor.apply();
					break;
				} else {
					if (unixPreferences == unix) {
						int oldCodePreferences = sharedPref.getInt("story_code" + counter, -1);
						if (oldCodePreferences == oldCode) {
							break;
						}
					}
				}
			}
		}
		// Any edits still pending are written in a final asynchronous apply.
		preferencesEditor.apply();
	}

	/**
	 * Stores one event with the same slot scan and duplicate rule as
	 * oldProtocolStoryToPreferences.
	 */
	public static void newProtocolStoryToPreferences(SharedPreferences sharedPref, long unix, int code) {
		SharedPreferences.Editor preferencesEditor = sharedPref.edit();

		for (int counter = 0; counter < 1024; ++counter) {
			long unixPreferences = sharedPref.getLong("story_unix" + counter, -1);
			if (unixPreferences == -1) {
				Log.i(TAG, "newProtocolStoryToPreferences, unix:" + unix + ", code:" + code);
				preferencesEditor.putLong("story_unix" + counter, unix);
				preferencesEditor.putInt("story_code" + counter, code);
				break;
			} else {
				if (unixPreferences == unix) {
					int codePreferences = sharedPref.getInt("story_code" + counter, -1);
					if (codePreferences == code) {
						break;
					}
				}
			}
		}
		// Runs whether or not a slot was written; with no pending edit it changes nothing.
		preferencesEditor.apply();
	}

	/**
	 * Decodes the story_unix_array and story_code_array extras into storyArray in index order,
	 * skipping entries with unix 0 or less and entries without a matching code. A missing extra
	 * ends in the catch and leaves storyArray with no events, either null slots or freshly reset
	 * ones.
	 */
	public void intentToStory(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			long[] unixArray = extras.getLongArray("story_unix_array");
			int[] codeArray = extras.getIntArray("story_code_array");
			int storyCount = 0;
			for(int counter = 0; counter < 1024; ++counter) {
				storyArray[counter] = new StoryArray();
			}

			for(int counter = 0; counter < unixArray.length; ++counter) {
				if (unixArray[counter] > 0 && counter < codeArray.length) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(unixArray[counter] * 1000);
					int week = calendar.get(Calendar.DAY_OF_WEEK);
					if (week > Calendar.SUNDAY) {
						week -= 2;
					} else {
						week = 6;
					}
					int month = calendar.get(Calendar.MONTH);
					Log.i(TAG, "intentToStory, unix:" + unixArray[counter] + ", code:" + codeArray[counter]);
					storyArray[storyCount].unix = unixArray[counter];
					storyArray[storyCount].week = week;
					storyArray[storyCount].hour = calendar.get(Calendar.HOUR_OF_DAY);
					storyArray[storyCount].minute = calendar.get(Calendar.MINUTE);
					storyArray[storyCount].code = codeArray[counter];
					// Stops once all slots of storyArray are filled.
					if (++storyCount >= storyArray.length) break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "intentToStory, exception: " + e);
		}
	}

	/**
	 * Reads the preference slots into an Intent with parallel story_unix_array and
	 * story_code_array extras. With complete false, entries already marked story_clear are
	 * skipped. With complete true, every kept entry is sent and marked cleared. Returns an Intent
	 * without extras when nothing qualifies, and null on any exception.
	 */
	public static Intent preferencesToIntent(SharedPreferences sharedPref, boolean complete) {
		Intent intent = null;
		try {
			SharedPreferences.Editor preferencesEditor = sharedPref.edit();
			intent = new Intent();
			int storyPointer = 0;
			long[] unixArray = null;
			int[] codeArray = null;

			// first pass counts the entries, second pass fills the arrays
			for (int counterStep = 0; counterStep <= 1; ++counterStep) {
				if (counterStep == 1) {
					// Sized by the first pass's count; both passes read the same preferences,
					// because the edits are applied only after the loop, so the counts match.
					unixArray = new long[storyPointer];
					codeArray = new int[storyPointer];
					storyPointer = 0;
				}
				for (int counter = 0; counter < 1024; ++counter) {
					long unix = sharedPref.getLong("story_unix" + counter, -1);
					// The first slot missing its unix or code ends the scan.
					if (unix == -1) break;
					int code = sharedPref.getInt("story_code" + counter, -1);
					boolean clear = sharedPref.getBoolean("story_clear" + counter, false);
					if (code == -1) break;
					// Only codes above 128 with unix above the fixed constant are kept; other
					// slots count in neither pass.
					if (code <= 128 || unix <= 1693967183) continue;

					if (complete) {
						// Runs in both passes, writing the same true value twice.
						preferencesEditor.putBoolean("story_clear" + counter, true);
					}
					if (clear && !complete) continue;

					if (counterStep == 1) {
						unixArray[storyPointer] = unix;
						codeArray[storyPointer] = code;
					}
					if (++storyPointer >= 1024) break;
				}
				// Nothing qualified in the counting pass, so no arrays are allocated and the
				// Intent stays without extras.
				if (storyPointer == 0) break;
			}
			if (storyPointer > 0) {
				intent.putExtra("story_unix_array", unixArray);
				intent.putExtra("story_code_array", codeArray);
			}
			preferencesEditor.apply();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "preferencesToIntent, exception: " + e);
			return null;
		}
		return intent;
	}

	/**
	 * Lists the events of calendarMonth, newest first, with a date header row added whenever the
	 * date changes from the previous, newer entry.
	 */
	private void viewStory() {
		// Indexed by code - 128, so the 80 entries cover codes 128 to 207.
		String strFault[] = new String[80];
		String monthStr[] = new String[12];
		String day[] = new String[7];
		day[0] = getString(R.string.story_mo);
		day[1] = getString(R.string.story_tu);
		day[2] = getString(R.string.story_we);
		day[3] = getString(R.string.story_th);
		day[4] = getString(R.string.story_fr);
		day[5] = getString(R.string.story_sa);
		day[6] = getString(R.string.story_su);
		String storyPowerOn = getString(R.string.story_0);
		String storyPowerOff = getString(R.string.story_1);
		String storyOpr = getString(R.string.story_2);
		String storyCls = getString(R.string.story_3);
		String AlarmCls = getString(R.string.story_4);
		String sound_gong = getString(R.string.story_5);
		String sound_ring = getString(R.string.story_6);
		String screen_off = getString(R.string.story_7);
		String ip = getString(R.string.story_8);
		String version = getString(R.string.story_9);
		String disable_keypad = getString(R.string.story_10);
		String enable_keypad = getString(R.string.story_11);
		String auto_lok = getString(R.string.story_12);

		monthStr[0] = getString(R.string.story_month0);
		monthStr[1] = getString(R.string.story_month1);
		monthStr[2] = getString(R.string.story_month2);
		monthStr[3] = getString(R.string.story_month3);
		monthStr[4] = getString(R.string.story_month4);
		monthStr[5] = getString(R.string.story_month5);
		monthStr[6] = getString(R.string.story_month6);
		monthStr[7] = getString(R.string.story_month7);
		monthStr[8] = getString(R.string.story_month8);
		monthStr[9] = getString(R.string.story_month9);
		monthStr[10] = getString(R.string.story_month10);
		monthStr[11] = getString(R.string.story_month11);

		// codes without their own text show the generic fault text
		for (int counter = 0; counter < strFault.length; ++counter) {
			strFault[counter] = getString(R.string.faultText_0);
		}
		strFault[1] = getString(R.string.faultText_1);
		strFault[2] = getString(R.string.faultText_2);
		strFault[3] = getString(R.string.faultText_3);
		strFault[4] = getString(R.string.faultText_4);
		strFault[5] = getString(R.string.faultText_5);
		strFault[6] = getString(R.string.faultText_6);
		strFault[9] = getString(R.string.faultText_9);
		strFault[10] = getString(R.string.faultText_10);
		strFault[12] = getString(R.string.faultText_12);
		strFault[13] = getString(R.string.faultText_13);
		strFault[14] = getString(R.string.faultText_14);
		strFault[15] = getString(R.string.faultText_15);
		strFault[16] = getString(R.string.faultText_16);
		strFault[17] = getString(R.string.faultText_17);
		strFault[20] = getString(R.string.faultText_20);
		strFault[21] = getString(R.string.faultText_21);
		strFault[22] = getString(R.string.faultText_22);
		strFault[24] = getString(R.string.faultText_24);
		strFault[25] = getString(R.string.faultText_25);
		strFault[26] = getString(R.string.faultText_26);
		strFault[27] = getString(R.string.faultText_27);
		strFault[28] = getString(R.string.faultText_28);
		strFault[29] = getString(R.string.faultText_29);
		strFault[30] = getString(R.string.faultText_30);
		strFault[37] = getString(R.string.faultText_37);
		strFault[50] = getString(R.string.faultText_50);
		strFault[78] = getString(R.string.faultText_78);

		for (int counter = 0; counter < storyDayArray.length; ++counter) {
			storyDayArray[counter] = new StoryArray();
		}
		int startCntDay = 0;
		// Keeps events whose month and year both equal calendarMonth's, so the same month of
		// another year is excluded.
		for (int counter = 0; counter < storyArray.length; ++counter) {
			if (storyArray[counter] == null || storyArray[counter].unix <= 0) continue;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(storyArray[counter].unix * 1000);
			int month = calendar.get(Calendar.MONTH);
			if (month != calendarMonth.get(Calendar.MONTH)
					|| calendar.get(Calendar.YEAR) != calendarMonth.get(Calendar.YEAR)) continue;

			storyDayArray[startCntDay].unix = storyArray[counter].unix;
			storyDayArray[startCntDay].week = storyArray[counter].week;
			storyDayArray[startCntDay].hour = storyArray[counter].hour;
			storyDayArray[startCntDay].minute = storyArray[counter].minute;
			storyDayArray[startCntDay].code = storyArray[counter].code;
			if (++startCntDay >= storyDayArray.length) break;
		}

		// Newest first, so the list reads downward into the past.
		bubbleSorterStory(startCntDay);

		if (mCatList != null) {
			mCatList.clear();
		}

		int weekLast = -1;
		for (int counter = 0; counter < startCntDay; ++counter) {
			// A header precedes the first row, because its week differs from the initial -1, and
			// the || then never reads index counter - 1. A header also precedes any row whose
			// weekday changes, or any row more than two days (172800 s) older than the row before
			// it. The gap test separates two Mondays a week apart, which share week 0.
			if (storyDayArray[counter].week != weekLast
					|| storyDayArray[counter - 1].unix - storyDayArray[counter].unix > 2 * 86400) {
				weekLast = storyDayArray[counter].week;

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(storyDayArray[counter].unix * 1000);
				// Header text is the day of the month followed by the localized month name from
				// monthStr.
				String str = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
				int month = calendar.get(Calendar.MONTH);
				if (month >= 0 && month < 12) {
					str += " " + monthStr[month];
				}

				HashMap<String, Object> item = new HashMap<>();
				item.put(DESCRIPTION, str);
				if (mCatList != null) {
					mCatList.add(item);
				}
			}
			String timeStr = timeToString(storyDayArray[counter].hour, storyDayArray[counter].minute);
			int code = storyDayArray[counter].code;
			// Only codes above 128 become event rows: 133 shows the fault title with 5 and text
			// strFault[5], while a corrected code of 80 or more gets no TEXT.
			if (code > 128) {
				int codeCorr = code - 128;
				HashMap<String, Object> item = new HashMap<>();
				item.put(TITLE, getString(R.string.story_fault) + (storyDayArray[counter].code - 128));
				item.put(TIME, timeStr);
				item.put(ICON, R.drawable.dark_alert_icon);
				if (codeCorr >= 0 && codeCorr < 80) {
					item.put(TEXT, strFault[codeCorr]);
				}
				if (mCatList != null) {
					mCatList.add(item);
				}
			}
		}
		if (listDiagnostic != null) {
			adapterList = new SimpleAdapter(this, mCatList, R.layout.list_diagnostic,
					new String[]{TIME, TITLE, DESCRIPTION, ICON, TEXT},
					new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img, R.id.text3});

			// Saving the list state before setAdapter and restoring it after keeps the scroll
			// position when the month changes.
			Parcelable state = listDiagnostic.onSaveInstanceState();
			listDiagnostic.setAdapter(adapterList);

			listDiagnostic.onRestoreInstanceState(state);
			listDiagnostic.setOnItemClickListener(new DrawerItemClickListener());
			listDiagnostic.setOnItemLongClickListener(new DrawerItemLongClickListener());
		}
	}

	/**
	 * Taps on rows do nothing.
	 */
	private static class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so it triggers no further handling.
			return true;
		}
	}

	private void toSwapStory(int start, int end) {
		StoryArray buf = storyDayArray[start];
		storyDayArray[start] = storyDayArray[end];
		storyDayArray[end] = buf;
	}

	/**
	 * Sorts the first size entries of storyDayArray by unix, descending; each outer pass moves the
	 * smallest remaining value to index out. For unix 5, 9, 7 the result is 9, 7, 5. A size of 0
	 * or 1 skips the loops.
	 */
	public void bubbleSorterStory(int size) {
		for (int out = size - 1; out >= 1; out--) {
			for (int in = 0; in < out; in++) {
				if (storyDayArray[in].unix < storyDayArray[in + 1].unix) {
					toSwapStory(in, in + 1);
				}
			}
		}
	}

	/**
	 * In 12-hour mode, 0:05 becomes 12:05am, 12:05 becomes 12:05pm and 15:05 becomes 3:05pm.
	 */
	private String timeToString(int hour, int minute) {
		String str = null;
		// Control.is12H selects the 12-hour form; the R.string.timerTime format receives the hour,
		// then the minute.
		if (Control.is12H) {
			if (hour >= 12) {
				str = String.format(getString(R.string.timerTime), (hour > 12 ? hour - 12 : hour), minute) + "pm";
			} else {
				str = String.format(getString(R.string.timerTime), (hour == 0 ? 12 : hour), minute) + "am";
			}
		} else {
			str = String.format(getString(R.string.timerTime), hour, minute);
		}
		return str;
	}
	/**
	 * Sets light status bar icons in day mode and clears all system UI flags in night mode; any
	 * other night-mode value leaves the flags unchanged.
	 */
	public void setTheme() {
		switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
			case Configuration.UI_MODE_NIGHT_NO:
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				break;
			case Configuration.UI_MODE_NIGHT_YES:
				getWindow().getDecorView().setSystemUiVisibility(0);
				break;
		}
	}
}
