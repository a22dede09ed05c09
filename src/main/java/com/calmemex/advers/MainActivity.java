/*
 * Runs the main control screen. It sizes the layout to the display, starts device scanning through
 * a Devices object, and wires press-and-hold buttons whose 20 ms timer ticks must finish before a
 * pump, ventilation, heater or refill command goes out over Bluetooth or through the terminal's
 * server. Setup, timers, story, analytics, diagnostic and profile screens open as fragments on
 * tablets and as activities or a bottom sheet on phones. Their values land in SharedPreferences
 * named by the selected device id, while app-wide theme flags live in the "user" preferences. One
 * receiver, registered under the activity's action, routes every incoming extra to the terminal,
 * the preferences or the UI. Story and graph frames fill static ring arrays with static start
 * pointers, and onCreate must create devices, these arrays and the phone result launchers before
 * any of these paths run.
 */
package com.calmemex.advers;
import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.calmemex.advers.sheets.BottomSheetProfileFragment;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Action string that setBroadcast's filter listens for. The senders in this class build their
	 * intents with the same text written out rather than this constant, so a change here must be
	 * made at those sites too.
	 */
	public static final String BROADCAST_ACTION = "com.calmemex.advers.MainActivity";
	/**
	 * Keys of the story row maps. viewStory writes the same text inline as "catname", "time" and
	 * "icon"; the adapter's from array also names "description", which no row map sets.
	 */
	private static final String DESCRIPTION = "description";
	private static final String ICON = "icon";
	private static final String TIME = "time";
	private static final String TITLE = "catname";

	/**
	 * Story list adapter, created once by viewStory when it is null and listStory exists; later
	 * calls only notify it. onCreate resets it to null so that each new activity instance builds
	 * its own adapter over its new mCatList.
	 */
	static SimpleAdapter adapterList;
	/**
	 * Row maps shown in the story list. viewStory clears and refills this same list object, which
	 * is why notifyDataSetChanged on the existing adapter is enough to refresh the view.
	 */
	private static ArrayList<HashMap<String, Object>> mCatList;

	/**
	 * Receiver created and registered in setBroadcast and unregistered in onDestroy. A second
	 * setBroadcast call would overwrite this reference, and only the newer receiver would be
	 * unregistered.
	 */
	BroadcastReceiver br;
	/**
	 * onDestroy unregisters it only when it has been assigned.
	 */
	BroadcastReceiver broad_rec;

	/**
	 * One Timer per hold-to-confirm button. Each press cancels the previous Timer and schedules a
	 * new task every 20 ms, and the matching release cancels it, so letting go early aborts the
	 * command. mTimerTest instead ticks once a second from setHandlerTest and is the only one
	 * cancelled in onDestroy.
	 */
	Timer mTimerPump;
	Timer mTimerVentilation;
	Timer mTimerHeater;
	Timer mTimerRefill;
	Timer mTimerTest;

	/**
	 * Hold progress for each button. It counts from 0 to 100 in steps of 2 per 20 ms tick, so a
	 * hold from 0 takes 50 ticks, about one second, and the 51st tick fires the command. A start
	 * value of 100, set when isShortPressed is true, fires on the very first tick, which runs at
	 * once.
	 */
	int progressPump;
	int progressVentilation;
	int progressHeater;
	int progressRefill;

	/**
	 * seekBar is the main ring, resized by onCreate on short screens. The other three point at the
	 * progress rings of whichever layout, classic or simple, setSimpleView selected last. They are
	 * null when that layout lacks the view, and every use checks for this.
	 */
	CircularSeekBar seekBar;
	CircularSeekBar seekPump;
	CircularSeekBar seekVentilation;
	CircularSeekBar seekHeater;

    View imageMain;
	View layoutVoltage;
	View layoutTemp;
	View layoutStory;

	TextView textChartValue;

    /**
     * View flags toggled by onClickVoltage and onClickTemp, where turning one on clears the other
     * two. The isAction flag declared below is set in onStart and cleared in onStop, and gates the
     * test timer task.
     */
    public static boolean isVoltage = false;
	public static boolean isTemp	= false;
	public static boolean isStory	= false;
    // активность запущена
	public static boolean isAction	= false;

    /**
     * Test-timer state. setHandlerTest resets handlerTest to 160 and isHandlerTest to false, and
     * its task sets isHandlerTest to true on the UI thread a second later while the activity is
     * started.
     */
    private boolean isHandlerTest = false;
	private int handlerTest;
	private boolean mainOnTop;

	private static final String TAG = "MainActivity";
    /**
     * checkPermissions requests this whole list, all five entries with request code 1, whenever
     * any one of the three permissions it checks is not granted.
     */
    private static String[] PERMISSIONS_LOCATION= {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
	};

	/**
	 * Owns scanning, the device list and the active terminal. onCreate creates it before any
	 * handler or receiver is wired. onStart, onStop and several click handlers use it without a
	 * null check, so it must exist before the activity starts.
	 */
	private Devices devices;
	private ViewPager pagerWeek;
	PagerAdapter pagerWeekAdapter;
	private LineChart graphView;
	private BottomSheetBehavior sheetBehavior;
	private ListView listStory = null;
	ArrayList<Entry> arrayData = new ArrayList<>();
	/**
	 * Weekday index 0..6 with Monday as 0, set once in onCreate. viewStory keeps only the events
	 * whose week equals it, and nothing in this class changes it afterwards.
	 */
	private int graphWeek;
	/**
	 * Hour range and step of the graph axis, set by onCreate to 0, 24 and 0.25.
	 */
	private float graphHourStep;
	private int graphHourStart;
	private int graphHourEnd;
    // режим графика
	private int modeGraph;
	/**
	 * -1 means that no frame has been seen yet, so the first story frame always takes setStory's
	 * mode-change branch.
	 */
	private int modeStory;										// Режим отчетов
	private int weekdayOld	= -1;								// Предыдущий день недели контроллера для графика и сводки
	boolean isVoltageOld 	= false, isTempOld = false, isStoryOld = false; // Закладка в которой нужно обновить данные графика - статус обновления данных

    // массив графика
	public static GraphArray[] graphArray;						// Массив истории напряжений или температур
    // старт показа графика по кольцу
	public static int startPointGraph;							// Указатель начала массива данных графика

	/**
	 * storyDayArray receives references to the same StoryArray objects held by storyArray, not
	 * copies. Sorting it therefore reorders only references and leaves the ring's slot order as it
	 * was.
	 */
	public static StoryArray[] storyDayArray;					// Массив истории событий контроллера
	public static StoryArray[] storyArray;						// Массив истории событий контроллера
	/**
	 * In ring mode setStory leaves this one slot below the last record written. viewStory's
	 * forward walk therefore starts there and reaches the frame's records in rising slot order.
	 */
	public static int startPointStory;							// Указатель начала массива данных событий

	/**
	 * Fifteen shared fan-control entries; setHandlerTest resets fanStep to 0.
	 */
	public static int[] fanPwm = new int[15];					// Статус управления вентилятора
	public static int fanStep = 0;								// Шаг управления вентилятора
	/**
	 * Container of the main ring. onCreate rewrites its width, height and margins when the screen
	 * is shorter than 1800 px, and its parent must be a RelativeLayout for the cast there.
	 */
	View ringMain;

	/**
	 * Theme choice restored from the "user" preferences in onCreate and changed by the receiver.
	 * setTheme tests dark first, then light, then system.
	 */
	boolean isLightPressed;
	boolean isDarkPressed;
	boolean isSystemPressed;
	boolean isShortPressed;

	/**
	 * Launchers registered in onCreate on phones only. On tablets they stay null, and every launch
	 * site checks for null before using them.
	 */
	ActivityResultLauncher<Intent> resultSetup14TCMini;
	ActivityResultLauncher<Intent> resultSetupAir;
	ActivityResultLauncher<Intent> resultSetupBinar;
	ActivityResultLauncher<Intent> resultSetupBinar10;
	ActivityResultLauncher<Intent> resultSetupSpheros;
	ActivityResultLauncher<Intent> resultTimers;

	/**
	 * запуск приложения
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"on_create");
		// Graph axis defaults: the whole day from hour 0 to hour 24 in quarter-hour steps.
		graphHourStart = 0;
		graphHourEnd = 24;
		graphHourStep = (float) 0.25;

		// Для проверки шрифта
		SpannableString spannableString = new SpannableString("My spantastic text");
		spannableString.setSpan(new Annotation("font", "title_emphasis"), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The layout must be set before any findViewById below, or every lookup in this method
		// returns null.
		setContentView(R.layout.activity_main);

		// Orientation is locked by device class: landscape when CompatibilityUtil.isTablet returns
		// true, portrait otherwise. The same test is used later to choose between fragments and
		// activities for each screen.
		if (CompatibilityUtil.isTablet(getApplicationContext())) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

        // requireNonNull throws NullPointerException if the theme provides no support action bar,
        // so the activity's theme must include one for this call to hide.
        Objects.requireNonNull(getSupportActionBar()).hide();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the status and navigation bar colours
        // set next to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

		// Скрываем панель навигации
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations. A touch clears
		// the SYSTEM_UI_FLAG_HIDE_NAVIGATION set just above, which is why onBackPressed and
		// onClickListClose set it again.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Класс поиск, подключение и работа с bluetooth устройствами
		devices = new Devices(this);
		// Scanning starts here, before the buttons are wired, so the device list can fill while
		// the rest of the screen is set up.
		devices.startScan();

		// Обработчики кнопок
        onClickTimer(findViewById(R.id.btn_timer), findViewById(R.id.btn_timer));
		// onClickTimer and onClickSetup get the same view twice: it is both the touch target and
		// the view dimmed while pressed. The other handlers dim a surrounding layout instead.
		onClickSetup(findViewById(R.id.btn_setup), findViewById(R.id.btn_setup));
        // This wires the classic ventilation button. setSimpleView, called below, wires a
        // ventilation button again, and a later setOnTouchListener on the same view replaces this
        // listener.
        onClickVentilation(findViewById(R.id.btn_ventilation), findViewById(R.id.layout_ventilation));
		onClickRefill(findViewById(R.id.btn_refill), findViewById(R.id.layout_refill));
		// The search and about handlers act on touch down, so the scan or the about screen starts
		// as soon as the finger lands.
		onClickSearch(findViewById(R.id.devices_search));
		onClickAbout(findViewById(R.id.devices_about));

		layoutStory		= findViewById(R.id.layout_story);

		ringMain	= findViewById(R.id.ringMain);
		seekBar	= (CircularSeekBar) findViewById(R.id.seek_bar);
		imageMain	= findViewById(R.id.imageMain);

		// Screen height in pixels decides below whether the ring and its labels are resized. The
		// width is only logged.
		int screenHeight = getScreenHeight();
		Log.i(TAG, "screenSize, height:" + screenHeight + ", width:" + getScreenWidth());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getMetrics fills in the default display's metrics. The diagonal computed from them
		// chooses the margins and text sizes below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Размеры в пикселях
		int widthInPixels = displayMetrics.widthPixels;
		int heightInPixels = displayMetrics.heightPixels;

		// Плотность экрана
		float density = displayMetrics.density;

		// Размеры в точках
		float widthInDp = widthInPixels / density;
		float heightInDp = heightInPixels / density;

		// Минимальный размер стороны
		float minWidthInDp = Math.min(widthInDp, heightInDp);

		// Получение данных о размере экрана в дюймах
		float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
		float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
		// Diagonal in inches from the physical dot densities. For example, 1080 x 2340 px at xdpi
		// = ydpi = 400 gives 2.7 and 5.85 inches and a diagonal of about 6.44, which takes the
		// larger-screen branches below.
		double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

		// Only screens shorter than 1800 px are adjusted; taller screens keep the sizes from the
		// layout resources.
		if (screenHeight < 1800) {
			// The ring side is the height divided by 2.6. A height of 1600 gives 615.38, truncated
			// to 615, and the margin below becomes 615 / 7.9 = 77.8, truncated to 77.
			int size = (int) (screenHeight / 2.6);

			// Задаем радиус кольца
			int margin = 0;
			// A size of 500 or more needs a height of at least 1300 px; smaller heights keep
			// margin at 0. The margin is only written to the log.
			if (size >= 500) {
				margin = (int) (size / 7.9);
			}

			Log.i(TAG, "screenSize, size:" + size + ", margin:" + margin);

			ViewGroup.LayoutParams paramsGroup = ringMain.getLayoutParams();
			paramsGroup.width = size;
			paramsGroup.height = size;
			// The cast requires ringMain's parent to be a RelativeLayout. The same params object,
			// already holding the new size, is changed in place and applied below.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paramsGroup;

			// setMargins takes pixels. Displays of 5 inches or less get a top margin of -20 px;
			// larger ones get -60 px on top and 50 px below, which pulls the ring upward.
			if (diagonalInches <= 5.0) {
				layoutParams.setMargins(0, -20, 0, 0);
			}
			else {
				layoutParams.setMargins(0, -60, 0, 50);
			}

			// Applying the params requests a new layout pass with the new size and margins.
			ringMain.setLayoutParams(layoutParams);

			seekBar.getLayoutParams();
			// The seek ring is the ring side divided by 1.05: 615 gives 585.7, truncated to 585.
			// The new RelativeLayout params replace seek_bar's own, so any placement rules it had
			// from the layout no longer apply.
			int sizeRing = (int) (size / 1.05);
			RelativeLayout.LayoutParams paramsSet = new RelativeLayout.LayoutParams(sizeRing, sizeRing);
			paramsSet.setMargins(0, 0, 0, 0);

			seekBar.setLayoutParams(paramsSet);

			// setTextSize with one argument uses scaled-pixel units. Tablets under 10 inches get
			// 35 and every other device 40.
			if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
				TextView textView = (TextView) findViewById(R.id.text_value);

				if (diagonalInches < 10) {
					textView.setTextSize(35);
				} else {
					textView.setTextSize(40);
				}
			} else {
				TextView textView = (TextView) findViewById(R.id.text_value);
				textView.setTextSize(40);
			}

			TextView textName;
			LinearLayout.LayoutParams lp;
			// Для планшетов
			if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
				textName = (TextView) findViewById(R.id.name_value);
				lp = (LinearLayout.LayoutParams) textName.getLayoutParams();
				textName.setLayoutParams(lp);

				if (diagonalInches < 10) {
					textName.setTextSize(7);
				} else {
					textName.setTextSize(8);
				}
			}
			// Для телефонов
			else {
				textName = (TextView) findViewById(R.id.name_value);
				lp = (LinearLayout.LayoutParams) textName.getLayoutParams();
				// Phones pull the name label up by 15 px on displays of 5 inches or less and by 35
				// px on larger ones; the text size is 8 in both cases.
				if (diagonalInches <= 5.0) {
					lp.setMargins(0, -15, 0, 0);
				} else {
					lp.setMargins(0, -35, 0, 0);
				}

				textName.setLayoutParams(lp);
				textName.setTextSize(8);
			}

			// Tablet and phone layouts name this block differently,
			// linear_diagnostic_analytics_fragment and linear_diagnostic_analytics, so each branch
			// looks up its own id. Both casts require a RelativeLayout parent.
			if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
				LinearLayout linearDiagnosticAnalytics = (LinearLayout) findViewById(R.id.linear_diagnostic_analytics_fragment);
				RelativeLayout.LayoutParams layoutParams_LLDA = (RelativeLayout.LayoutParams) linearDiagnosticAnalytics.getLayoutParams();
				if (diagonalInches < 10) {
					layoutParams_LLDA.setMargins(0, 0, 0, -40);
				} else {
					layoutParams_LLDA.setMargins(0, 0, 0, -60);
				}

				linearDiagnosticAnalytics.setLayoutParams(layoutParams_LLDA);

				LinearLayout layoutButton = (LinearLayout) findViewById(R.id.layout_button);
				RelativeLayout.LayoutParams layoutParams_Button = (RelativeLayout.LayoutParams) layoutButton.getLayoutParams();

				// Only tablets under 10 inches get the -120 px bottom margin; larger tablets have
				// the params reapplied as they were.
				if (diagonalInches < 10) {
					layoutParams_Button.setMargins(0, 0, 0, -120);
				}

				layoutButton.setLayoutParams(layoutParams_Button);

				// Tablets under 10 inches shrink the device-edit label to 70 percent in both
				// directions. The scale does not change its layout size, only how it is drawn.
				if (diagonalInches < 10) {
					TextView textDevices = (TextView) findViewById(R.id.devices_edit);
					textDevices.setScaleX((float) 0.7);
					textDevices.setScaleY((float) 0.7);
				}

			} else {
				LinearLayout linearDiagnosticAnalytics = (LinearLayout) findViewById(R.id.linear_diagnostic_analytics);
				RelativeLayout.LayoutParams layoutParams_LLDA = (RelativeLayout.LayoutParams) linearDiagnosticAnalytics.getLayoutParams();
				// Phones compare with a strict 5-inch test here, whereas the ring margins above
				// count exactly 5.0 as small.
				if (diagonalInches < 5) {
					layoutParams_LLDA.setMargins(0, 0, 0, -20);
				} else {
					layoutParams_LLDA.setMargins(0, 0, 0, -50);
				}

				linearDiagnosticAnalytics.setLayoutParams(layoutParams_LLDA);

				LinearLayout layoutButton = (LinearLayout) findViewById(R.id.layout_button);
				RelativeLayout.LayoutParams layoutParams_Button = (RelativeLayout.LayoutParams) layoutButton.getLayoutParams();

				if (diagonalInches < 5) {
					layoutParams_Button.setMargins(0, 0, 0, -20);
				} else {
					layoutParams_Button.setMargins(0, 0, 0, 0);
				}

				layoutButton.setLayoutParams(layoutParams_Button);

			}
		}

		// Выбираем день недели контроллера
		Calendar calendar = Calendar.getInstance();		// Текущий день недели 1..7, понедельник = 2
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Sunday therefore maps to 6 and Monday
		// to Saturday map to 0..5; for example, Wednesday = 4 becomes 2.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		if (weekday < 2) {
			weekday = 6;
		}
		else	{                    // 0..6, понедельник - 0
			weekday = weekday - 2;
		}
		// The weekday is fixed here for the activity's lifetime, so the story list keeps showing
		// this day until the activity is created again.
		graphWeek = weekday;
		Log.i(TAG,"weekday: " + weekday);

		modeStory = -1;
		// The ring must be allocated before clearStory, which writes a fresh empty entry into
		// every slot. storyDayArray gets its entries only when viewStory runs.
		storyArray = new StoryArray[1024];
		clearStory();
		// With the start at 0, a walk made before any ring-mode frame begins at slot 0.
		startPointStory = 0;

		storyDayArray = new StoryArray[1024];

		modeGraph = -1;					// Режим обновления графика (неизвестный)
		// 5040 slots, the same count as clearGraph's 7*24*30 loop bound. The array must be
		// allocated before clearGraph fills it.
		graphArray = new GraphArray[5040];	// История напряжений
		clearGraph();					//Обнуляем исходные значения массива
		startPointGraph = 0;			// Указатель начала хранения данных

		// mCatList must exist before viewStory. With an all-empty ring, viewStory produces an
		// empty list and creates the adapter once listStory is found.
		mCatList = new ArrayList<HashMap<String, Object>>();
		adapterList = null;

		// listStory must be looked up before viewStory, which creates the adapter only when
		// listStory is non-null.
		listStory = findViewById(R.id.list_story);
		viewStory();

		// The receiver is registered from here on. A broadcast under the activity's action sent
		// before this point is not received.
		setBroadcast();

		// Mode 0 is MODE_PRIVATE. "user" holds the app-wide settings, while each device's settings
		// live in a file named by its id.
		SharedPreferences save_current = getSharedPreferences("user", 0);

		boolean simple_theme = save_current.getBoolean("state_simple_theme", false);

		// setSimpleView writes the flag back to the preferences, shows the classic or simple
		// blocks, and wires the pump, ventilation and heater buttons of the chosen layout.
		setSimpleView(simple_theme);

		// Defaults when nothing is stored: short press on, follow-system theme on, dark and light
		// off. The static Control.isLeftTime defaults to true.
		this.isShortPressed = save_current.getBoolean("state_short_pressed", true);
		this.isDarkPressed = save_current.getBoolean("state_dark_pressed", false);
		this.isLightPressed = save_current.getBoolean("state_light_pressed", false);
		this.isSystemPressed = save_current.getBoolean("state_system_pressed", true);
		Control.isLeftTime = save_current.getBoolean("is_left_time", true);

		// Applies the night mode chosen by the flags just loaded. With all three flags false the
		// mode is left as it is.
		setTheme();

		TextView textView =  findViewById(R.id.devices_edit);
		// The device-edit label's background follows the current night mode. An undefined mode
		// keeps the background from the layout.
		int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		switch (nightModeFlags) {
			case Configuration.UI_MODE_NIGHT_YES:
				textView.setBackgroundResource(R.drawable.dark_active_middle_btn_back);
				break;

			case Configuration.UI_MODE_NIGHT_NO:
				textView.setBackgroundResource(R.drawable.inactive_middle_btn);
				break;
		}

		// Contrast colours are applied only when the stored flag is true; otherwise the colours
		// stay as the layouts define them.
		boolean contrast_theme = save_current.getBoolean("state_contrast_theme", false);

		if (contrast_theme)
			setContrastView(contrast_theme);

		// Для телефонов
		if (!CompatibilityUtil.isTablet(getApplicationContext())) {
			// The Activity Result API requires launchers to be registered before the activity
			// reaches STARTED, so these calls belong in onCreate. Tablets do not register them;
			// their setup and timer values are applied in the receiver's tablet branch instead.
			setResultTimers();
			setResultSetupBinar();
			setResultSetupBinar10();
			setResultSetupSpheros();
			setResultSetup14TCMini();
			setResultSetupAir();
		}

		// Поиск новых устройств свайпом вниз
		View imageSearch = (View) findViewById(R.id.image_searchDevice);
		// Only a downward swipe does anything. It flags a search for new devices, restarts the
		// scan and shows a short toast.
		imageSearch.setOnTouchListener(new OnSwipeTouchListener(this, imageSearch) {
			@Override
			public void onSwipeTop() {

			}

			@Override
			public void onSwipeRight() {
			}

			@Override
			public void onSwipeLeft() {
			}

			@Override
			public void onSwipeBottom() {
				// The new-device flag is set before startScan so that the scan started next
				// already sees it.
				devices.isSearchNewDevice = true;
				devices.startScan();

				Context context = getApplicationContext();
				CharSequence text = getResources().getString(R.string.toast_search_devices);
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
		});
	  }

    /**
     * Picks the night mode by priority: dark wins over light, and light over system; with all
     * three false nothing changes. AppCompatDelegate.setDefaultNightMode applies to the whole app
     * and can recreate activities that are already running.
     */
    public void setTheme()
    {
        if (isDarkPressed)
             AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		else
			if (isLightPressed)
			{
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			}
			else
				if (isSystemPressed)
				{
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				}
    }

    /**
     * Отображение и сохранение состояния: упрощенный или классический дизайн
     * @param isSimpleView
     */
    public void setSimpleView(boolean isSimpleView) {
        // The choice is stored first, so it persists even if a view lookup below throws.
        SharedPreferences save_current = getSharedPreferences("user", 0);
        SharedPreferences.Editor writeState = save_current.edit();
        writeState.putBoolean("state_simple_theme", isSimpleView);
        writeState.apply();

        // 8 and 0 are the values of View.GONE and View.VISIBLE. The branch below sets them so that
        // exactly one view of each classic/simple pair is shown.
        int view_short = 8;
        int view_simple = 0;

        if(isSimpleView){
            //Так надо в случае когда нужно спрятать блоки так как выбрана короткая версия
            view_short = 8;
            view_simple = 0;
        }else{
            //Так надо в случае когда нужно спрятать блоки так как выбрана КЛАССИЧЕСКАЯ версия
            view_short = 0;
            view_simple = 8;
        }

        View view1 = findViewById(R.id.layout_diagnostic);
        View view2 = findViewById(R.id.layout_diagnostic_simple);

        // Each pair changes only when both of its views exist, so a layout that has just one of
        // them keeps that view's visibility.
        if (view1 != null && view2 != null){
            view1.setVisibility(view_short);
            view2.setVisibility(view_simple);
        }

        View view3 = findViewById(R.id.layout_analitic);
        View view4 = findViewById(R.id.layout_analitic_simple);

        if (view3 != null && view4 != null){
            view3.setVisibility(view_short);
            view4.setVisibility(view_simple);
        }


        View view5 = findViewById(R.id.layout_button_classic);
        View view6 = findViewById(R.id.layout_button_simple);

        if (view5 != null && view6 != null){
            view5.setVisibility(view_short);
            view6.setVisibility(view_simple);
        }

        // The seek-ring fields are re-pointed to the layout being shown, because the hold timers
        // draw their progress through these fields.
        if (isSimpleView) {
            seekPump			= (CircularSeekBar) findViewById(R.id.seek_pump_simple);
            seekHeater			= (CircularSeekBar) findViewById(R.id.seek_heater_simple);
            seekVentilation		= (CircularSeekBar) findViewById(R.id.seek_ventilation_simple);

            // Every switch of layouts rewires the buttons of the layout being shown. The listeners
            // on the hidden layout's buttons stay attached.
            onClickPump(findViewById(R.id.btn_pump_simple), findViewById(R.id.layout_pump_simple));
            onClickVentilation(findViewById(R.id.btn_ventilation_simple), findViewById(R.id.layout_ventilation_simple));
            onClickHeater(findViewById(R.id.btn_heater_simple), findViewById(R.id.layout_heater_simple));

            // Tags "1" and "0" hold the buttons' on/off state. The hidden layout's tag, compared
            // with the literal "1", is copied onto the button being shown so that both agree after
            // a switch. These lookups have no null checks, so both layouts must contain all six
            // buttons.
            if (findViewById(R.id.btn_pump).getTag() == "1"){
                findViewById(R.id.btn_pump_simple).setBackgroundResource(R.drawable.active_pump_btn);
                findViewById(R.id.btn_pump_simple).setTag("1");
            }else {
                findViewById(R.id.btn_pump_simple).setBackgroundResource(R.drawable.inactive_pump_btn);
                findViewById(R.id.btn_pump_simple).setTag("0");
            }

            if (findViewById(R.id.btn_ventilation).getTag() == "1"){
                findViewById(R.id.btn_ventilation_simple).setBackgroundResource(R.drawable.active_ventilation_btn);
                findViewById(R.id.btn_ventilation_simple).setTag("1");
            }else {
                findViewById(R.id.btn_ventilation_simple).setBackgroundResource(R.drawable.inactive_ventilation_btn);
                findViewById(R.id.btn_ventilation_simple).setTag("0");
            }

            if (findViewById(R.id.btn_heater).getTag() == "1"){
                findViewById(R.id.btn_heater_simple).setBackgroundResource(R.drawable.active_heating_btn);
                findViewById(R.id.btn_heater_simple).setTag("1");
            }else {
                findViewById(R.id.btn_heater_simple).setBackgroundResource(R.drawable.inactive_heating_btn);
                findViewById(R.id.btn_heater_simple).setTag("0");
            }

        }else {

            seekPump			= (CircularSeekBar) findViewById(R.id.seek_pump);
            seekHeater			= (CircularSeekBar) findViewById(R.id.seek_heater);
            seekVentilation		= (CircularSeekBar) findViewById(R.id.seek_ventilation);
            // кнопка насос
            onClickPump(findViewById(R.id.btn_pump), findViewById(R.id.layout_pump));
            // кнопка проветривание
            onClickVentilation(findViewById(R.id.btn_ventilation), findViewById(R.id.layout_ventilation));
            // кнопка обогрев
            onClickHeater(findViewById(R.id.btn_heater), findViewById(R.id.layout_heater));

            // The same copy in the other direction: the simple buttons' tags are read and mirrored
            // onto the classic buttons.
            if (findViewById(R.id.btn_pump_simple).getTag() == "1"){
                findViewById(R.id.btn_pump).setBackgroundResource(R.drawable.active_pump_btn);
                findViewById(R.id.btn_pump).setTag("1");
            }else {
                findViewById(R.id.btn_pump).setBackgroundResource(R.drawable.inactive_pump_btn);
                findViewById(R.id.btn_pump).setTag("0");
            }

            if (findViewById(R.id.btn_ventilation_simple).getTag() == "1"){
                findViewById(R.id.btn_ventilation).setBackgroundResource(R.drawable.active_ventilation_btn);
                findViewById(R.id.btn_ventilation).setTag("1");
            }else {
                findViewById(R.id.btn_ventilation).setBackgroundResource(R.drawable.inactive_ventilation_btn);
                findViewById(R.id.btn_ventilation).setTag("0");
            }

            if (findViewById(R.id.btn_heater_simple).getTag() == "1"){
                findViewById(R.id.btn_heater).setBackgroundResource(R.drawable.active_heating_btn);
                findViewById(R.id.btn_heater).setTag("1");
            }else {
                findViewById(R.id.btn_heater).setBackgroundResource(R.drawable.inactive_heating_btn);
                findViewById(R.id.btn_heater).setTag("0");
            }

        }
    }

	/**
	 * Recolours the main texts for four cases chosen by night mode and contrast, then passes the
	 * contrast flag on to devices.
	 */
	public void setContrastView(boolean isContrast){
		TextView textView;
		// Defaults used when no case below overrides them. The values are ARGB ints passed
		// straight to setTextColor.
		int color_gray = -6052179;
		int color_blue_btn = -1435140459;
		int color_text = -11184811;
		int color_stat = -16777216;

		int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		// In night mode the contrast case replaces all four colours, with gray, button and stat
		// sharing one value. The plain night case keeps the default gray and replaces the other
		// three.
		switch (nightModeFlags) {
			case Configuration.UI_MODE_NIGHT_YES:
				if(isContrast){
					color_gray = -1;
					color_blue_btn = -1;
					color_text = -5592406;
					color_stat = -1;
				}else {
					color_blue_btn = -7105387;
					color_text = -2894115;
					color_stat = -5000011;
				}
				break;

			// Outside night mode the contrast case overrides only gray and button, keeping the
			// default text and stat colours. The plain case overrides only text and stat.
			default:
				if(isContrast){
					color_gray = -16777216;
					color_blue_btn = -16777216;
				}else {
					color_text = -2894115;
					color_stat = -9077099;
				}
				break;
		}

		// Every view is looked up and null-checked, so one method covers the tablet and phone
		// layouts and both the classic and simple blocks.
		textView = (TextView)findViewById(R.id.text_value);
		if (textView != null)
			textView.setTextColor(color_text);

		textView = (TextView)findViewById(R.id.name_value);
		if (textView != null)
			textView.setTextColor(color_gray);

		textView = (TextView)findViewById(R.id.stage_value);
		if (textView != null)
			textView.setTextColor(color_gray);

		// The two card headings always get the same fixed colour, whatever the mode or contrast.
		textView = (TextView)findViewById(R.id.card_text_heading);
		if (textView != null)
			textView.setTextColor(-9077099);

		// Diagnostic and statistics numbers share the stat colour in both the classic and simple
		// blocks.
		textView = (TextView)findViewById(R.id.txt_diagnostic_amount);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView = (TextView)findViewById(R.id.txt_diagnostic_3);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView = (TextView)findViewById(R.id.txt_title_1_simple);
		if (textView != null)
			textView.setTextColor(color_gray);

		textView = (TextView)findViewById(R.id.txt_stat_1_simple);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView = (TextView)findViewById(R.id.card_text_heading2);
		if (textView != null)
			textView.setTextColor(-9077099);

		textView = (TextView)findViewById(R.id.txt_stat_1);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView = (TextView)findViewById(R.id.txt_stat_2);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView = (TextView)findViewById(R.id.txt_title_2_simple);
		if (textView != null)
			textView.setTextColor(color_gray);

		textView = (TextView)findViewById(R.id.txt_stat_2_simple);
		if (textView != null)
			textView.setTextColor(color_stat);

		// Button captions, including the simple block's, all take the button colour.
		textView = (TextView)findViewById(R.id.heating_icon);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.pump_text);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.ventilation_text);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.refill_text);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.story_text);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.pump_text_simple);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.ventilation_text_simple);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		textView = (TextView)findViewById(R.id.heating_icon_simple);
		if (textView != null)
			textView.setTextColor(color_blue_btn);

		// The device-list header texts take the stat colour, so they follow contrast together with
		// the statistics.
		textView =  findViewById(R.id.devices_edit);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView =  findViewById(R.id.devices_title);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView =  findViewById(R.id.devices_search);
		if (textView != null)
			textView.setTextColor(color_stat);

		// Passes the contrast state on to devices; the null check skips this when devices has not
		// been created yet.
		if (devices != null){
			devices.isContrast = isContrast;
		}
	}

    /**
     * точка графика
     */
	/**
	 * Протокол для хранения данных о графиках напряжений
	 */
	public static class GraphArray {
		/**
		 * Week comes from the top three bits of a record's first byte and hour from its low five
		 * bits, decoded in setGraph.
		 */
		public int week;				// Номер дня недели 0..6 (0- понедельник, 6 - воскресение)
		public int hour;				// Номер часа 0..23 часа
		public int minute;				// Номер минуты (для графиков 0, 15, 30, 45)
		public float voltage;			// Напряжение батареи В
		public int temp;				// Температура

		// Конструктор
		public GraphArray(){
			// Sentinels for an unused slot. bubbleSorter's time key puts slots holding these
			// values ahead of every real point.
			week = -1;
			hour = -1;
			minute = -1;
			voltage = -1;
			temp = -127;
		}
	}

	/**
	 * Протокол для хранения данных событий
	 */
	public static class StoryArray {
		/**
		 * Same time layout as GraphArray without measurements. code is the event byte that
		 * viewStory maps to a label and an icon.
		 */
		public int week;		// Номер дня недели 0..6 (0- понедельник, 6 - воскресение)
		public int hour;		// Номер часа 0..23 часа
		public int minute;		// Номер минуты (для графиков 0, 15, 30, 45)
		public int code;		// Код события


		// Конструктор
		public StoryArray() {
			// A week of -1 marks an empty slot, which viewStory skips.
			week = -1;
			hour = -1;
			minute = -1;
			code = -1;
		}
	}

    /**
     * Short taps on story rows do nothing.
     */
    private static class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it either.
     */
    private static class DrawerItemLongClickListener implements ListView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    }

