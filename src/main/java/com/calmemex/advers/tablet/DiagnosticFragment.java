/*
 * Shows a month-by-month list of stored fault records and moves them between SharedPreferences, a
 * Bundle and an in-memory array. Records are kept under indexed keys story_unix{i} and
 * story_code{i}, which the two static protocol methods fill while skipping duplicates.
 * preferencesToBundle copies them into parallel arrays for the fragment arguments, and
 * bundleToStory parses these into the static storyArray. viewStory filters storyArray to
 * calendarMonth, sorts it newest first and feeds header and fault rows to a SimpleAdapter.
 * viewCreated must run before bundleToStory and viewStory, because it allocates the arrays and
 * list both rely on.
 */
package com.calmemex.advers.tablet;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calmemex.advers.Control;
import com.calmemex.advers.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DiagnosticFragment extends Fragment {
	private static final String TAG = "DiagnosticFragment";

	/**
	 * Map keys for each list row, bound in viewStory to the row views text3, text_time, text1,
	 * text2 and img.
	 */
	private static final String TEXT = "text";
	private static final String TIME = "time";
	private static final String TITLE = "catname";
	private static final String DESCRIPTION = "description";
	private static final String ICON = "icon";

	public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.DiagnosticFragment";
	/**
	 * True only between onStart and onStop; it is static so other classes can read it without a
	 * reference to the fragment.
	 */
	public static boolean isAction;

	View rootView;

	private LineChart graphView;
	ArrayList<Entry> arrayData = new ArrayList<Entry>();
	private int weekdayOld = -1;
	private float graphHourStep;
	private int graphHourStart;
	private int graphHourEnd;
	private int graphWeek;

	private ViewPager pagerWeek;
	PagerAdapter pagerWeekAdapter;

	Calendar calendarMonth = Calendar.getInstance();
	Calendar calendarNow = Calendar.getInstance();

	private ListView listDiagnostic;
	/**
	 * Static, so the list rows survive across instances; viewCreated replaces it each time a view
	 * is built.
	 */
	private static ArrayList<HashMap<String, Object>> mCatList;
	static SimpleAdapter adapterList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Инициализируем разметку фрагмента из XML файла
		rootView = inflater.inflate(R.layout.fragment_diagnostic, container, false);

		// The window must draw its system bar backgrounds before the status and navigation bar
		// colours below take effect.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
		getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Dark navigation bar icons are requested only when the background colour is not
			// opaque black.
			if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != 0xFF000000)
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR );
		}

		// Runs first because bundleToStory writes into storyArray and viewStory reads
		// storyDayArray and mCatList, which are all allocated here.
		viewCreated();

		// Restore the story passed in the arguments
		Bundle args = getArguments();
		if (args != null)
			bundleToStory(args);

		// Renders the list for calendarMonth, which starts at the current month; viewMonth then
		// sets the matching heading.
		viewStory();
		viewMonth();

		return rootView;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		ImageButton backButton = rootView.findViewById(R.id.icon_back_fragment_diagnostic);
		ImageButton storyMonthLeftButton = rootView.findViewById(R.id.story_month_left_fragment_diagnostic);
		ImageButton storyMonthNextButton = rootView.findViewById(R.id.story_month_right_fragment_diagnostic);

		backButton.setOnClickListener(v -> DiagnosticFragment.this.onClickCancel());

		storyMonthLeftButton.setOnClickListener(arg0 -> DiagnosticFragment.this.onClickMonthBack());
		storyMonthNextButton.setOnClickListener(v -> DiagnosticFragment.this.onClickMonthNext());
	}

	@Override
	public void onStart(){
		super.onStart();
		// Static flag, so it reflects whichever instance was started or stopped last.
		isAction = true;
	}

	@Override
	public void onStop(){
		super.onStop();
		isAction = false;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		FragmentTransaction fTrans = getFragmentManager().beginTransaction();
		fTrans.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		fTrans.remove(this);
		fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		// The activity may be going away: its state is already saved then.
		fTrans.commitAllowingStateLoss();
	}

	public void viewMonth(){
		TextView infoText;

		infoText = rootView.findViewById(R.id.story_month_fragment_diagnostic);
		// LLLL gives the standalone month name in the default locale, for example a heading of the
		// form "<month> 2024".
		infoText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
	}

	public void onClickMonthBack(){
		// Months are folded into one counter (year * 12 + month), so a step across a year boundary
		// still differs by one.
		int nowM = calendarNow.get(Calendar.MONTH) + (calendarNow.get(Calendar.YEAR) * 12);
		int calendarM = calendarMonth.get(Calendar.MONTH) + (calendarMonth.get(Calendar.YEAR) * 12);

		// Allows stepping back while fewer than five months separate the view from now, so the
		// earliest reachable month is five months before the current one.
		if (nowM - calendarM < 5){
			TextView infoText;

			infoText = rootView.findViewById(R.id.story_month_fragment_diagnostic);
			calendarMonth.add(Calendar.MONTH, -1);
			infoText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
			viewStory();
		}
	}

	public void onClickMonthNext(){
		int nowM = calendarNow.get(Calendar.MONTH) + (calendarNow.get(Calendar.YEAR) * 12);
		int calendarM = calendarMonth.get(Calendar.MONTH) + (calendarMonth.get(Calendar.YEAR) * 12);

		// Forward steps stop at the current month.
		if (calendarM < nowM){
			TextView infoText;

			infoText = rootView.findViewById(R.id.story_month_fragment_diagnostic);
			calendarMonth.add(Calendar.MONTH, 1);
			infoText.setText(new SimpleDateFormat("LLLL yyyy").format(calendarMonth.getTime()));
			viewStory();
		}
	}

	public void viewCreated(){
		modeStory = -1;
		// storyArray is static, so this drops any records parsed by an earlier instance;
		// bundleToStory fills it afterwards.
		storyArray = new StoryArray[1024];
		startPointStory = 0;
		storyDayArray = new StoryArray[1024];
		mCatList = new ArrayList<>();

		listDiagnostic = rootView.findViewById(R.id.list_diagnostic_fragment_diagnostic);
	}

	/**
	 * Reads up to four 4-value records from mbox_rdarray at indices msi+1 to msi+4, so the array
	 * needs at least 17 elements; an all-zero record ends the scan early.
	 */
	public static void oldProtocolStoryToPreferences(SharedPreferences settings, int mbox_rdarray[]){
		SharedPreferences.Editor editor = settings.edit();

		int w, sh, fault, mm;
		int w1 =  0;
		int w2 =  0;
		int w3 =  0;
		int w4 =  0;

		Calendar calendar = Calendar.getInstance();

		for (int msi = 0; msi < 16; msi += 4) {
			// Only w4 (weekday and hour), w1 (minute) and w3 (code) feed the stored record.
			w4 = mbox_rdarray[msi+1];
			w1 = mbox_rdarray[msi+2];
			w2 = mbox_rdarray[msi+3];
			w3 = mbox_rdarray[msi+4];

			if (w4 == 0 && w1 == 0 && w2 == 0 && w3 == 0) break;

			// weekday in the upper bits, hour in the lower five bits
			w =         w4 >> 5;
			sh =        w4 & 31;
			mm =        w1;
			fault =     w3;

			// DAY_OF_WEEK is converted to Monday = 0 through Sunday = 6, the same scheme the
			// record's weekday uses.
			int calendar_day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
			if (calendar_day_of_week <= Calendar.SUNDAY) calendar_day_of_week = 6;
			else calendar_day_of_week = calendar_day_of_week-Calendar.MONDAY;
			// Moves the calendar back to the most recent day with that weekday: a weekday later
			// than today's lands in the previous week. Example: today Monday (0) and w = 2 give 2
			// - 0 - 7 = -5 days; today Friday (4) and w = 2 give -2 days. The calendar is reused,
			// so later records are placed relative to the date the previous one left.
			if (w > calendar_day_of_week) calendar.add(Calendar.DATE, w-calendar_day_of_week-7);
			else calendar.add(Calendar.DATE, w-calendar_day_of_week);

			calendar.set(Calendar.HOUR_OF_DAY, sh);
			calendar.set(Calendar.MINUTE, mm);
			calendar.set(Calendar.SECOND, 0);

				// Stored as whole seconds since the epoch, the unit every other method here
				// expects.
				long unix = calendar.getTimeInMillis()/1000;

				// Finds the first empty slot (unix -1) and writes there, unless an identical unix
				// and code pair appears first. If all 1024 slots hold other records, nothing is
				// stored.
				for (int i=0; i<1024; i++) {
					if (settings.getLong("story_unix" + i, -1)==-1){
						Log.i("DiagnosticFragment", "oldProtocolStoryToPreferences, unix:" + unix + ", code:"+fault);
						editor.putLong("story_unix" + i, unix);
						editor.putInt("story_code" + i, fault);
						// apply updates the in-memory preferences at once, so the next record's
						// scan sees this slot as taken.
						editor.apply();
						break;
					}
					if (!(settings.getLong("story_unix" + i, -1)==unix && settings.getInt("story_code" + i, -1)==fault))
						continue;
					break;
				}
		}

		editor.apply();
	}

	public static void newProtocolStoryToPreferences(SharedPreferences settings, long unix, int code){
		SharedPreferences.Editor editor = settings.edit();

			// Same slot search as the old protocol, for a single record: first free slot wins and
			// an identical earlier entry stops it. Nothing is written when all 1024 slots hold
			// other records.
			for (int i=0; i<1024; i++) {
				if (settings.getLong("story_unix" + i, -1)==-1){
					Log.i("DiagnosticFragment", "newProtocolStoryToPreferences, unix:" + unix + ", code:"+code);
					editor.putLong("story_unix" + i, unix);
					editor.putInt("story_code" + i, code);
					break;
				}
				if (settings.getLong("story_unix" + i, -1)==unix && settings.getInt("story_code" + i, -1)==code)
					break;
			}
		editor.apply();
	}

	public void bundleToStory(Bundle bundle){
		try {
			long[] unix_array = bundle.getLongArray("story_unix_array");
			int[] code_array = bundle.getIntArray("story_code_array");

			int st = 0;

			// Every slot is reset to the -1 sentinel so no records from a previous bundle remain.
			for (int i=0; i<1024; i++)
				storyArray[i] = new StoryArray();

			for(int i=0; i<unix_array.length; i++){
				// Skips non-positive times and any time without a matching code, so the two arrays
				// may differ in length.
				if (unix_array[i]>0 && i<code_array.length) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(unix_array[i] * 1000);
					int w = calendar.get(Calendar.DAY_OF_WEEK);
					// Weekday is stored as Monday = 0 through Sunday = 6, derived in the default
					// time zone.
					if (w <= Calendar.SUNDAY) w = 6;
					else w = w - Calendar.MONDAY;
					int m = calendar.get(Calendar.MONTH);

					Log.i("DiagnosticFragment", "bundleToStory, unix:" + unix_array[i] + ", code:" + code_array[i]);
					storyArray[st].unix = unix_array[i];
					storyArray[st].week = w;
					storyArray[st].hour = calendar.get(Calendar.HOUR_OF_DAY);
					storyArray[st].minute = calendar.get(Calendar.MINUTE);
					storyArray[st].code = code_array[i];

					st++;
					if (st >= storyArray.length) break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DiagnosticFragment", "bundleToStory, exception: " + e);
		}
	}

	/**
	 * Returns parallel story_unix_array and story_code_array arrays of the kept entries, an empty
	 * bundle if none qualify, or null on an exception. With clearing set, every kept entry is also
	 * flagged story_clear{i}.
	 */
	public static Bundle preferencesToBundle(SharedPreferences settings, boolean clearing){
		try {
			SharedPreferences.Editor editor = settings.edit();

			Bundle bundle = new Bundle();

			int ii = 0;
			int i = 0;
			long unix;

			long[] unix_array = null;
			int [] code_array = null;

			// first pass counts the entries, second pass fills the arrays
			for(int pp = 0; pp<=1; pp++) {
				if (pp==1){
					unix_array = new long[ii];
					code_array = new int[ii];
					ii = 0;
				}


				for (i = 0; i < 1024; i++) {
					// The scan stops at the first slot with no time or no code, and the slots are
					// never compacted, so later entries past a gap are not read.
					unix = settings.getLong("story_unix" + i, -1);

					if (unix != -1) {
						int code = settings.getInt("story_code" + i, -1);
						boolean clear = settings.getBoolean("story_clear" + i, false);
						if (code != -1) {
							// Only codes above 128 and times above this threshold are exported;
							// other slots are passed over without ending the scan.
							if (code <= 128 || unix <= 1693967183) continue;

							if (clearing)
								editor.putBoolean("story_clear" + i, true);
							// Without clearing, entries flagged on an earlier clearing call are
							// left out; with clearing, they are included again.
							if (clear && clearing==false) continue;

							if (pp == 1) {
								unix_array[ii] = unix;
								code_array[ii] = code;
							}
							ii++;
							// At most 1024 entries are taken.
							if (ii < 1024) continue;
						}
					}
					break;
				}

				if (ii != 0) {
					if (pp == 1) {
						bundle.putLongArray("story_unix_array", unix_array);
						bundle.putIntArray("story_code_array", code_array);
						break;
					}
				} else
					break;
			}

			editor.apply();

			return bundle;
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e("DiagnosticFragment", "preferencesToBundle, exception: " + e);
			return null;
		}
	}


	/**
	 * One parsed record; -1 in every field marks an unused slot.
	 */
	private static class StoryArray
	{
		public long unix;
		public int week;
		public int hour;
		public int minute;
		public int code;

		public StoryArray()
		{
			super();
			unix = -1;
			week = -1;
			hour = -1;
			minute = -1;
			code = -1;
		}
	}

	private int modeStory;

	public static StoryArray[] storyArray;
	private static int startPointStory;
	private static StoryArray[] storyDayArray;

	/**
	 * Rebuilds mCatList from storyArray for the month in calendarMonth and swaps a fresh adapter
	 * into the list.
	 */
	private void viewStory(){
		String storyE0 = getString(R.string.story_0);
		String storyE1 = getString(R.string.story_1);
		String storyE2 = getString(R.string.story_2);
		String storyE3 = getString(R.string.story_3);
		String storyE4 = getString(R.string.story_4);
		String storyE5 = getString(R.string.story_5);
		String storyE6 = getString(R.string.story_6);
		String storyE7 = getString(R.string.story_7);
		String storyE8 = getString(R.string.story_8);
		String storyE9 = getString(R.string.story_9);
		String storyE10 = getString(R.string.story_10);
		String storyE11 = getString(R.string.story_11);
		String storyE12 = getString(R.string.story_12);

		String storyWMon = getString(R.string.story_mo);
		String storyWTue = getString(R.string.story_tu);
		String storyWWed = getString(R.string.story_we);
		String storyWThu = getString(R.string.story_th);
		String storyWFri = getString(R.string.story_fr);
		String storyWSat = getString(R.string.story_sa);
		String storyWSun = getString(R.string.story_su);

		String  monthStory[] = {
				getString(R.string.story_month0),
				getString(R.string.story_month1),
				getString(R.string.story_month2),
				getString(R.string.story_month3),
				getString(R.string.story_month4),
				getString(R.string.story_month5),
				getString(R.string.story_month6),
				getString(R.string.story_month7),
				getString(R.string.story_month8),
				getString(R.string.story_month9),
				getString(R.string.story_month10),
				getString(R.string.story_month11)};

		// Indexed by code - 128 for indices 0 to 79; codes without their own text reuse
		// faultText_0. Example: code 137 gives index 9 and faultText_9.
		String faultStory[] = {
				getString(R.string.faultText_0),
				getString(R.string.faultText_1),
				getString(R.string.faultText_2),
				getString(R.string.faultText_3),
				getString(R.string.faultText_4),
				getString(R.string.faultText_5),
				getString(R.string.faultText_6),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_9),
				getString(R.string.faultText_10),
				getString(R.string.faultText_0),
				getString(R.string.faultText_12),
				getString(R.string.faultText_13),
				getString(R.string.faultText_14),
				getString(R.string.faultText_15),
				getString(R.string.faultText_16),
				getString(R.string.faultText_17),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_20),
				getString(R.string.faultText_21),
				getString(R.string.faultText_22),
				getString(R.string.faultText_0),
				getString(R.string.faultText_24),
				getString(R.string.faultText_25),
				getString(R.string.faultText_26),
				getString(R.string.faultText_27),
				getString(R.string.faultText_28),
				getString(R.string.faultText_29),
				getString(R.string.faultText_30),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_37),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_50),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_0),
				getString(R.string.faultText_78),
				getString(R.string.faultText_0),
				};

		for(int i=0; i<storyDayArray.length; i++){
			storyDayArray[i] = new StoryArray();
		}
		int daySt = 0;

		// Copies only records whose time falls in calendarMonth's month and year, in the default
		// time zone, into storyDayArray.
		for(int i=0; i<storyArray.length; i++){
			if (storyArray[i]==null) continue;
			if (storyArray[i].unix>0){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(storyArray[i].unix*1000);
				int m = calendar.get(Calendar.MONTH);

				if (m==calendarMonth.get(Calendar.MONTH) && calendar.get(Calendar.YEAR)==calendarMonth.get(Calendar.YEAR)){
					storyDayArray[daySt].unix = storyArray[i].unix;
					storyDayArray[daySt].week = storyArray[i].week;
					storyDayArray[daySt].hour = storyArray[i].hour;
					storyDayArray[daySt].minute = storyArray[i].minute;
					storyDayArray[daySt].code = storyArray[i].code;

					daySt++;
					if (daySt>=storyDayArray.length) break;
				}
			}
		}

		// Sorted newest first, so records of one day are adjacent and the headers below appear in
		// descending date order.
		bubbleSorterStory(daySt);

		int dayLast = -1;

		if (mCatList != null) {
			mCatList.clear();
		}

		// Example: records on the 14th at 18:05 and 09:30 and on the 3rd at 07:00 yield rows "14
		// <month>", 18:05, 09:30, "3 <month>", 07:00.
		for(int i=0; i<daySt; i++){
			// A new header row with day of month and month name starts whenever the day of
			// month changes between consecutive sorted records.
			Calendar dayCalendar = Calendar.getInstance();
			dayCalendar.setTimeInMillis(storyDayArray[i].unix*1000);
			if (dayCalendar.get(Calendar.DAY_OF_MONTH) != dayLast) {
				dayLast = dayCalendar.get(Calendar.DAY_OF_MONTH);
				String description="";

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(storyDayArray[i].unix*1000);

				description = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

				int m = calendar.get(Calendar.MONTH);
				if (m>=0 && m<12) {
					description = description + " " + monthStory[m];
				}

				HashMap<String, Object> Cat;
				Cat = new HashMap<>();
				Cat.put(DESCRIPTION, description);
				if (mCatList != null)
					mCatList.add(Cat);
			}

			String h = timeToString(storyDayArray[i].hour, storyDayArray[i].minute);

			// A record with code 128 or below gets no row of its own, though its day header may
			// already have been added.
			if (storyDayArray[i].code>128) {
				int num = storyDayArray[i].code - 128;
				HashMap<String, Object> Cat;
				Cat = new HashMap<>();
				// Title is the story_fault text followed by code - 128, for example code 137 gives
				// that text plus "9".
				Cat.put(TITLE, getString(R.string.story_fault)+(storyDayArray[i].code- 128));
				Cat.put(TIME, h);
				Cat.put(ICON, R.drawable.dark_alert_icon);
				// Codes beyond 207 leave the row without TEXT.
				if (num>=0 && num<80){
				Cat.put(TEXT, faultStory[num]);
				}
				if (mCatList != null)
					mCatList.add(Cat);
			}
		}

		if (listDiagnostic != null) {
			adapterList = new SimpleAdapter(getActivity(), mCatList, R.layout.list_diagnostic,
					new String[]{TIME, TITLE, DESCRIPTION, ICON, TEXT},
					new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img, R.id.text3});

			// Saving the list state before replacing the adapter and restoring it after keeps the
			// scroll position when the month changes.
			Parcelable state = listDiagnostic.onSaveInstanceState();

			listDiagnostic.setAdapter(adapterList);

			listDiagnostic.onRestoreInstanceState(state);

			listDiagnostic.setOnItemClickListener(new DrawerItemClickListener());
			listDiagnostic.setOnItemLongClickListener(new DrawerItemLongClickListener());
		}
	}

	private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Returning true consumes the long press, so no further long-click handling runs.
			return true;
		}
	}

	private static class DrawerItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	private void toSwapStory(int upDayStory, int downDayStory) {
		StoryArray v;

		v = storyDayArray[upDayStory];
		storyDayArray[upDayStory] = storyDayArray[downDayStory];
		storyDayArray[downDayStory] = v;
	}

	/**
	 * Bubble sort over the first bsize entries of storyDayArray in descending unix order. It makes
	 * up to bsize * (bsize - 1) / 2 comparisons, with bsize at most 1024.
	 */
	public void bubbleSorterStory(int bsize) {
		for (int i = bsize-1; i >= 1; i--) {
			for (int j = 0; j < i; j++) {
				if (storyDayArray[j].unix < storyDayArray[j + 1].unix) {
					toSwapStory(j, j + 1);
				}
			}
		}
	}

	/**
	 * In 12-hour mode hour 0 shows as 12am, 12 as 12pm and 13 as 1pm; the hour and minute are
	 * passed to the timerTime format string.
	 */
	private String timeToString(int h, int m){
		String text;

		if (Control.is12H) {
			if (h>=12) {
				text = String.format(getString(R.string.timerTime), h>12 ? h - 12 : h, m) + "pm";
			}
			else {
				text = String.format(getString(R.string.timerTime), h==0 ? 12 : h, m) + "am";
			}
		}
		else {
			text = String.format(getString(R.string.timerTime), h, m);
		}
		return text;
	}

	public void onClickCancel(){
		// The devices view is made visible again when this fragment is removed.
		View v = getActivity().findViewById(R.id.linear_devices);
		if (v!=null) v.setVisibility(View.VISIBLE);

		FragmentTransaction fTrans = getFragmentManager().beginTransaction();

		fTrans.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

		fTrans.remove(this);

		fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

		fTrans.commit();
	}
}