// Screens open as fragments on tablets and as separate activities on phones.

    public void viewSendSms(Intent smsIntent) {
        // Asks for confirmation before sending. Only the OK button calls sendSms, and closing the
        // dialog any other way sends nothing.
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setIcon(R.drawable.heating_active_icon);
        alert.setTitle(R.string.send_sms_title);
        alert.setMessage(R.string.send_sms_message);
        alert.setPositiveButton(android.R.string.ok, (dialog, which) -> sendSms(smsIntent));
        alert.show();
    }

    /**
     * Any exception from startActivity, such as no app handling ACTION_SENDTO for an smsto
     * address, is caught and ignored, so the user gets no feedback.
     */
    public void sendSms(Intent smsIntent) {
        try {
            startActivity(smsIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the static Control.isLeftTime, stores it under "is_left_time" in the "user"
     * preferences, and repositions the terminal's slider when a terminal exists so that the change
     * shows at once.
     */
    public void onClickLeftTime(View v) {
        Control.isLeftTime = !Control.isLeftTime;

        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_left_time", Control.isLeftTime);
        editor.apply();

        if (devices != null) {
            if (devices.terminal != null) {
                devices.terminal.slider.setPosition();
            }
        }
    }

    /**
     * Identical to onClickLeftTime.
     */
    public void onClickLeftTimeTablet(View v) {
        Control.isLeftTime = !Control.isLeftTime;

        SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_left_time", Control.isLeftTime);
        editor.apply();

        if (devices != null) {
            if (devices.terminal != null) {
                devices.terminal.slider.setPosition();
            }
        }
    }

    /**
     * Tablets only. It shows the device list again and hides the first visible fragment found in
     * this fixed order, so one call hides at most one fragment; on phones it does nothing.
     */
    public void onClickHome(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.VISIBLE);
            // findFragmentByTag returns null for a tag never added, which the null checks below
            // rely on. A hidden fragment is still found but reports isVisible false.
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            }
        }
    }

    /**
     * On tablets it hides the device list and one visible fragment, then adds an AnalyticsFragment
     * built from the selected device's settings. On phones the same settings go as Intent extras
     * to AnalyticsActivity.
     */
    public void onClickAnalytics(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            // A new instance is created on each tap and placed with add, without the back stack.
            AnalyticsFragment analyticsFragment = new AnalyticsFragment(this);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The device's preferences file is named by the selected device id;
            // preferencesToBundle turns its contents into the fragment's arguments.
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            Bundle bundle = AnalyticsFragment.preferencesToBundle(preferences);
            analyticsFragment.setArguments(bundle);
            // A fade-in and fade-out are set before add, because they apply only to operations
            // added after them in the transaction.
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.add(R.id.fragment_container_analytics, analyticsFragment, "ANALYTICS_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, AnalyticsActivity.class);
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            // preferencesToIntent returns the extras, which are merged into the explicit intent
            // before starting.
            intent.putExtras(AnalyticsActivity.preferencesToIntent(preferences));
            startActivity(intent);
        }
    }

    /**
     * Tablets add a ProfileFragment for the selected device id after hiding any visible screen.
     * Phones show BottomSheetProfileFragment over the main screen instead.
     */
    public void onClickProfile(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.add(R.id.fragment_container_profile, new ProfileFragment(this, devices.getIdSelectedDevice()), "PROFILE_FRAGMENT");
            transaction.commit();
        } else {
            BottomSheetProfileFragment profileFragment = new BottomSheetProfileFragment(this, devices.getIdSelectedDevice());
            // The sheet's own getTag is used as the tag, which is null before the sheet is first
            // shown.
            profileFragment.show(getSupportFragmentManager(), profileFragment.getTag());
        }
    }

    /**
     * Same hiding as the other tablet screens. The story fragment then replaces the container's
     * content, and the transaction goes on the back stack.
     */
    public void onClickStory(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            DiagnosticFragment fragmentDiagnostic = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentDiagnostic != null && fragmentDiagnostic.isVisible()) {
                hideFragment(fragmentDiagnostic);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            // The story arguments come from the device's preferences, not from the in-memory
            // storyArray.
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            StoryFragment storyFragment = new StoryFragment(this);
            Bundle bundle = StoryFragment.preferencesToBundle(preferences);
            storyFragment.setArguments(bundle);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.replace(R.id.fragment_container_story, storyFragment, "STORY_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, StoryActivity.class);
            Log.i("MainActivity", "onClickStory idSelectedDevice:" + devices.getIdSelectedDevice());
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            intent.putExtras(StoryActivity.preferencesToIntent(preferences));
            startActivity(intent);
        }
    }

    /**
     * Diagnostic settings come from the device's preferences. The boolean passed to
     * preferencesToBundle and preferencesToIntent is true on both paths.
     */
    public void onClickDiagnostic(View v) {
        boolean isTablet = CompatibilityUtil.isTablet(getApplicationContext());
        if (isTablet) {
            View linearDevices = this.findViewById(R.id.linear_devices);
            linearDevices.setVisibility(View.GONE);
            ProfileFragment fragmentProfile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
            AnalyticsFragment fragmentAnalytics = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
            TimersTabletFragment fragmentTimers = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
            SetupAirFragment fragmentSetupAir = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
            SetupBinarFragment fragmentSetupBinar = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
            Setup14TCMiniFragment fragmentSetup14tcmini = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
            SetupSpherosFragment fragmentSetupSpheros = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
            SetupBinar10Fragment fragmentSetupBinar10 = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
            ContactsFragment fragmentContacts = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
            CheckUpdateFragment fragmentCheckUpdate = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
            StoryFragment fragmentStory = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
            DebugFragment fragmentDebug = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
            if (fragmentProfile != null && fragmentProfile.isVisible()) {
                hideFragment(fragmentProfile);
            } else if (fragmentAnalytics != null && fragmentAnalytics.isVisible()) {
                hideFragment(fragmentAnalytics);
            } else if (fragmentTimers != null && fragmentTimers.isVisible()) {
                hideFragment(fragmentTimers);
            } else if (fragmentSetupAir != null && fragmentSetupAir.isVisible()) {
                hideFragment(fragmentSetupAir);
            } else if (fragmentSetupBinar != null && fragmentSetupBinar.isVisible()) {
                hideFragment(fragmentSetupBinar);
            } else if (fragmentSetup14tcmini != null && fragmentSetup14tcmini.isVisible()) {
                hideFragment(fragmentSetup14tcmini);
            } else if (fragmentSetupSpheros != null && fragmentSetupSpheros.isVisible()) {
                hideFragment(fragmentSetupSpheros);
            } else if (fragmentSetupBinar10 != null && fragmentSetupBinar10.isVisible()) {
                hideFragment(fragmentSetupBinar10);
            } else if (fragmentContacts != null && fragmentContacts.isVisible()) {
                hideFragment(fragmentContacts);
            } else if (fragmentCheckUpdate != null && fragmentCheckUpdate.isVisible()) {
                hideFragment(fragmentCheckUpdate);
            } else if (fragmentStory != null && fragmentStory.isVisible()) {
                hideFragment(fragmentStory);
            } else if (fragmentDebug != null && fragmentDebug.isVisible()) {
                hideFragment(fragmentDebug);
            }

            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            DiagnosticFragment diagnosticFragment = new DiagnosticFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = DiagnosticFragment.preferencesToBundle(preferences, true);
            diagnosticFragment.setArguments(bundle);
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.add(R.id.fragment_container_diagnostic, diagnosticFragment, "DIAGNOSTIC_FRAGMENT");
            transaction.commit();
        } else {
            Intent intent = new Intent(this, DiagnosticActivity.class);
            SharedPreferences preferences = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
            intent.putExtras(DiagnosticActivity.preferencesToIntent(preferences, true));
            startActivity(intent);
        }
    }

/**
 * Starts the setup and timers screens and handles their results. Each handler stores the returned
 * values in the selected device's preferences. For non-2 protocols it also sends them to the
 * device as a byte array. It then rebroadcasts them under the "com.calmemex.advers.MainActivity"
 * action.
 */
    
    // Getting the Setup results
    private void setResultSetupAir() {
        // Handles the phone setup screen's result. With RESULT_OK the extras are stored in the
        // selected device's preferences, and on success a non-protocol-2 device also gets the
        // old-protocol frame. The extras are then rebroadcast, and a changed 11-character heater
        // id is saved and sent. RESULT_OK must come with data, since getData is dereferenced
        // without a check.
        resultSetupAir = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // The preferences file is the one named by the currently selected
                            // device id, so a selection change while the screen was open directs
                            // the values to the new device.
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!SetupAirActivity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                // Protocol 2 skips this frame, and only the rebroadcast below
                                // carries the values on. Other protocols also get the whole frame
                                // from preferencesToOldProtocolSetup in one sendArray.
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = SetupAirActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupAirActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupAirActivity result is null for old bluetooth protocol");
                                    }
                                }
                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    // The rebroadcast reaches setBroadcast's receiver, which on
                                    // phones hands the same extras to sendSetup and sendTimers, so
                                    // the terminal fields follow the new values.
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    if (idDevice.length() == 11) {
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            // The terminal, the list entry and the saved list all
                                            // get the new id before it is sent to the device.
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                            if(devices != null && devices.terminal != null) {
                                                try {
                                                    // The id splits into its first four digits and the
                                                    // remaining seven: "12345678901" gives hi 1234 and
                                                    // low 5678901 (0x56A735), so the array is {4, 1234,
                                                    // 86, 22183, 5678901}. The shifted values are not
                                                    // masked to bytes here. A non-numeric id throws
                                                    // NumberFormatException, which is caught and logged.
                                                    int dev_hi = Integer.parseInt(idDevice.substring(0, 4));
                                                    int dev_low = Integer.parseInt(idDevice.substring(4));
                                                    int[] dev_id2 = {dev_hi >> 8, dev_hi, dev_low >> 16, dev_low >> 8, dev_low};
                                                    devices.terminal.sendUsartProtocol3(5, dev_id2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("MainActivity", "prepare sendUsartProtocol3, idHeater:" + idDevice +", exception: " + e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The setup screen can ask to go on to the timers screen. This runs
                            // whether or not storing succeeded, as long as the result was
                            // RESULT_OK.
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupAirActivity no result");
                        }
                    }
                });
    }
    /**
     * Same flow as setResultSetupAir for SetupBinarActivity, including saving a changed heater id
     * and sending it with protocol-3 command 5.
     */
    private void setResultSetupBinar() {
        resultSetupBinar = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !SetupBinarActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2) {
                                    byte[] setupData = SetupBinarActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupBinarActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupBinarActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    if (idDevice.length() == 11) {
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                            if(devices != null && devices.terminal != null) {
                                                try {
                                                    int dev_hi = Integer.parseInt(idDevice.substring(0, 4));
                                                    int dev_low = Integer.parseInt(idDevice.substring(4));
                                                    int[] dev_id2 = {dev_hi >> 8, dev_hi, dev_low >> 16, dev_low >> 8, dev_low};
                                                    devices.terminal.sendUsartProtocol3(5, dev_id2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Log.e("MainActivity", "prepare sendUsartProtocol3, idHeater:" + idDevice +", exception: " + e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupBinarActivity no result");
                        }
                    }
                });
    }
    /**
     * Same flow for SetupBinar10Activity, except that a changed heater id is only saved and is not
     * sent to the device.
     */
    private void setResultSetupBinar10() {
        resultSetupBinar10 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!SetupBinar10Activity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = SetupBinar10Activity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupBinar10Activity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupBinar10Activity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }

                                // Сохранен id нагревателя
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    Bundle mainExtras = mainIntent.getExtras();
                                    String idDevice = mainExtras.getString("id_device", "");
                                    if (idDevice.length() == 11) {
                                        if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                                            Log.i("MainActivity", "Save idHeater:" + idDevice);
                                            devices.terminal.idHeater = idDevice;
                                            devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                                            devices.saveHeaterIdDevice();
                                        }
                                    }
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupBinar10Activity no result");
                        }
                    }
                });
    }
    /**
     * Same flow for SetupSpherosActivity with no heater-id handling: extras stored, old-protocol
     * frame sent when needed, extras rebroadcast, and timers opened on request.
     */
    private void setResultSetupSpheros() {
        resultSetupSpheros = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !SetupSpherosActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = SetupSpherosActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "SetupSpherosActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "SetupSpherosActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "SetupSpherosActivity no result");
                        }
                    }
                });
    }
    /**
     * Same flow as the Spheros handler, for Setup14TCMiniActivity.
     */
    private void setResultSetup14TCMini() {
        resultSetup14TCMini = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if( !Setup14TCMiniActivity.intentToPreferences(pref, result.getData().getExtras()) ) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                if(devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] setupData = Setup14TCMiniActivity.preferencesToOldProtocolSetup(pref);
                                    if (setupData != null) {
                                        Log.i("MainActivity", "Setup14TCMiniActivity result old bluetooth protocol");
                                        Terminal.sendArray(setupData);
                                        Log.i("MainActivity", "SendSetup old protocol...");
                                    } else {
                                        Log.e("MainActivity", "Setup14TCMiniActivity result is null for old bluetooth protocol");
                                    }
                                }

                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_timers", false)) {
                                viewTimers();
                            }
                        } else {
                            Log.e("MainActivity", "Setup14TCMiniActivity no result");
                        }
                    }
                });
    }

    /**
     * Handles the timers screen's result the same way, with the frame from
     * preferencesToOldProtocolTimers. It opens the setup screen when the result sets "view_setup",
     * just as the setup handlers open timers on "view_timers".
     */
    private void setResultTimers() {
        resultTimers = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            SharedPreferences pref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
                            if (!TimersActivity.intentToPreferences(pref, result.getData().getExtras())) {
                                Log.e("MainActivity", "intentToPreferences no result");
                            } else {
                                // Unlike most setup handlers, this one checks devices and terminal
                                // for null before reading the protocol.
                                if (devices != null && devices.terminal != null && devices.terminal.deviceProtocol != 2)
                                {
                                    byte[] timersData = TimersActivity.preferencesToOldProtocolTimers(pref);
                                    if (timersData != null) {
                                        Log.i("MainActivity", "TimersActivity result old bluetooth protocol");
                                        Terminal.sendArray(timersData);
                                        String msgDbg = "SendTimers old protocol: ";
                                        // Java bytes are signed, so values of 0x80 and above print
                                        // as negatives in this log; for example, 0xC8 shows as
                                        // -56.
                                        for (int i = 0; i < timersData.length; i++) {
                                            msgDbg += Integer.toString(timersData[i]) + ",";
                                        }
                                        Log.i("MainActivity", msgDbg);
                                    } else {
                                        Log.e("MainActivity", "TimersActivity result is null for old bluetooth protocol");
                                    }
                                }
                                Intent mainIntent = result.getData();
                                if (mainIntent != null) {
                                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                    intent.putExtras(mainIntent);
                                    sendBroadcast(intent);
                                }
                            }
                            if (result.getData().getExtras().getBoolean("view_setup", false)) {
                                viewSetup();
                            }
                        } else {
                            Log.e("MainActivity", "TimersActivity no result");
                        }
                    }
                });
    }

    /**
     * The tablet's timers: the broadcast TimersTabletFragment sends after each change (the
     * receiver calls this with its extras, then sendTimersTablet with the same extras).
     */
    private void setResultTimersFragment(Bundle bundle) {
        // The receiver calls this only when the broadcast contains "timers_unlimited", and then
        // also runs sendTimersTablet on the same bundle, so the preferences are updated before the
        // terminal fields.
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if(!TimersTabletFragment.bundleToPreferences(sharedPref, bundle)) {
            Log.e("MainActivity", "TIMERS_TABLET bundleToPreferences no result");
        } else {
            if (devices != null && devices.terminal != null && devices.terminal.deviceProtocol != 2) {
                byte[] timersData = TimersTabletFragment.preferencesToOldProtocolTimers(sharedPref);
                Log.e("MainActivity", "TIMERS TABLET data" + Arrays.toString(timersData));
                if (timersData != null) {
                    Log.i("MainActivity", "TimersTabletFragment result old bluetooth protocol");
                    Terminal.sendArray(timersData);
                    String msgDbg = "SendTimers old protocol: ";
                    for (int i = 0; i < timersData.length; i++) {
                        msgDbg += Integer.toString(timersData[i]) + ",";
                    }
                    Log.i("MainActivity", msgDbg);
                } else {
                    Log.e("MainActivity", "TimersTabletFragment result is null for old bluetooth protocol");
                }
            }
        }
        // Checked whether or not the bundle could be stored.
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Tablet setup handler used by the receiver for deviceType 1 and for any type other than 0, 2,
     * 3 and 4. A changed heater id is saved but, unlike on phones, not sent with protocol 3.
     */
    private void setResultSetupBinarFragment(Bundle bundle) {
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if(!SetupBinarFragment.bundleToPreferences(sharedPref, bundle)) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupBinarFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupBinarFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupBinarFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Used for deviceType 4, with the same steps as the deviceType 1 handler.
     */
    private void setResultSetupBinar10Fragment(Bundle bundle) {
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !SetupBinar10Fragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "intentToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupBinarFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupBinarFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupBinarFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Used for deviceType 3. Unlike the phone Spheros handler, it also saves a changed heater id.
     */
    private void setResultSetupSpherosFragment(Bundle bundle) {
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !SetupSpherosFragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = SetupSpherosFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "SetupSpherosFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "SetupSpherosFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }
    /**
     * Used for deviceType 2, with the same steps, including saving a changed heater id.
     */
    private void setResultSetup14TCMiniFragment(Bundle bundle) {
        SharedPreferences sharedPref = getSharedPreferences(devices.getIdSelectedDevice(), Context.MODE_PRIVATE);
        if( !Setup14TCMiniFragment.bundleToPreferences(sharedPref, bundle) ) {
            Log.e("MainActivity", "bundleToPreferences no result");
        } else {
            if(devices.terminal.deviceProtocol != 2) {
                byte[] setupData = Setup14TCMiniFragment.preferencesToOldProtocolSetup(sharedPref);
                if (setupData != null) {
                    Log.i("MainActivity", "Setup14TCMiniFragment result old bluetooth protocol");
                    Terminal.sendArray(setupData);
                    Log.i("MainActivity", "SendSetup old protocol...");
                } else {
                    Log.e("MainActivity", "Setup14TCMiniFragment result is null for old bluetooth protocol");
                }
            }
            // Сохранен id нагревателя
            if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                String idDevice = bundle.getString("id_device", "");
                if (idDevice.length() == 11) {
                    if (!idDevice.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                        Log.i("MainActivity", "Save idHeater:" + idDevice);
                        devices.terminal.idHeater = idDevice;
                        devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                        devices.saveHeaterIdDevice();
                    }
                }
            }
        }
        if (bundle.getBoolean("view_timers", false)) {
            viewTimers();
        }
    }

    // Applies the result of the air setup fragment: sends the old-protocol setup when needed
    // and stores a new heater id for the selected drawer entry.
    private void setResultSetupAirFragment(Bundle bundle) {

        // Used for deviceType 0.
        SharedPreferences sp = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);

        if (!SetupAirFragment.bundleToPreferences(sp, bundle)) {
            Log.e("MainActivity", "bundleToPreferences no result");
            // A failed store returns at once, so neither the frame nor the heater id is handled.
            // Unlike the other tablet handlers, this one never opens the timers screen.
            return;
        }

        if (devices.terminal.deviceProtocol != 2) {
            byte[] result = SetupAirFragment.preferencesToOldProtocolSetup(sp);
            if (result != null) {
                Log.i("MainActivity", "SetupAirFragment result old bluetooth protocol");
                Terminal.sendArray(result);
                Log.i("MainActivity", "SendSetup old protocol...");
            } else {
                Log.e("MainActivity", "SetupAirFragment result is null for old bluetooth protocol");
            }
        }

        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            String s = bundle.getString("id_device", "");
            if (s.length() == 11) {
                if (!s.equals(devices.listDrawer.get(devices.listDrawerPosition).heaterId)) {
                    Log.i("MainActivity", "Save idHeater:" + s);
                    devices.terminal.idHeater = s;
                    devices.listDrawer.get(devices.listDrawerPosition).heaterId = devices.terminal.idHeater;
                    devices.saveHeaterIdDevice();
                }
            }
        }

    }


    /**
     * Builds and registers the receiver that every command path in this class goes through. Each
     * extra is optional and handled on its own in a fixed order, so one broadcast can carry a
     * story frame, settings, phone numbers and theme changes together.
     */
    public void setBroadcast() {
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without extras are ignored.
                Bundle args = intent.getExtras();
                if (args == null)
                    return;

                // A story frame is decoded into storyArray. The branches around the call differ
                // only in what they log.
                int[] story = args.getIntArray("rx_story_array");
                if (story != null) {
                    if (listStory == null) {
                        Log.i("MainActivity", "listStoryBroadcast, listStory:"+String.valueOf(listStory));
                        Log.i("MainActivity", "listStoryBroadcast, rx_story_array:"+story);
                    }else{
                        Log.i("MainActivity", "listStoryBroadcast, listStory:"+String.valueOf(listStory));
                    }

                    setStory(story);
                }

                // Rebuilds the day's story list when asked; setStory alone does not refresh the
                // list.
                boolean is_view_story = args.getBoolean("view_story");
                if (is_view_story) {
                    viewStory();
                }

                // A graph frame is turned into the device's preferences by the analytics class
                // matching the device class, fragment on tablets and activity on phones. The
                // resulting list goes to the terminal's server when one exists.
                int[] graph = args.getIntArray("rx_graph_array");
                if (graph != null && devices != null) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    ArrayList<Terminal.GraphList> graphs;
                    if (CompatibilityUtil.isTablet(MyApplication.getAppContext())) {
                        graphs = AnalyticsFragment.oldProtocolGraphToPreferences(settings, graph);
                        if (devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setGraphs(graphs);
                    } else {
                        graphs = AnalyticsActivity.oldProtocolGraphToPreferences(settings, graph);
                        if (devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setGraphs(graphs);
                    }
                }

                // Timer summary text goes to the live control and the demo control, whichever
                // exist.
                String timers = args.getString("text_timers");
                if (timers != null && devices != null) {
                    if (devices.terminal != null && devices.terminal.control != null)
                        devices.terminal.control.setTextTimers(timers);
                    if (devices.controlDemo != null)
                        devices.controlDemo.setTextTimers(timers);
                }

                // A new device name is stored on the selected list entry and saved. The header is
                // redrawn as online when the entry is online over Bluetooth or the web, and as
                // offline otherwise.
                String name_device = args.getString("name_device");
                if (name_device != null) {
                    Log.i("MainActivity", "name_device: "+name_device);
                    if (devices != null && devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                        devices.listDrawer.get(devices.listDrawerPosition).name = name_device;
                        devices.saveNameDevice();
                        if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle) {
                            devices.setTextNameDeviceOnline();
                        } else if (devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb) {
                            devices.setTextNameDeviceOnline();
                        } else {
                            devices.setTextNameDeviceOffline(-1);
                        }
                    }
                }
                // start_scan clears the selection and searches for new devices; start_connected
                // clears the selection and rescans without the new-device flag. Both use devices
                // without a null check.
                if (args.getBoolean("start_scan")) {
                    devices.listDrawerPosition = -1;
                    devices.isSearchNewDevice = true;
                    devices.startScan();
                }
                if (args.getBoolean("start_connected")) {
                    devices.listDrawerPosition = -1;
                    devices.startScan();
                }

                // A new modem version string goes to the server's setSettings overload that takes
                // a string.
                String modem_new_version = args.getString("modem_new_version", null);
                if (modem_new_version != null && devices.terminal != null && devices.terminal.server != null) {
                    devices.terminal.server.setSettings(modem_new_version);
                }

                // Bootloader entry uses addCommand(8192) for modems that isNewModem accepts and
                // setCommand(6) for the rest; the values are passed on as given.
                if (args.getBoolean("modem_enter_boot") && devices.terminal != null && devices.terminal.server != null) {
                    if (isNewModem())
                        devices.terminal.server.addCommand(8192);
                    else
                        devices.terminal.server.setCommand(6);
                    Log.i("MainActivity", "modemEnterBootloader");
                }

                // Builds the SMS start command from the device's stored run time and preheater
                // setpoint. For example, 1 h 30 min and 20 give "*1.T90t20#", 0 min and 20 give
                // "*1.t20#", and both zero give "*1#". viewSendSms then asks before opening the
                // SMS app.
                if (args.getBoolean("modem_heater_start")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    String phone = settings.getString("text_phone_modem", "");
                    int minutes = settings.getInt("seek_setupWorkTimeHours", 0) * 60;
                    minutes += settings.getInt("seek_setupWorkTimeMinutes", 0);
                    int temp = settings.getInt("seek_setupPreheaterTempSetpoint", 0);
                    String command;
                    if (minutes <= 0 && temp <= 0) {
                        command = "*1";
                    } else {
                        if (minutes > 0) {
                            command = "*1.T" + minutes;
                        } else {
                            command = "*1.";
                        }
                        if (temp > 0) {
                            command += "t" + temp;
                        }
                    }
                    command += "#";
                    // The smsto URI and the "sms_body" extra prefill the recipient and text, so
                    // nothing is sent until the user confirms in the SMS app.
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                    smsIntent.putExtra("sms_body", command);
                    viewSendSms(smsIntent);
                }

                // The stop command is always "*3#", sent to the stored modem number after the same
                // confirmation.
                if (args.getBoolean("modem_heater_stop")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    String phone = settings.getString("text_phone_modem", "");
                    int minutes = settings.getInt("seek_setupWorkTimeHours", 0);
                    minutes += settings.getInt("seek_setupWorkTimeMinutes", 0);
                    int temp = settings.getInt("seek_setupPreheaterTempSetpoint", 0);
                    String command;
                    command = "*3";
                    command += "#";
                    Uri smsUri = Uri.parse("smsto:" + phone);
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsUri);
                    smsIntent.putExtra("sms_body", command);
                    viewSendSms(smsIntent);
                }

                // On tablets the fragments' setup and timer values are stored here and then
                // applied to the terminal. On phones, sendSetup and sendTimers run for every
                // broadcast and skip the keys that are absent.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    // Only the setup fragments' broadcasts carry hour12: the screen of the
                    // selected device type (as in viewSetup) stores them and sends the old frame.
                    if (args.containsKey("hour12") && devices != null && devices.terminal != null) {
                        // deviceType 0, 2, 3 and 4 have their own handlers; any other type is
                        // treated like type 1, matching the branches of viewSetup.
                        if (devices.terminal.deviceType == 0) setResultSetupAirFragment(args);
                        else if (devices.terminal.deviceType == 2) setResultSetup14TCMiniFragment(args);
                        else if (devices.terminal.deviceType == 3) setResultSetupSpherosFragment(args);
                        else if (devices.terminal.deviceType == 4) setResultSetupBinar10Fragment(args);
                        else setResultSetupBinarFragment(args);
                    }
                    // Runs after the preferences handler, so the device's preferences already hold
                    // the new values when the terminal fields are set.
                    sendSetupTablet(args);
                    if (args.containsKey("timers_unlimited"))
                        setResultTimersFragment(args);
                    sendTimersTablet(args);
                } else {
                    sendSetup(args);
                    sendTimers(args);
                }

                // Theme extras are ints: -1 or absent means no change, 1 means on, and any other
                // value means off.
                int simple_theme = args.getInt("state_simple_theme", -1);
                if (simple_theme != -1) {
                    setSimpleView(simple_theme == 1);
                    // The live control gets the same layout choice so that its own views match.
                    if (devices != null && devices.terminal != null && devices.terminal.control != null) {
                        devices.terminal.control.setSimpleView(simple_theme == 1);
                    }
                }
                // isShortPressed takes effect at once, because the hold timers read it on each
                // press.
                int short_theme = args.getInt("state_short_pressed", -1);
                if (short_theme != -1) {
                    isShortPressed = (short_theme == 1);
                    SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("state_short_pressed", isShortPressed);
                    editor.apply();
                }
                // The contrast flag is stored before recolouring, so a later onCreate restores the
                // same state.
                int contrast_theme = args.getInt("state_contrast_theme", -1);
                if (contrast_theme != -1) {
                    SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("state_contrast_theme", contrast_theme == 1);
                    editor.apply();
                    setContrastView(contrast_theme == 1);
                }
                // Only a value of 1 is written to the preferences, together with switching the
                // other two choices off; a 0 changes only the field in memory. setTheme is not
                // called here, so the stored choice is applied the next time onCreate runs.
                int dark_pressed = args.getInt("state_dark_pressed", -1);
                int light_pressed = args.getInt("state_light_pressed", -1);
                int system_pressed = args.getInt("state_system_pressed", -1);
                if (dark_pressed != -1) {
                    isDarkPressed = (dark_pressed == 1);
                    if (dark_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_dark_pressed", isDarkPressed);
                        editor.putBoolean("state_light_pressed", false);
                        editor.putBoolean("state_system_pressed", false);
                        editor.apply();
                    }
                }
                if (light_pressed != -1) {
                    isLightPressed = (light_pressed == 1);
                    if (light_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_light_pressed", isLightPressed);
                        editor.putBoolean("state_system_pressed", false);
                        editor.putBoolean("state_dark_pressed", false);
                        editor.apply();
                    }
                }
                if (system_pressed != -1) {
                    isSystemPressed = (system_pressed == 1);
                    if (system_pressed == 1) {
                        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("state_system_pressed", isSystemPressed);
                        editor.putBoolean("state_light_pressed", false);
                        editor.putBoolean("state_dark_pressed", false);
                        editor.apply();
                    }
                }

                // Timezone
                String timezone = args.getString("timezone", null);
                // When is_read_timezone is true, the time zone is only stored and set on the
                // terminal; otherwise it is also pushed with the server's setSettings.
                boolean is_read_timezone = args.getBoolean("is_read_timezone", false);
                if (timezone != null) {
                    // The time-zone branch uses devices before its null check, so devices must
                    // exist whenever "timezone" is sent.
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("timezone", timezone);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.timezone = timezone;
                    if (!is_read_timezone) {
                        if (devices != null && devices.terminal != null && devices.terminal.server != null)
                            devices.terminal.server.setSettings();
                    }
                }

                // Phones
                boolean is_set_phones = false;
                // is_set_phones records that a number was stored. is_rewrite_phones records that
                // normalisation changed one, which must then be written back even after a read.
                boolean is_rewrite_phones = false;

                // Phone Modem
                String text_phone_modem = args.getString("text_phone_modem", null);
                // Modem number rules: "0" clears it to an empty string. A number longer than five
                // characters that starts with 8 or 7 has its first digit replaced by "+7", so
                // "89001234567" becomes "+79001234567". Anything else is kept.
                if (text_phone_modem != null) {
                    if (!text_phone_modem.equals("0")) {
                        if (text_phone_modem.length() > 5 && (text_phone_modem.charAt(0) == '8' || text_phone_modem.charAt(0) == '7')) {
                            text_phone_modem = "+7" + text_phone_modem.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_modem = "";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_modem", text_phone_modem);
                    editor.apply();
                    // The normalised modem number also goes to terminal.phoneModem, which is
                    // separate from the phones array.
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phoneModem = text_phone_modem;
                    is_set_phones = true;
                }

                // Phone 1
                String text_phone_1 = args.getString("text_phone_1", null);
                // Numbers 1 to 5 follow the same rules, except that "0" and anything shorter than
                // four characters become "----"; "123" becomes "----", and "79001234567" becomes
                // "+79001234567". Each goes into the matching terminal.phones slot, here slot 1.
                if (text_phone_1 != null) {
                    if (!text_phone_1.equals("0")) {
                        if (text_phone_1.length() < 4) {
                            text_phone_1 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_1.length() > 5 && (text_phone_1.charAt(0) == '8' || text_phone_1.charAt(0) == '7')) {
                            text_phone_1 = "+7" + text_phone_1.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_1 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_1", text_phone_1);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[1] = text_phone_1;
                    is_set_phones = true;
                }

                // Phone 2
                String text_phone_2 = args.getString("text_phone_2", null);
                // Phone 2, same rules, stored in phones[2].
                if (text_phone_2 != null) {
                    if (!text_phone_2.equals("0")) {
                        if (text_phone_2.length() < 4) {
                            text_phone_2 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_2.length() > 5 && (text_phone_2.charAt(0) == '8' || text_phone_2.charAt(0) == '7')) {
                            text_phone_2 = "+7" + text_phone_2.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_2 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_2", text_phone_2);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[2] = text_phone_2;
                    is_set_phones = true;
                }

                // Phone 3
                String text_phone_3 = args.getString("text_phone_3", null);
                // Phone 3, same rules, stored in phones[3].
                if (text_phone_3 != null) {
                    if (!text_phone_3.equals("0")) {
                        if (text_phone_3.length() < 4) {
                            text_phone_3 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_3.length() > 5 && (text_phone_3.charAt(0) == '8' || text_phone_3.charAt(0) == '7')) {
                            text_phone_3 = "+7" + text_phone_3.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_3 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_3", text_phone_3);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[3] = text_phone_3;
                    is_set_phones = true;
                }

                // Phone 4
                String text_phone_4 = args.getString("text_phone_4", null);
                // Phone 4, same rules, stored in phones[4].
                if (text_phone_4 != null) {
                    if (!text_phone_4.equals("0")) {
                        if (text_phone_4.length() < 4) {
                            text_phone_4 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_4.length() > 5 && (text_phone_4.charAt(0) == '8' || text_phone_4.charAt(0) == '7')) {
                            text_phone_4 = "+7" + text_phone_4.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_4 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_4", text_phone_4);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[4] = text_phone_4;
                    is_set_phones = true;
                }

                // Phone 5
                String text_phone_5 = args.getString("text_phone_5", null);
                // Phone 5, same rules, stored in phones[5].
                if (text_phone_5 != null) {
                    if (!text_phone_5.equals("0")) {
                        if (text_phone_5.length() < 4) {
                            text_phone_5 = "----";
                            is_rewrite_phones = true;
                        } else if (text_phone_5.length() > 5 && (text_phone_5.charAt(0) == '8' || text_phone_5.charAt(0) == '7')) {
                            text_phone_5 = "+7" + text_phone_5.substring(1);
                            is_rewrite_phones = true;
                        }
                    } else {
                        text_phone_5 = "----";
                        is_rewrite_phones = true;
                    }
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_5", text_phone_5);
                    editor.apply();
                    if (devices != null && devices.terminal != null)
                        devices.terminal.phones[5] = text_phone_5;
                    is_set_phones = true;
                }

                // A text_phones_read of 1 marks numbers that were just read, so by themselves they
                // are not sent back.
                int text_phones_read = args.getInt("text_phones_read", 0);
                String text_phone_balance = args.getString("text_phone_balance", null);
                // The balance number is stored in the device preferences and in phones[6] unless
                // the broadcast is a read; it is not normalised like the other numbers.
                if (text_phone_balance != null && text_phones_read != 1) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("text_phone_balance", text_phone_balance);
                    editor.apply();
                    if (devices != null && devices.terminal != null) {
                        devices.terminal.phones[6] = text_phone_balance;
                        if (devices.terminal.server != null) {
                            Log.i("MainActivity", "Command12Fix: 4");
                        }
                    }
                    is_set_phones = true;
                }
                // Numbers are pushed with setPhones when any was set and this is not a read, or,
                // for a read, when normalisation rewrote one. Both the terminal and its server
                // must exist.
                if (is_set_phones && text_phones_read != 1) {
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            Log.i("MainActivity", "setPhones(): Main");
                            devices.terminal.server.setPhones();
                        }
                    }
                }else{
                    if(is_rewrite_phones){ //перезапис усіх телефонів
                        if (devices != null && devices.terminal != null) {
                            if (devices.terminal.server != null) {
                                Log.i("MainActivity", "setPhones(): Main fix");
                                devices.terminal.server.setPhones();
                            }
                        }
                    }
                }

                // A balance of "0" is not stored, so the previous value stays.
                String balance = args.getString("balance", null);
                if (balance != null && !balance.equals("0")) {
                    SharedPreferences settings = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("profileBalance", balance);
                    editor.apply();
                }

                if (args.getBoolean("review_graph")) {
                    Log.i("MainActivity", "review_graph");
                    if (isStory) {

                    }
                    if (isVoltage) {

                    }
                    if (isTemp) {

                    }
                }

                // Resets the server's graph timestamp and count and sets the terminal's graph
                // counter to 10. reload_story below does the same for the story, and also clears
                // isStoryLastUnix.
                if (args.getBoolean("reload_graph")) {
                    Log.i("MainActivity", "reload_graph");
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            devices.terminal.server.graphLastUnix = 0;
                            devices.terminal.server.countLastGraph = 0;
                        }
                        devices.terminal.serverCounterGraph = 10;
                    }
                }

                if (args.getBoolean("reload_story")) {
                    Log.i("MainActivity", "reload_story");
                    if (devices != null && devices.terminal != null) {
                        if (devices.terminal.server != null) {
                            devices.terminal.server.storyLastUnix = 0;
                            devices.terminal.server.countLastStory = 0;
                            devices.terminal.server.isStoryLastUnix = false;
                        }
                        devices.terminal.serverCounterStory = 10;
                    }
                }

                // Firmware is requested only when the name, line and quantity are all present; -1
                // marks an absent int.
                if (args.getBoolean("get_firmware")) {
                    if (devices != null && devices.terminal != null) {
                        String firmware_name = args.getString("firmware_name", null);
                        int firmware_line = args.getInt("firmware_line", -1);
                        int firmware_quantity = args.getInt("firmware_quantity", -1);
                        if (firmware_name != null && firmware_line != -1 && firmware_quantity != -1 && devices.terminal.server != null) {
                            devices.terminal.server.getFirmware(firmware_name, firmware_line, firmware_quantity);
                        }
                    }
                }

                // read_debug asks for a named parameter with type 0 and value -1L; write_debug
                // sends the given name, type and value.
                if (args.getBoolean("read_debug")) {
                    Log.i("MainActivity", "read_debug");
                    if (devices != null && devices.terminal != null) {
                        String debug_name = args.getString("debug_name");
                        devices.terminal.sendUsartGetParameter_u8(debug_name, 0, -1L);
                    }
                }

                if (args.getBoolean("write_debug")) {
                    Log.i("MainActivity", "write_debug");
                    if (devices != null && devices.terminal != null) {
                        String debug_name = args.getString("debug_name");
                        long debug_val = args.getLong("debug_val");
                        int debug_type = args.getInt("debug_type");
                        devices.terminal.sendUsartSetParameter_u8(debug_name, debug_type, debug_val);
                    }
                }

                // The protocol-3 command and data are passed through unchecked; a broadcast
                // without "protocol3_data" hands null to sendUsartProtocol3.
                if (args.getBoolean("send_protocol3")) {
                    Log.i("MainActivity", "send_protocol3");
                    if (devices != null && devices.terminal != null) {
                        int protocol3_command = args.getInt("protocol3_command");
                        int[] protocol3_data = args.getIntArray("protocol3_data");
                        devices.terminal.sendUsartProtocol3(protocol3_command, protocol3_data);
                    }
                }
                // Control.workBy is air_mode minus one, so modes 1..4 become 0..3. When the slider
                // shows neither time nor the preheater, it moves to the power setpoint for workBy
                // 3 or stage 5 and to the air setpoint otherwise.
                int air_mode = args.getInt("air_mode", -1);
                if (air_mode != -1) {
                    Log.i("MainActivity", "Broadcast air_mode:" + air_mode);
                    Control.workBy = (air_mode - 1);
                    if (devices != null && devices.terminal != null && devices.terminal.slider != null) {
                        if (!Control.isCurrentTime && !Control.isSliderTime && !Control.isPreheater) {
                            if (Control.workBy == 3 || Control.stage == 5) {
                                Control.tempDefined = Terminal.valueSetpointPower;
                                devices.terminal.slider.setPosition(Control.tempDefined);
                            } else {
                                Control.tempDefined = Terminal.valueSetpointAir;
                                devices.terminal.slider.setPosition(Control.tempDefined);
                            }
                        }
                    }
                }
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which is where every
        // sender in this class sends from.
        IntentFilter intFilt = new IntentFilter("com.calmemex.advers.MainActivity");
        ContextCompat.registerReceiver(this, br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private boolean isNewModem() {
        if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
            if (devices.listDrawer.get(devices.listDrawerPosition).modemVersion != null) {
                try {
                    String[] modemVersionStr = devices.listDrawer.get(devices.listDrawerPosition).modemVersion.split("\\.");
                    int[] modemVersion = new int[modemVersionStr.length];
                    for (int i = 0; i < modemVersionStr.length; i++) {
                        modemVersion[i] = Integer.parseInt(modemVersionStr[i]);
                    }
                    if (modemVersion.length >= 4)
                        if (modemVersion[0] == 2 && modemVersion[1] == 0 && modemVersion[2] == 2 && modemVersion[3] >= 12) {
                            return true;
                        }
                } catch (NumberFormatException e) {
                    System.out.println("NumberFormatException: " + e.getMessage());
                }
            }
        }
        return false;
    }


    //******************************МЕТОДЫ ПЕРЕДАЧИ НАСТРОЕЧНЫХ ПАРАМЕТРОВ*****************************
    private void sendSetup(Bundle bundle) {
        // Copies each setup value present in the bundle into its terminal field and queues it with
        // addSetup under a fixed index, from 10 for work_time to 25 for eco_mode. -1 marks an
        // absent key, so the value -1 itself can never be sent.
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                // Work time also updates Control.workTime, and the slider redraws it when the
                // slider is in time mode and not showing the current time.
                value = bundle.getInt("work_time",-1);
                if (value!=-1) {
                    devices.terminal.work_time = value;
                    devices.terminal.addSetup(10, value);
                    Control.workTime = value;
                    if (!(Control.isCurrentTime)&& (Control.isSliderTime)) {
                        devices.terminal.slider.setPositionTime(Control.workTime, "MainActivity");
                    }
                }

                // The power and air setpoints are kept in static Terminal fields, so they hold one
                // value across all terminals.
                value = bundle.getInt("air_power",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPower = value;
                    devices.terminal.addSetup(11, value);
                }

                value = bundle.getInt("air_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointAir = value;
                    devices.terminal.addSetup(12, value);
                }

                // air_mode is stored raw here; the receiver separately derives Control.workBy from
                // the same key.
                value = bundle.getInt("air_mode",-1);
                if (value!=-1) {
                    devices.terminal.air_mode = value;
                    devices.terminal.addSetup(13, value);
                }

                value = bundle.getInt("vent_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.vent_in_standby = value;
                    devices.terminal.addSetup(14, value);
                }

                value = bundle.getInt("warmup_mode",-1);
                if (value!=-1) {
                    devices.terminal.warmup_mode = value;
                    devices.terminal.addSetup(15, value);
                }

                // The warm-up setpoint moves the slider only when it shows the preheater with
                // warming-up on. The preheater setpoint below needs the same state with warming-up
                // off.
                value = bundle.getInt("warmup_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointWarming = value;
                    devices.terminal.addSetup(16, value);
                    if (!Control.isCurrentTime &&
                            !Control.isSliderTime &&
                             Control.isPreheater &&
                            Control.isWarmingUp) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("preheater_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPreheater = value;
                    devices.terminal.addSetup(17, value);
                    if (!Control.isCurrentTime  &&
                           !Control.isSliderTime &&
                            Control.isPreheater  &&
                           !Control.isWarmingUp ) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                // Pump, furnace, signalling and engine values are stored exactly as received; any
                // inversion happens where viewSetup builds them.
                value = bundle.getInt("pump_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.pump_in_standby = value;
                    devices.terminal.addSetup(18, value);
                }

                value = bundle.getInt("pump_on_engine",-1);
                if (value!=-1) {
                    devices.terminal.pump_on_engine = value;
                    devices.terminal.addSetup(19, value);
                }

                value = bundle.getInt("furnace_on",-1);
                if (value!=-1) {
                    devices.terminal.furnace_on = value;
                    devices.terminal.addSetup(20, value);
                }

                value = bundle.getInt("furnace_setpoint",-1);
                if (value!=-1) {
                    devices.terminal.furnace_setpoint = value;
                    devices.terminal.addSetup(21, value);
                }

                value = bundle.getInt("signaling_on",-1);
                if (value!=-1) {
                    devices.terminal.signaling_on = value;
                    devices.terminal.addSetup(22, value);
                }

                value = bundle.getInt("engine_on",-1);
                if (value!=-1) {
                    devices.terminal.engine_on = value;
                    devices.terminal.addSetup(23, value);
                }

                // air_ventilation is queued but has no terminal field to hold it.
                value = bundle.getInt("air_ventilation",-1);
                if (value!=-1) {
                    devices.terminal.addSetup(24, value);
                }


                value = bundle.getInt("eco_mode",-1);
                if (value!=-1) {
                    devices.terminal.eco_mode = value;
                    devices.terminal.addSetup(25, value);
                }
            }
    }

    //*********************************************************
    private void sendTimers(Bundle bundle) {
        // Same pattern for the timers, with indices 26 to 38. The day values are weekday bit masks
        // as viewTimers builds them, Monday 1 through Sunday 64.
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                // The order of the addTimers calls follows the indices, in case the terminal sends
                // them in the order they were queued.
                value = bundle.getInt("timers_unlimited",-1);
                if (value!=-1) {
                    devices.terminal.timers_unlimited = value;
                    devices.terminal.addTimers(26, value);
                }

                value = bundle.getInt("timer1_day",-1);
                if (value!=-1) {
                    devices.terminal.timer1_day = value;
                    devices.terminal.addTimers(27, value);
                }

                value = bundle.getInt("timer2_day",-1);
                if (value!=-1) {
                    devices.terminal.timer2_day = value;
                    devices.terminal.addTimers(28, value);
                }

                value = bundle.getInt("timer3_day",-1);
                if (value!=-1) {
                    devices.terminal.timer3_day = value;
                    devices.terminal.addTimers(29, value);
                }

                value = bundle.getInt("timer1_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer1_hour = value;
                    devices.terminal.addTimers(30, value);
                }

                value = bundle.getInt("timer2_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer2_hour = value;
                    devices.terminal.addTimers(31, value);
                }

                value = bundle.getInt("timer3_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer3_hour = value;
                    devices.terminal.addTimers(32, value);
                }

                value = bundle.getInt("timer1_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer1_minute = value;
                    devices.terminal.addTimers(33, value);
                }

                value = bundle.getInt("timer2_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer2_minute = value;
                    devices.terminal.addTimers(34, value);
                }

                value = bundle.getInt("timer3_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer3_minute = value;
                    devices.terminal.addTimers(35, value);
                }

                value = bundle.getInt("timer1_on",-1);
                if (value!=-1) {
                    devices.terminal.timer1_on = value;
                    devices.terminal.addTimers(36, value);
                }

                value = bundle.getInt("timer2_on",-1);
                if (value!=-1) {
                    devices.terminal.timer2_on = value;
                    devices.terminal.addTimers(37, value);
                }

                value = bundle.getInt("timer3_on",-1);
                if (value!=-1) {
                    devices.terminal.timer3_on = value;
                    devices.terminal.addTimers(38, value);
                }
                Log.e("MainActivity", "SEND TIMERS ON BLUETOOTH");
            }
    }

    //*********************************************************
    private void sendSetupTablet(Bundle bundle) {
        // Same keys, indices and side effects as sendSetup; the receiver uses this one on tablets,
        // so a change to either should be made to both.
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("work_time",-1);
                if (value!=-1) {
                    devices.terminal.work_time = value;
                    devices.terminal.addSetup(10, value);
                    Control.workTime = value;
                    if (!(Control.isCurrentTime) && (Control.isSliderTime)) {
                        devices.terminal.slider.setPositionTime(Control.workTime, "MainActivity");
                    }
                }

                value = bundle.getInt("air_power",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPower = value;
                    devices.terminal.addSetup(11, value);
                }

                value = bundle.getInt("air_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointAir = value;
                    devices.terminal.addSetup(12, value);
                }

                value = bundle.getInt("air_mode",-1);
                if (value!=-1) {
                    devices.terminal.air_mode = value;
                    devices.terminal.addSetup(13, value);
                }

                value = bundle.getInt("vent_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.vent_in_standby = value;
                    devices.terminal.addSetup(14, value);
                }

                value = bundle.getInt("warmup_mode",-1);
                if (value!=-1) {
                    devices.terminal.warmup_mode = value;
                    devices.terminal.addSetup(15, value);
                }

                value = bundle.getInt("warmup_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointWarming = value;
                    devices.terminal.addSetup(16, value);
                    if (!Control.isCurrentTime &&
                            !Control.isSliderTime &&
                            Control.isPreheater &&
                            Control.isWarmingUp) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("preheater_setpoint",-1);
                if (value!=-1) {
                    Terminal.valueSetpointPreheater = value;
                    devices.terminal.addSetup(17, value);
                    if (!Control.isCurrentTime  &&
                            !Control.isSliderTime &&
                            Control.isPreheater  &&
                            !Control.isWarmingUp ) {
                        Control.tempDefined = value;
                        devices.terminal.slider.setPosition(Control.tempDefined);
                    }
                }

                value = bundle.getInt("pump_in_standby",-1);
                if (value!=-1) {
                    devices.terminal.pump_in_standby = value;
                    devices.terminal.addSetup(18, value);
                }

                value = bundle.getInt("pump_on_engine",-1);
                if (value!=-1) {
                    devices.terminal.pump_on_engine = value;
                    devices.terminal.addSetup(19, value);
                }

                value = bundle.getInt("furnace_on",-1);
                if (value!=-1) {
                    devices.terminal.furnace_on = value;
                    devices.terminal.addSetup(20, value);
                }

                value = bundle.getInt("furnace_setpoint",-1);
                if (value!=-1) {
                    devices.terminal.furnace_setpoint = value;
                    devices.terminal.addSetup(21, value);
                }

                value = bundle.getInt("signaling_on",-1);
                if (value!=-1) {
                    devices.terminal.signaling_on = value;
                    devices.terminal.addSetup(22, value);
                }

                value = bundle.getInt("engine_on",-1);
                if (value!=-1) {
                    devices.terminal.engine_on = value;
                    devices.terminal.addSetup(23, value);
                }

                value = bundle.getInt("air_ventilation",-1);
                if (value!=-1) {
                    devices.terminal.addSetup(24, value);
                }


                value = bundle.getInt("eco_mode",-1);
                if (value!=-1) {
                    devices.terminal.eco_mode = value;
                    devices.terminal.addSetup(25, value);
                }
            }
    }

    //*********************************************************
    private void sendTimersTablet(Bundle bundle) {
        // Tablet twin of sendTimers with the same keys and indices. Its final log appends value,
        // which at that point holds timer3_on or -1.
        int value;
        if (devices!=null)
            if (devices.terminal!=null) {
                value = bundle.getInt("timers_unlimited",-1);
                if (value!=-1) {
                    devices.terminal.timers_unlimited = value;
                    devices.terminal.addTimers(26, value);
                }

                value = bundle.getInt("timer1_day",-1);
                if (value!=-1) {
                    devices.terminal.timer1_day = value;
                    devices.terminal.addTimers(27, value);
                }

                value = bundle.getInt("timer2_day",-1);
                if (value!=-1) {
                    devices.terminal.timer2_day = value;
                    devices.terminal.addTimers(28, value);
                }

                value = bundle.getInt("timer3_day",-1);
                if (value!=-1) {
                    devices.terminal.timer3_day = value;
                    devices.terminal.addTimers(29, value);
                }

                value = bundle.getInt("timer1_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer1_hour = value;
                    devices.terminal.addTimers(30, value);
                }

                value = bundle.getInt("timer2_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer2_hour = value;
                    devices.terminal.addTimers(31, value);
                }

                value = bundle.getInt("timer3_hour",-1);
                if (value!=-1) {
                    devices.terminal.timer3_hour = value;
                    devices.terminal.addTimers(32, value);
                }

                value = bundle.getInt("timer1_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer1_minute = value;
                    devices.terminal.addTimers(33, value);
                }

                value = bundle.getInt("timer2_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer2_minute = value;
                    devices.terminal.addTimers(34, value);
                }

                value = bundle.getInt("timer3_minute",-1);
                if (value!=-1) {
                    devices.terminal.timer3_minute = value;
                    devices.terminal.addTimers(35, value);
                }

                value = bundle.getInt("timer1_on",-1);
                if (value!=-1) {
                    devices.terminal.timer1_on = value;
                    devices.terminal.addTimers(36, value);
                }

                value = bundle.getInt("timer2_on",-1);
                if (value!=-1) {
                    devices.terminal.timer2_on = value;
                    devices.terminal.addTimers(37, value);
                }

                value = bundle.getInt("timer3_on",-1);
                if (value!=-1) {
                    devices.terminal.timer3_on = value;
                    devices.terminal.addTimers(38, value);
                }
                Log.e("MainActivity", "SEND TIMERS ON BLUETOOTH" + value);
            }
    }

    //*****************************Очистка истории событий******************************************
    private void clearStory() {
        // Every slot gets a new empty StoryArray, so all 1024 slots read week -1 and viewStory
        // shows nothing until frames arrive.
        for(int i = 0; i < 1024; i++) {
            storyArray[i] = new StoryArray();
        }
    }

    //******************************История событий**************************************************
    private void setStory(int[] buff) {
        // Frame layout, at least 20 ints: four 4-int records in buff[1..16], a big-endian slot
        // index in buff[17..18] and the mode in buff[19]. buff[17] = 1 and buff[18] = 2 give slot
        // 258; slots of 1024 or more are ignored.
        if (buff == null) return;
        int pointStory = (buff[17] << 8) + buff[18];
        if ((storyArray==null) || (pointStory >= storyArray.length) || (storyArray[pointStory] == null) ) {
            return;
        }
        // Mode 0 writes records downward from the slot and any other mode upward. A frame in the
        // same mode as the last continues the ring, and a new mode starts over.
        if (modeStory == buff[19]) {
            if (modeStory == 0) { //Кресельный режим
                for (int i = 0; i < 4; i++) {
                    // An all-zero record ends the frame early. The first int packs the week in its
                    // top three bits and the hour in its low five, so 0x4E (78) gives week 2, hour
                    // 14; the second int is the minute, the fourth the event code, and the third
                    // is not read.
                    if (buff[1+(i<<2)]==0  && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                    storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    // Downward wrap: slot 0 decrements to -1, which becomes 1023.
                    pointStory--;
                    if (pointStory<0) pointStory+= 1024;
                }
                // Left one slot below the last one written, which is where viewStory's forward
                // walk begins.
                startPointStory = pointStory; //Обновляем указатель текущей записи. Самое старое событие, считая в обратом порядке
            }
            else { //Линейный режим
                // Linear frames move upward from the slot, wrapping from 1023 to 0, and leave
                // startPointStory where it was.
                for (int i = 0; i < 4; i++) {
                    if (buff[1+(i<<2)]==0 && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                      storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    pointStory++;
                    if (pointStory>=1024) pointStory = 0;
                }
            }

        }
        else {
            // The new mode is remembered first. Only a change to mode 0 clears the ring and stores
            // this frame; a change to another mode stores just the mode.
            modeStory = buff[19];
            if (modeStory == 0) { //Кресельный режим
                clearStory();
                for (int i = 0; i < 4; i++) {
                    if (buff[1+(i<<2)]==0  && buff[2+(i<<2)]==0 && buff[3+(i<<2)]==0 && buff[4+(i<<2)]==0) break;
                    storyArray[pointStory].week = buff[1+(i<<2)] >> 5;
                    storyArray[pointStory].hour = buff[1+(i<<2)] & 0x1F;
                    storyArray[pointStory].minute = buff[2+(i<<2)];
                    storyArray[pointStory].code = buff[4+(i<<2)];
                    pointStory--;
                    if (pointStory<0) pointStory+= 1024;
                }
                startPointStory = pointStory; //Обновляем указатель текущей записи. Самое старое событие, считая в обратом порядке
            }
        }
    }

    //Процедура  для смена мест двух записей в массиве storyDayArray
    private void toSwapStory(int index1, int index2) {
        // Swaps references only; the objects remain shared with storyArray.
        StoryArray elementTemp = storyDayArray[index1];
        storyDayArray[index1] = storyDayArray[index2];
        storyDayArray[index2] = elementTemp;
    }

    //Сортировка записей по времени методом пузырька
    public void bubbleSorterStory(final int days) {
        // Bubble sort of the first days entries by minutes of the day, hour*60 + minute, so 00:05
        // (5) comes before 23:10 (1390). Swapping only on strictly greater keeps equal times in
        // ring order. days is an entry count, and 0 or 1 leaves the array as it is.
        for (int i = days - 1; i >= 1; --i) {
            for (int j = 0; j < i; ++j) {
                if ((storyDayArray[j].hour*60+storyDayArray[j].minute) > (storyDayArray[j + 1].hour*60+storyDayArray[j + 1].minute)) toSwapStory(j, j+1);
            }
        }
    }

    /**
     * Rebuilds the list for the weekday in graphWeek: it gathers that day's events from the ring,
     * sorts them by time and turns each one into a row map.
     */
    private void viewStory() {
        //Формирование списка видов событий
        String[] itemsStory = new String[13];
        // Labels are indexed by event codes 0..12 and line up one-to-one with itemsIcon below.
        itemsStory[0] = getString(R.string.story_0);
        itemsStory[1] = getString(R.string.story_1);
        itemsStory[2] = getString(R.string.story_2);
        itemsStory[3] = getString(R.string.story_3);
        itemsStory[4] = getString(R.string.story_4);
        itemsStory[5] = getString(R.string.story_5);
        itemsStory[6] = getString(R.string.story_6);
        itemsStory[7] = getString(R.string.story_7);
        itemsStory[8] = getString(R.string.story_8);
        itemsStory[9] = getString(R.string.story_9);
        itemsStory[10] = getString(R.string.story_10);
        itemsStory[11] = getString(R.string.story_11);
        itemsStory[12] = getString(R.string.story_12);
        //Добавление иконок событий
        int[] itemsIcon = {
                R.drawable.story_image_attention,
                R.drawable.story_image_power_green,
                R.drawable.story_image_power_red,
                R.drawable.story_image_power_green,
                R.drawable.story_image_power_green,
                R.drawable.story_image_start,
                R.drawable.story_image_work,
                R.drawable.story_image_timer,
                R.drawable.story_image_blow,
                R.drawable.story_image_stop,
                R.drawable.story_image_blow,
                R.drawable.story_image_blow,
                R.drawable.story_image_setup};
        //Заполнение списка событий
        if (mCatList!=null) mCatList.clear();
        HashMap<String, Object> myMap;
        String timeScheduleFormat;
        //Создаем массив выбранных записях для текущего дня недели и сортируем их по возрастанию
        for(int j = 0; j<1024; j++) {
            // Fresh empty entries on each call, so entries from an earlier call cannot appear past
            // index k.
            storyDayArray[j] = new StoryArray();
        }
        // k ends as the index of the last matching event, or -1 when none match, in which case the
        // sort and the row loop do nothing.
        int k = -1;
        int tempPointStory;
        for(int i = 0; i < 1024; i++) {
            // The walk starts at startPointStory and wraps at 1024; for example, with the start at
            // 1000, i = 30 reads slot 6. Empty slots fail the week test and are skipped.
            tempPointStory = startPointStory +i;
            if (tempPointStory>=1024) tempPointStory = tempPointStory-1024;
            if ((storyArray!=null) && (storyArray[tempPointStory].week != -1) && (storyArray[tempPointStory].week == graphWeek)) {
                k++;
                storyDayArray[k] = storyArray[tempPointStory];
            }
        }
        bubbleSorterStory(k+1);
        //Заполняем список событий текущего дня недели
        for (int i = 0; i <= k; i++) {
            timeScheduleFormat = timeToString(storyDayArray[i].hour, storyDayArray[i].minute);
            // Codes 0..12 get their own label and icon, and 13..127 an empty label with the first
            // icon. Codes of 128 and up get the fault label followed by the code minus 128, so 131
            // shows the fault text with 3.
            if ((storyDayArray[i].code) <128) {
                myMap = new HashMap<>();
                if ((storyDayArray[i].code) < 13) myMap.put("catname", itemsStory[storyDayArray[i].code]);
                else myMap.put("catname", "");
                myMap.put("time", timeScheduleFormat);
                if ((storyDayArray[i].code) < 13) myMap.put("icon", itemsIcon[storyDayArray[i].code]);
                else myMap.put("icon", itemsIcon[0]);
                if (mCatList!=null) mCatList.add(myMap);
            }
            else {
                myMap = new HashMap<>();
                myMap.put("catname", getString(R.string.story_fault) + (storyDayArray[i].code - 128));
                myMap.put("time", timeScheduleFormat);
                myMap.put("icon", R.drawable.story_image_attention);
                if (mCatList!=null) mCatList.add(myMap);
            }
        }

        //Обновляем adapter
        if (adapterList == null) {
            // The adapter is created only once listStory exists, with a row layout chosen by
            // device class. Later calls just notify it, because mCatList is the same list object.
            if (listStory!=null) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    adapterList = new SimpleAdapter(this, mCatList, R.layout.fragment_list_data,
                            new String[]{"time", "catname", "description", "icon"},
                            new int[]{R.id.text_time_fragment, R.id.text1_fragment, R.id.text2_fragment, R.id.img_fragment});
                    // Saving and restoring the list state around setAdapter keeps the scroll
                    // position.
                    Parcelable state = listStory.onSaveInstanceState();// Сохраняем состояние списка
                    listStory.setAdapter(adapterList); // Устанавливаем адаптер
                    listStory.onRestoreInstanceState(state); // Восстанавливаем состояние списка
                    //Назначаем для обработки короткого нажатия на строку списка
                    listStory.setOnItemClickListener(new DrawerItemClickListener());
                    //Назначаем для обработки длинного нажатия на строку списка
                    listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
                }
                else {
                    adapterList = new SimpleAdapter(this, mCatList, R.layout.list_data,
                            new String[]{"time", "catname", "description", "icon"},
                            new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img});
                    Parcelable state = listStory.onSaveInstanceState();// Сохраняем состояние списка
                    listStory.setAdapter(adapterList); // Устанавливаем адаптер
                    listStory.onRestoreInstanceState(state); // Восстанавливаем состояние списка
                    //Назначаем для обработки короткого нажатия на строку списка
                    listStory.setOnItemClickListener(new DrawerItemClickListener());
                    //Назначаем для обработки длинного нажатия на строку списка
                    listStory.setOnItemLongClickListener(new DrawerItemLongClickListener());
                }
            }
        }
        else adapterList.notifyDataSetChanged();
    }


    //*****************************Очистка массива*************************************************
    private void clearGraph() {
        // 7*24*30 = 5040 covers every slot of graphArray.
        for(int i = 0; i < 7*24*30; i++) {
            graphArray[i] = new GraphArray();
        }
    }

    /**
     * прочитать значения графика из буфера
     * кольцо на 5040 точек
     */
    private void setGraph(int[] buf) {
        // Same frame layout as setStory: four records, a big-endian slot in buf[17..18] and the
        // mode in buf[19]. buf needs at least 20 ints for the log loop and the header.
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
        // Slots past the end of the array are ignored.
        if (rx_position >= graphArray.length || graphArray[rx_position] == null) return;
        Log.i("MainActivity", "setGraph, modeGraph: " + modeGraph);
        Log.i("MainActivity", "setGraph, rx_position: " + rx_position);
        // если не переключался на чтение графика заново и продолжается график то
        if (modeGraph == buf[19]) {
            // Ring mode writes downward. The test `rx_position-- == 0` compares before
            // decrementing, so slot 0 becomes -1 and then 5039.
            if (modeGraph == 0) {
                for (int i = 0; i < 16; i += 4) {
                    // проверка на последнюю часть
                    if (buf[i + 1] == 0 && buf[i + 2] == 0 &&
                            buf[i + 3] == 0 && buf[i + 4] == 0) break;
                    // 60 is added to the voltage and temperature bytes and the sum is masked to a
                    // byte: 68 gives 128, stored as 12.8. A temperature of 200 gives 260 & 0xFF =
                    // 4, and 190 gives 250, which is above 127 and becomes 250 - 255 = -5.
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
            } else {
                // Linear mode writes upward, wraps from 5039 to 0 and leaves startPointGraph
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
            return;
            // режим другой и новый, нужно по новой принимать графики
        } else {
            // режим другой
            modeGraph = buf[19];
            // On a mode change only mode 0 clears the array and stores the frame; any other mode
            // records only the new mode value.
            if (modeGraph == 0) {
                // очистить массив графика
                clearGraph();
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
        // Swaps the references in place.
        GraphArray temp = graphArray[loc1];
        graphArray[loc1] = graphArray[loc2];
        graphArray[loc2] = temp;
    }

    /**
     * отсортировать кольцо графика по времени
     */
    public void bubbleSorter() {
        // Full bubble sort by week*1440 + hour*60 + minute: about 12.7 million comparisons for
        // 5040 points, all on the calling thread. Empty points key to -1440 - 60 - 1 = -1501 and
        // so gather at the front.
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
        // devices is closed before the receivers are unregistered. Unregistering only receivers
        // that are set avoids the IllegalArgumentException thrown for one that was never
        // registered.
        if(devices!=null) devices.close();
        // разрегистрация события
        if(br!=null)unregisterReceiver(br);
        if(broad_rec!=null)unregisterReceiver(broad_rec);
        // Only the test timer is cancelled here.
        if(mTimerTest!=null) mTimerTest.cancel();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.i("MainActivity", "on_start");
        // isAction follows the started state for the test task; devices must already exist, since
        // it is used without a check.
        isAction = true;
        devices.on_start();
    }

    @Override
    public void onStop() {
        // The flag is cleared before devices.on_stop, so the test task stops its work from this
        // point.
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
        // onResume and onPause check devices for null, unlike onStart and onStop.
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
        // The up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes the device list when it is open. Otherwise the home screen is brought
        // to the front and this activity keeps running, since super.onBackPressed is never called
        // and the fragment back stack is never popped here.
        boolean backPressed = false;

        View srelative_main = findViewById(R.id.relative_main);
        View create_settings = findViewById(R.id.linear_devices);

        // убрать список устройств
        if (srelative_main != null && create_settings != null && create_settings.getVisibility() == View.VISIBLE) {
            srelative_main.setVisibility(View.VISIBLE);
            create_settings.setVisibility(View.GONE);
            backPressed = true;
        }

        // The navigation bar is hidden again on every back press, because touches clear
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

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
        // Starts the scan on touch down and dims the button until release. Returning false lets
        // the view's own touch handling continue.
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
     * Marks the device list as shown. On tablets the list opens beside the main view and the first
     * visible fragment is hidden; on phones the list replaces the main view. The tablet branch
     * needs linear_devices in the layout, since create_settings is used there without a null
     * check.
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
        // On phones the list itself is made visible here, after the main view was hidden above.
        if(!CompatibilityUtil.isTablet(getApplicationContext())&&create_settings!=null) create_settings.setVisibility(View.VISIBLE);
    }

    /**
     * Closing stops the scan and clears both list flags, then restores the main view and hides the
     * navigation bar again.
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
        // Delete mode toggles only when the adapter has holders; with an empty list the tap does
        // nothing.
        if(devices.numberedAdapter.holders.length!=0) {
            devices.numberedAdapter.stateDeleted = !devices.numberedAdapter.stateDeleted;
            devices.numberedAdapter.setStateDeleted();
        }
    }

    /**
     * The about screen opens on touch down; the release only restores the button's alpha.
     */
    private void onClickAbout(View button) {
        final Context context = this;
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownButton(button);
                startActivity(new Intent(context, AboutActivity.class));
            } else if (action == MotionEvent.ACTION_UP) {
                pressUpButton(button);
            }
            return false;
        });
    }

    /**
     * The timers screen opens on release, after the dimmed state is cleared.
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
        // Requires a selected device: with listDrawerPosition below 0 the call does nothing.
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
                // The timers fragment's arguments are rebuilt from the device's preferences each
                // time it opens.
                bundle.putInt("timers_unlimited",sharedPreferences.getInt("switch_timers_isUnlimited",0));
                // дни недели таймера 1 битами
                int timer_day_numder = 0;
                // Each timer's weekdays become a bit mask, from Monday 1 up to Sunday 64. Monday,
                // Wednesday and Sunday give 1 + 4 + 64 = 69, the same value sendTimersTablet later
                // sends under timer1_day.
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
                // Hours and minutes default to 0 when the preferences hold none.
                bundle.putInt("timer2_hour",sharedPreferences.getInt("int_timer2_hour",0));
                bundle.putInt("timer3_hour",sharedPreferences.getInt("int_timer3_hour",0));
                bundle.putInt("timer1_minute",sharedPreferences.getInt("int_timer1_minute",0));
                bundle.putInt("timer2_minute",sharedPreferences.getInt("int_timer2_minute",0));
                bundle.putInt("timer3_minute",sharedPreferences.getInt("int_timer3_minute",0));
                // The on-switches are booleans in the preferences and become 1 or 0 in the bundle.
                bundle.putInt("timer1_on",sharedPreferences.getBoolean("switch_timer1_on",false)?1:0);
                bundle.putInt("timer2_on",sharedPreferences.getBoolean("switch_timer2_on",false)?1:0);
                bundle.putInt("timer3_on",sharedPreferences.getBoolean("switch_timer3_on",false)?1:0);
                // установка параметров фрагменту таймеров
                timers.setArguments(bundle);
                // The timers fragment replaces the container's content and the transaction goes on
                // the back stack.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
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
                    // When neither preferencesToIntent nor createIntent returns an intent, the
                    // screen opens without timer extras or the contrast flag.
                    intent.putExtras(intent2);
                    // тема
                    intent.putExtra("state_contrast_theme", getSharedPreferences("user", MODE_PRIVATE).getBoolean("state_contrast_theme", false));
                }
                // показать
                if (resultTimers != null) {
                    // The launcher is registered in onCreate on phones, which is the only branch
                    // that reaches here.
                    resultTimers.launch(intent);
                }
            }
        }
    }


    /**
     * Same pattern as onClickTimer: dim on touch down, open the setup screen on release.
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


    /**
     * Opens the setup screen matching the terminal's deviceType: 0, 2, 3 and 4 have their own
     * screens, and every other value uses the type-1 screen. Nothing opens without a selected
     * device and a terminal.
     */
    void viewSetup() {
        if (devices != null && devices.listDrawerPosition >= 0 && devices.terminal != null) {
            if (devices.terminal.deviceType == 0) {
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    // This branch hides in two separate chains, so one visible profile or
                    // analytics fragment and one visible fragment from the second chain can both
                    // be hidden in one call.
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    }
                    if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupAirFragment fragment = new SetupAirFragment(this);
                    // Tablet arguments are built here from the device's preferences; the phone
                    // branch below takes them from SetupAirActivity.preferencesToIntent.
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    // Unlimited running time is sent as 0xFFFF (65535). Otherwise the time is
                    // hours*60 + minutes, so 2 h 15 min gives 135.
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // The first enabled switch decides: heater gives 1, panel 2 and outside 3,
                    // with 4 when none is on.
                    int airMode;
                    if (sPref.getInt("switch_setupWorkByHeater", 0) == 1) {
                        airMode = 1;
                    } else if (sPref.getInt("switch_setupWorkByPanel", 0) == 1) {
                        airMode = 2;
                    } else if (sPref.getInt("switch_setupWorkByOutside", 0) == 1) {
                        airMode = 3;
                    } else {
                        airMode = 4;
                    }
                    data.putInt("air_mode", airMode);
                    data.putInt("vent_in_standby", sPref.getInt("switch_setupVentilationOnStandby", 0));
                    // Celsius defaults to on, so a device with nothing stored shows Celsius.
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    // The 12-hour flag is off by default, and 0 for any stored value other than 1.
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    // Versions default to "-.-.-.-" when the preferences hold none.
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);

                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_air, fragment, "SETUP_AIR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    // On phones the extras come from preferencesToIntent, and the contrast flag is
                    // added only when that intent exists.
                    Intent setup = new Intent(this, SetupAirActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupAir = SetupAirActivity.preferencesToIntent(sPref);
                    if (intentSetupAir != null) {
                        setup.putExtras(intentSetupAir);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    // The launch happens only when the launcher was registered, which onCreate
                    // does on phones.
                    if (resultSetupAir != null) {
                        resultSetupAir.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 1) {
                // deviceType 1 uses the type-1 screen and arguments.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinarFragment fragment = new SetupBinarFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Log.i("MainActivity", "preferencesToBundle, sPref:" + sPref.getAll());
                    if (sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // Auto warm-up wins over manual: 2 for auto, 3 for manual and 0 for neither.
                    int warmUpMode = 0;
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Three switches are inverted for this type: pump_in_standby, furnace_on and
                    // signaling_on become 0 when their switch is 1 and 1 otherwise, while
                    // pump_on_engine is passed straight through.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    // Only the type-1 and default screens also get the modem version.
                    data.putString("version_modem", sPref.getString("text_setupInfoModemSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar, fragment, "SETUP_BINAR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupBinarActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, type_device: " + devices.getTypeSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar = SetupBinarActivity.preferencesToIntent(sPref);
                    if (intentSetupBinar != null) {
                        setup.putExtras(intentSetupBinar);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupBinar != null) {
                        resultSetupBinar.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 2) {
                // deviceType 2 has no warm-up, pump or furnace settings.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    Setup14TCMiniFragment fragment = new Setup14TCMiniFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // eco_mode is 1 only when the stored switch is exactly 1.
                    int ecoMode = 0;
                    if (sPref.getInt("switch_setupEcoMode", 0) == 1) {
                        ecoMode = 1;
                    }
                    data.putInt("eco_mode", ecoMode);
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_14tcmini, fragment, "SETUP_14TCMINI_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, Setup14TCMiniActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetup14TCMini = Setup14TCMiniActivity.preferencesToIntent(sPref);
                    if (intentSetup14TCMini != null) {
                        setup.putExtras(intentSetup14TCMini);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetup14TCMini != null) {
                        resultSetup14TCMini.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 3) {
                // deviceType 3 uses its own screen and container.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupSpherosFragment fragment = new SetupSpherosFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    // A single warm-up switch maps to 3 when on and 0 when off.
                    int warmUpMode = sPref.getInt("switch_setupWarmUp", 0) == 1 ? 3 : 0;
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Here the pump, furnace and signal switches pass straight through, and
                    // engine_on defaults to -1, the same value sendSetup reads as absent.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0);
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", -1));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_spheros, fragment, "SETUP_SPHEROS_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupSpherosActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupSpheros = SetupSpherosActivity.preferencesToIntent(sPref);
                    if (intentSetupSpheros != null) {
                        setup.putExtras(intentSetupSpheros);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupSpheros != null) {
                        resultSetupSpheros.launch(setup);
                    }
                }
            } else if (devices.terminal.deviceType == 4) {
                // deviceType 4 uses its own screen and container.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    SetupBinarFragment setupBinarFragment = (SetupBinarFragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (setupBinarFragment != null && setupBinarFragment.isVisible()) {
                        hideFragment(setupBinarFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinar10Fragment fragment = new SetupBinar10Fragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    if(sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    int warmUpMode = 0;
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Straight switches as for type 3. This screen gets no furnace_on or
                    // engine_on, but does get the total hours, 0 when none are stored.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 1 : 0);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 1 : 0);
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    data.putInt("total_hours", sPref.getInt("text_setupInfoTotalHours", 0));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar10, fragment, "SETUP_BINAR10_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupBinar10Activity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar10 = SetupBinar10Activity.preferencesToIntent(sPref);
                    if (intentSetupBinar10 != null) {
                        setup.putExtras(intentSetupBinar10);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupBinar10 != null) {
                        resultSetupBinar10.launch(setup);
                    }
                }
            } else { // Отсутствует поддержка устройства
                // Any other deviceType opens the type-1 screen with the type-1 arguments.
                if (CompatibilityUtil.isTablet(getApplicationContext())) {
                    findViewById(R.id.linear_devices).setVisibility(View.GONE);

                    ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
                    AnalyticsFragment analyticsFragment = (AnalyticsFragment) getSupportFragmentManager().findFragmentByTag("ANALYTICS_FRAGMENT");
                    TimersTabletFragment timersFragment = (TimersTabletFragment) getSupportFragmentManager().findFragmentByTag("TIMERS_FRAGMENT");
                    SetupAirFragment setupAirFragment = (SetupAirFragment) getSupportFragmentManager().findFragmentByTag("SETUP_AIR_FRAGMENT");
                    DiagnosticFragment diagnosticFragment = (DiagnosticFragment) getSupportFragmentManager().findFragmentByTag("DIAGNOSTIC_FRAGMENT");
                    Setup14TCMiniFragment setup14TCMiniFragment = (Setup14TCMiniFragment) getSupportFragmentManager().findFragmentByTag("SETUP_14TCMINI_FRAGMENT");
                    SetupSpherosFragment setupSpherosFragment = (SetupSpherosFragment) getSupportFragmentManager().findFragmentByTag("SETUP_SPHEROS_FRAGMENT");
                    SetupBinar10Fragment setupBinar10Fragment = (SetupBinar10Fragment) getSupportFragmentManager().findFragmentByTag("SETUP_BINAR10_FRAGMENT");
                    ContactsFragment contactsFragment = (ContactsFragment) getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
                    CheckUpdateFragment checkUpdateFragment = (CheckUpdateFragment) getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");
                    StoryFragment storyFragment = (StoryFragment) getSupportFragmentManager().findFragmentByTag("STORY_FRAGMENT");
                    final DebugFragment debugFragment = (DebugFragment) getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
                    if (profileFragment != null && profileFragment.isVisible()) {
                        hideFragment(profileFragment);
                    } else if (analyticsFragment != null && analyticsFragment.isVisible()) {
                        hideFragment(analyticsFragment);
                    } else if (timersFragment != null && timersFragment.isVisible()) {
                        hideFragment(timersFragment);
                    } else if (setupAirFragment != null && setupAirFragment.isVisible()) {
                        hideFragment(setupAirFragment);
                    } else if (diagnosticFragment != null && diagnosticFragment.isVisible()) {
                        hideFragment(diagnosticFragment);
                    } else if (setup14TCMiniFragment != null && setup14TCMiniFragment.isVisible()) {
                        hideFragment(setup14TCMiniFragment);
                    } else if (setupSpherosFragment != null && setupSpherosFragment.isVisible()) {
                        hideFragment(setupSpherosFragment);
                    } else if (setupBinar10Fragment != null && setupBinar10Fragment.isVisible()) {
                        hideFragment(setupBinar10Fragment);
                    } else if (contactsFragment != null && contactsFragment.isVisible()) {
                        hideFragment(contactsFragment);
                    } else if (checkUpdateFragment != null && checkUpdateFragment.isVisible()) {
                        hideFragment(checkUpdateFragment);
                    } else if (storyFragment != null && storyFragment.isVisible()) {
                        hideFragment(storyFragment);
                    } else if (debugFragment != null && debugFragment.isVisible()) {
                        hideFragment(debugFragment);
                    }
                    // Create fragment
                    SetupBinarFragment fragment = new SetupBinarFragment(this);
                    Bundle data = new Bundle();
                    data.putString("name_device", devices.getNameSelectedDevice());
                    data.putInt("type_device", devices.getTypeSelectedDevice());
                    data.putString("id_device", devices.getHeaterIdSelectedDevice());
                    SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                    data.putBoolean("state_contrast_theme", stateContrastTheme);
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Log.i("MainActivity", "preferencesToBundle, sPref:" + sPref.getAll());
                    if (sPref.getInt("switch_setupWorkUnlimited", 0) != 1) {
                        int workTime = sPref.getInt("seek_setupWorkTimeHours", 0) * 60 + sPref.getInt("seek_setupWorkTimeMinutes", 0);
                        data.putInt("work_time", workTime);
                        Log.i("MainActivity", "bundle.putExtra work_time: " + workTime);
                    } else {
                        data.putInt("work_time", 0xFFFF);
                    }
                    int warmUpMode = 0;
                    if (sPref.getInt("switch_setupWarmUpAuto", 0) == 1) {
                        warmUpMode = 2;
                    } else if (sPref.getInt("switch_setupWarmUpManual", 0) == 1) {
                        warmUpMode = 3;
                    }
                    data.putInt("warmup_mode", warmUpMode);
                    data.putInt("warmup_setpoint", sPref.getInt("seek_setupWarmUpTempSetpoint", 0));
                    data.putInt("preheater_setpoint", sPref.getInt("seek_setupPreheaterTempSetpoint", 0));
                    // Inverted like the type-1 branch.
                    data.putInt("pump_in_standby", sPref.getInt("switch_setupPumpInStandby", 0) == 1 ? 0 : 1);
                    data.putInt("pump_on_engine", sPref.getInt("switch_setupPumpOnEngine", 0) == 1 ? 1 : 0);
                    data.putInt("furnace_on", sPref.getInt("switch_setupTurnOnFurnace", 0) == 1 ? 0 : 1);
                    data.putInt("furnace_setpoint", sPref.getInt("seek_setupFurnaceTempSetpoint", 0));
                    data.putInt("signaling_on", sPref.getInt("switch_setupExternalOperating", 0) == 1 ? 0 : 1);
                    data.putInt("engine_on", sPref.getInt("switch_setupEngineInput", 0));
                    data.putInt("celsius", sPref.getInt("switch_setupSystemCelsius", 1) == 1 ? 1 : 0);
                    data.putInt("hour12", sPref.getInt("switch_setupSystem12Hour", 0) == 1 ? 1 : 0);
                    data.putString("version_heater", sPref.getString("text_setupInfoHeaterSv", "-.-.-.-"));
                    data.putString("version_panel", sPref.getString("text_setupInfoPanelSv", "-.-.-.-"));
                    data.putString("version_modem", sPref.getString("text_setupInfoModemSv", "-.-.-.-"));
                    fragment.setArguments(data);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
                    fragmentTransaction.replace(R.id.fragment_container_setup_binar, fragment, "SETUP_BINAR_FRAGMENT");
                    fragmentTransaction.commit();
                } else {
                    Intent setup = new Intent(this, SetupBinarActivity.class);
                    setup.putExtra("name_device", devices.getNameSelectedDevice());
                    setup.putExtra("type_device", devices.getTypeSelectedDevice());
                    setup.putExtra("id_device", devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, idHeater: " + devices.getHeaterIdSelectedDevice());
                    Log.i("MainActivity", "onClickSetup, type_device: " + devices.getTypeSelectedDevice());
                    SharedPreferences sPref = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE);
                    Intent intentSetupBinar = SetupBinarActivity.preferencesToIntent(sPref);
                    if (intentSetupBinar != null) {
                        setup.putExtras(intentSetupBinar);
                        SharedPreferences commonPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        boolean stateContrastTheme = commonPreferences.getBoolean("state_contrast_theme", false);
                        setup.putExtra("state_contrast_theme", stateContrastTheme);
                    }
                    if (resultSetupBinar != null) {
                        resultSetupBinar.launch(setup);
                    }
                }
            }
        }
    }


    /**
     * Hold-to-confirm ventilation, ignored while the heater button's tag compares equal to "1".
     * Touch down dims the button and starts the hold timer; release cancels it and hides the ring.
     * A release must follow a press that created mTimerVentilation, since the timer is cancelled
     * without a null check.
     */
    private void onClickVentilation(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // ventilation is blocked while the heater is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null && devices.terminal.control.btnHeater != null && devices.terminal.control.btnHeater.getTag() == "1";
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerVentilation();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        mTimerVentilation.cancel();
                        mTimerVentilation.purge();
                        if (seekVentilation != null) seekVentilation.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Any running hold is cancelled first, so only one task counts at a time.
     */
    private void setHandlerVentilation() {
        if (mTimerVentilation != null) {
            mTimerVentilation.cancel();
            mTimerVentilation.purge();
        }

        // With short press the progress starts at 100 and the ring stays hidden, so the first
        // tick, run at once, fires the command.
        if (isShortPressed) progressVentilation = 100;
        else {
            progressVentilation = 0;
            if (seekVentilation != null) seekVentilation.setProgress(0);
            if (seekVentilation != null) seekVentilation.setVisibility(View.VISIBLE);
        }
        mTimerVentilation = new Timer();
        // Runs on the Timer's own thread every 20 ms, starting immediately. The command part is
        // posted with runOnUiThread because it touches views and the vibrator.
        mTimerVentilation.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressVentilation < 100) {
                    progressVentilation += 2;
                    if (seekVentilation != null) seekVentilation.setProgress(progressVentilation);
                } else {
                    // The task cancels its own timer before posting, so one hold fires the command
                    // once.
                    mTimerVentilation.cancel();
                    mTimerVentilation.purge();
                    runOnUiThread(() -> {
                        // A 5 ms vibration confirms the hold. VibrationEffect is used from API 26
                        // (O), and the older long overload below that.
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekVentilation != null) seekVentilation.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                // The control's toggle result chooses between the start and stop
                                // commands below.
                                boolean isVentilationOn = devices.terminal.control.changeVentilationMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                Log.i("MainActivity", "tester ventilation, isOnlineBle:" + isOnlineBle);
                                // Routing: not online over Bluetooth with a server present means
                                // the modem path, using addCommand values for modems that
                                // isNewModem accepts and setCommand values otherwise. Otherwise
                                // protocol 2 uses the terminal's set commands, and other protocols
                                // the control's send commands.
                                if ((!isOnlineBle) && devices.terminal.server != null) {
                                    // отправка комманд через радиомодем
                                    if (isVentilationOn) {
                                        if (isNewModem())
                                            devices.terminal.server.addCommand(512);
                                        else devices.terminal.server.setCommand(2);
                                    } else {
                                        if (isNewModem())
                                            devices.terminal.server.addCommand(2048);
                                        else devices.terminal.server.setCommand(4);
                                    }
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isVentilationOn) devices.terminal.setCommandVentilation();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    if (isVentilationOn) devices.terminal.control.sendCommandLong();
                                    else devices.terminal.control.sendCommand();
                                }
                            }
                            // The demo control, when present, gets the same toggle.
                            if (devices.controlDemo != null)
                                devices.controlDemo.changeVentilationMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }


    /**
     * Same hold rules as ventilation, also blocked while the heater button's tag compares equal to
     * "1".
     */
    private void onClickPump(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // pump is blocked while the heater is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null && devices.terminal.control.btnHeater != null && devices.terminal.control.btnHeater.getTag() == "1";
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerPump();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        mTimerPump.cancel();
                        mTimerPump.purge();
                        if (seekPump != null) seekPump.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        });
    }


    /**
     * Same timing and short-press rule as setHandlerVentilation.
     */
    private void setHandlerPump() {
        if (mTimerPump != null) {
            mTimerPump.cancel();
            mTimerPump.purge();
        }
        if (isShortPressed) progressPump = 100;
        else {
            progressPump = 0;
            if (seekPump != null) seekPump.setProgress(0);
            if (seekPump != null) seekPump.setVisibility(View.VISIBLE);
        }
        mTimerPump = new Timer();
        mTimerPump.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressPump < 100) {
                    progressPump += 2;
                    if (seekPump != null) seekPump.setProgress(progressPump);
                } else {
                    mTimerPump.cancel();
                    mTimerPump.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekPump != null) seekPump.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                boolean isEngineOn = devices.terminal.control.changePumpMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                // On the modem path the pump only sets a start or stop flag on the
                                // server, whatever the modem version.
                                if ((!isOnlineBle) && devices.terminal.server != null) {
                                    // отправка комманд через радиомодем
                                    if (isEngineOn) devices.terminal.server.isCommandStartPump = true;
                                    else devices.terminal.server.isCommandStop = true;
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.setCommandPump();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.control.sendCommandLong();
                                    else devices.terminal.control.sendCommand();
                                }
                            }
                            if (devices.controlDemo != null) devices.controlDemo.changePumpMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    /**
     * Eco acts at once on touch down, with no hold, and always sends the long command after
     * toggling.
     */
    private void onClickEco(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    if (devices != null) {
                        if (devices.terminal != null && devices.terminal.control != null) {
                            devices.terminal.control.changeEcoMode();
                            devices.terminal.control.sendCommandLong();
                        }
                        if (devices.controlDemo != null) devices.controlDemo.changeEcoMode();
                    }
                    break;

                case MotionEvent.ACTION_UP: {
                    pressUpButton(btn);
                    break;
                }
            }
            return false;
        });
    }

    /**
     * The heater is blocked while either the pump or the ventilation tag compares equal to "1";
     * the block applies only when both button views exist.
     */
    private void onClickHeater(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            // heater is blocked while the pump or the ventilation is on
            boolean isPermissionDenied = devices != null && devices.terminal != null && devices.terminal.control != null
                    && devices.terminal.control.btnPump != null && devices.terminal.control.btnVentilation != null
                    && (devices.terminal.control.btnPump.getTag() == "1" || devices.terminal.control.btnVentilation.getTag() == "1");
            if (!isPermissionDenied) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressDownButton(btn);
                        setHandlerHeater();
                        break;
                    case MotionEvent.ACTION_UP:
                        pressUpButton(btn);
                        mTimerHeater.cancel();
                        mTimerHeater.purge();
                        if (seekHeater != null) seekHeater.setVisibility(View.GONE);
                        break;
                }
            }
            return false;
        });
    }

    /**
     * Same hold and short-press rules as the other buttons.
     */
    private void setHandlerHeater() {
        if (mTimerHeater != null) {
            mTimerHeater.cancel();
            mTimerHeater.purge();
        }

        if (isShortPressed) progressHeater = 100;
        else {
            progressHeater = 0;
            if (seekHeater != null) seekHeater.setProgress(0);
            if (seekHeater != null) seekHeater.setVisibility(View.VISIBLE);
        }
        mTimerHeater = new Timer();
        mTimerHeater.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressHeater < 100) {
                    progressHeater += 2;
                    if (seekHeater != null) seekHeater.setProgress(progressHeater);
                } else {
                    mTimerHeater.cancel();
                    mTimerHeater.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        if (seekHeater != null) seekHeater.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                boolean isEngineOn = devices.terminal.control.changeHeaterMode();
                                // modem software version 2.0.2.13 or later
                                boolean setupModem = false;
                                String tmp2 = getSharedPreferences(devices.getIdSelectedDevice(), MODE_PRIVATE)
                                        .getString("text_setupInfoModemSv", "");
                                if (tmp2.length() >= 7) {
                                    String[] arr = tmp2.split("\\.");
                                    if (arr.length >= 4 && arr[0].equals("2") && arr[1].equals("0") && arr[2].equals("2")) {
                                        try {
                                            setupModem = Integer.parseInt(arr[3]) >= 13;
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }

                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                boolean isOnlineWebToday = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineWebToday = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWebToday;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                // Without Bluetooth: when online on the web, the server's start or
                                // stop flag is set. Otherwise, if the device was online today or
                                // the modem is new enough, a broadcast to this activity's own
                                // receiver builds the SMS and asks to send it; if neither holds,
                                // nothing is sent. Old-protocol Bluetooth sends the same
                                // sendCommand for both start and stop.
                                if ((!isOnlineBle) && devices.terminal.server != null) { // отправка комманд через радиомодем
                                    if (isOnlineWeb) {
                                        if (isEngineOn) {
                                            devices.terminal.server.isCommandStartHeater = true;
                                        } else {
                                            devices.terminal.server.isCommandStop = true;
                                        }
                                    } else if (isOnlineWebToday || setupModem) {
                                        if (isEngineOn) {
                                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                            intent.putExtra("modem_heater_start", true);
                                            sendBroadcast(intent);
                                        } else {
                                            Intent intent = new Intent("com.calmemex.advers.MainActivity");
                                            intent.putExtra("modem_heater_stop", true);
                                            sendBroadcast(intent);
                                        }
                                    }
                                } else if (devices.terminal.deviceProtocol == 2) {
                                    // новый протокол Bluetooth
                                    if (isEngineOn) devices.terminal.setCommandStart();
                                    else devices.terminal.setCommandStop();
                                } else {
                                    // старый протокол Bluetooth
                                    devices.terminal.control.sendCommand();
                                }
                            }
                            // The demo control follows the toggle whichever path was taken.
                            if (devices.controlDemo != null) devices.controlDemo.changeHeaterMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    /**
     * Refill always needs the full hold, whatever isShortPressed says, and looks up its ring by id
     * on each press and release.
     */
    private void onClickRefill(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    setHandlerRefill();
                    break;
                case MotionEvent.ACTION_UP:
                    pressUpButton(btn);
                    mTimerRefill.cancel();
                    mTimerRefill.purge();
                    findViewById(R.id.seek_refill).setVisibility(View.GONE);
                    break;
            }
            return false;
        });
    }

    private void setHandlerRefill() {
        if (mTimerRefill != null) {
            mTimerRefill.cancel();
            mTimerRefill.purge();
        }

        // seek_refill must exist in the current layout, since it is used without a null check.
        CircularSeekBar seek = (CircularSeekBar) findViewById(R.id.seek_refill);
        progressRefill = 0;
        seek.setProgress(0);
        seek.setVisibility(View.VISIBLE);
        mTimerRefill = new Timer();
        mTimerRefill.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progressRefill < 100) {
                    progressRefill += 2;
                    seek.setProgress(progressRefill);
                } else {
                    mTimerRefill.cancel();
                    mTimerRefill.purge();
                    runOnUiThread(() -> {
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for milliseconds
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(5, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(5);
                        }
                        seek.setVisibility(View.GONE);
                        if (devices != null) {
                            if (devices.terminal != null && devices.terminal.control != null) {
                                boolean isEngineOn = devices.terminal.control.changeRefillMode();
                                boolean isOnlineBle = false;
                                boolean isOnlineWeb = false;
                                if (devices.listDrawerPosition >= 0 && devices.listDrawerPosition < devices.listDrawer.size()) {
                                    isOnlineWeb = devices.listDrawer.get(devices.listDrawerPosition).isOnlineWeb;
                                    isOnlineBle = devices.listDrawer.get(devices.listDrawerPosition).isOnlineBle;
                                }
                                // Refill commands go out only over Bluetooth or when no server
                                // exists; on the modem path only the control's state changes.
                                if (isOnlineBle || devices.terminal.server == null) {
                                    if (devices.terminal.deviceProtocol == 2) {
                                        // новый протокол Bluetooth
                                        if (isEngineOn) devices.terminal.setCommandRefill();
                                        else devices.terminal.setCommandStop();
                                    } else {
                                        // старый протокол Bluetooth
                                        if (isEngineOn) devices.terminal.control.sendCommandRefillStart();
                                        else devices.terminal.control.sendCommandRefillStop();
                                    }
                                }
                            }
                            // The demo control is toggled even when no live terminal exists.
                            Control controlDemo = devices.controlDemo;
                            if (controlDemo != null) controlDemo.changeRefillMode();
                        }
                    });
                }
            }
        }, 0, 20L);
    }

    /**
     * Touch down toggles the voltage view and clears the other two flags, then calls
     * viewDownButtons.
     */
    private void onClickVoltage(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    isVoltage = !isVoltage;
                    isTemp = false;
                    isStory = false;
                    viewDownButtons();
                    break;
                case MotionEvent.ACTION_UP:
                    pressUpButton(btn);
                    break;
            }
            return false;
        });
    }

    /**
     * Same for temperature: touch down toggles isTemp and clears the voltage and story flags.
     */
    private void onClickTemp(View v, View btn) {
        v.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressDownButton(btn);
                    isVoltage = false;
                    isTemp = !isTemp;
                    isStory = false;
                    viewDownButtons();
                    break;
                case MotionEvent.ACTION_UP:
                    pressUpButton(btn);
                    break;
            }
            return false;
        });
    }

    /**
     * Restarts the test timer. It resets handlerTest to 160, isHandlerTest and fanStep, then ticks
     * every second after a one-second delay, setting isHandlerTest on the UI thread while isAction
     * is true.
     */
    private void setHandlerTest() {
        if (mTimerTest != null) {
            mTimerTest.cancel();
        }
        mTimerTest = new Timer();
        handlerTest = 160;
        isHandlerTest = false;
        fanStep = 0;
        mTimerTest.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAction) {
                    runOnUiThread(() -> {
                        if (!isHandlerTest) {
                            isHandlerTest = true;
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * Gives the story list a fixed width of 310 dp, centred, with 455 dp above and 90 dp below,
     * replacing its params; listStory's parent must be a RelativeLayout for these params to apply.
     */
    private void setStoryWidthMax() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(310), RelativeLayout.LayoutParams.MATCH_PARENT);
        int mLeft = dpToPx(0);
        int mTop = dpToPx(455);
        int mRight = dpToPx(0);
        int mBottom = dpToPx(90);
        params.setMargins(mLeft, mTop, mRight, mBottom);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        listStory.setLayoutParams(params);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dpToPx(float dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    /**
     * Inverse with the same rounding: 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36
     * dp.
     */
    private int pxToDp(float _px) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dp = (int) (_px / metrics.density + 0.5f);
        return dp;
    }

    /**
     * Pixel height from the default display's metrics, which onCreate compares with 1800.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Pixel width, used only in onCreate's log line.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    /**
     * In 12-hour mode only hours above 12 are reduced. For example, 13:05 becomes 1 with the "pm"
     * suffix, hour 12 keeps its value with "pm", and earlier hours keep their value with "am".
     */
    private String timeToString(int hour, int minute) {
        // Control.is12H chooses the format. The timerTime resource receives the hour and then the
        // minute, and the suffix is appended with no space between.
        if (Control.is12H) {
            String time;
            if (hour >= 12) time = String.format(getString(R.string.timerTime), hour > 12 ? hour - 12 : hour, minute) + "pm";
            else time = String.format(getString(R.string.timerTime), hour, minute) + "am";
            return time;
        } else {
            return String.format(getString(R.string.timerTime), hour, minute);
        }
    }

    public void onClickName(View item) {
    }
    /**
     * Celsius to Fahrenheit: 20 gives 32 + 36 = 68.
     */
    public static float celToFar(float value) {
        return 32 + 1.8f * value;
    }
    /**
     * Fahrenheit to Celsius: 68 gives 36 * 0.5555556, about 20.0000016.
     */
    public static float farToCel(float value) {
        return (value - 32) * 0.5555556f;
    }
    private void setStoryWidthMin() {
    }
    /**
     * Half alpha marks a held button; every touch handler restores it on release.
     */
    private void pressDownButton(View item) {
        item.setAlpha(0.5f);
    }
    private void pressUpButton(View item) {
        item.setAlpha(1f);
    }
    private void viewDownButtons() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry stops here. When all are granted, checkPermissions runs again and, with
        // everything now granted, starts the scan. An empty grantResults, as for an interrupted
        // request, also reaches checkPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults)
            if (result != PackageManager.PERMISSION_GRANTED) return;
        checkPermissions();
    }

    /**
     * Checks scan, connect and fine location in that order, and asks for the full list of five
     * with request code 1 as soon as one is not granted. The last branch is reached only when all
     * three are granted, and starts the scan.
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

    /**
     * Hides rather than removes, so the fragment stays in the manager: findFragmentByTag still
     * finds it and isVisible reports false. The commit is applied asynchronously, after this
     * method returns.
     */
    public void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        ft.hide(fragment);
        Log.d("Shown", "Hide");
        ft.commit();
    }

}
