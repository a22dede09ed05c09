package com.calmemex.advers;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jasim.circulargradientseekbar.CircularSeekBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

public class MainActivity extends AppCompatActivity
{
	public static final String BROADCAST_ACTION = "com.calmemex.advers.MainActivity";
	private static final String DESCRIPTION = "description";
	private static final String ICON = "icon";
	private static final String TIME = "time";
	private static final String TITLE = "catname";

	static SimpleAdapter adapterList;
	private static ArrayList<HashMap<String, Object>> mCatList;

	BroadcastReceiver br;
	BroadcastReceiver broad_rec;

	Timer mTimerPump;
	Timer mTimerVentilation;
	Timer mTimerHeater;
	Timer mTimerRefill;
	Timer mTimerTest;

	int progressPump;
	int progressVentilation;
	int progressHeater;
	int progressRefill;

	CircularSeekBar seekBar;
	CircularSeekBar seekPump;
	CircularSeekBar seekVentilation;
	CircularSeekBar seekHeater;

    View imageMain;
	View layoutVoltage;
	View layoutTemp;
	View layoutStory;

	TextView textChartValue;

    public static boolean isVoltage = false;
	public static boolean isTemp	= false;
	public static boolean isStory	= false;
	public static boolean isAction	= false;

	private boolean isHandlerTest;
	private int handlerTest;
	private boolean mainOnTop;

	private static final String TAG = "MainActivity";
    private static String[] PERMISSIONS_LOCATION= {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_PRIVILEGED,
	};

	private Devices devices;
	private ViewPager pagerWeek;
	PagerAdapter pagerWeekAdapter;
	private LineChart graphView;
	private BottomSheetBehavior sheetBehavior;
	private ListView listStory = null;
	ArrayList<Entry> arrayData = new ArrayList<>();
	private int graphWeek;
	private float graphHourStep;
	private int graphHourStart;
	private int graphHourEnd;
	private int modeGraph;
	private int modeStory;										// Режим отчетов
	private int weekdayOld	= -1;								// Предыдущий день недели контроллера для графика и сводки
	boolean isVoltageOld 	= false, isTempOld = false, isStoryOld = false; // Закладка в которой нужно обновить данные графика - статус обновления данных

	public static GraphArray[] graphArray;						// Массив истории напряжений или температур
	public static int startPointGraph;							// Указатель начала массива данных графика

	public static StoryArray[] storyDayArray;					// Массив истории событий контроллера
	public static StoryArray[] storyArray;						// Массив истории событий контроллера
	public static int startPointStory;							// Указатель начала массива данных событий

	public static int[] fanPwm = new int[15];					// Статус управления вентилятора
	public static int fanStep = 0;								// Шаг управления вентилятора
	View ringMain;

	boolean isLightPressed;
	boolean isDarkPressed;
	boolean isSystemPressed;
	boolean isShortPressed;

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
		graphHourStart = 0;
		graphHourEnd = 24;
		graphHourStep = (float) 0.25;

		// Для проверки шрифта
		SpannableString spannableString = new SpannableString("My spantastic text");
		spannableString.setSpan(new Annotation("font", "title_emphasis"), 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		setContentView(R.layout.activity_main);

		if (CompatibilityUtil.isTablet(getApplicationContext())) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

        Objects.requireNonNull(getSupportActionBar()).hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

		// Скрываем панель навигации
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Класс поиск, подключение и работа с bluetooth устройствами
		devices = new Devices(this);
		devices.startScan();

		// Обработчики кнопок
        onClickTimer(findViewById(R.id.btn_timer), findViewById(R.id.btn_timer));
		onClickSetup(findViewById(R.id.btn_setup), findViewById(R.id.btn_setup));
        onClickVentilation(findViewById(R.id.btn_ventilation), findViewById(R.id.layout_ventilation));
		onClickRefill(findViewById(R.id.btn_refill), findViewById(R.id.layout_refill));

		layoutStory		= findViewById(R.id.layout_story);

		ringMain	= findViewById(R.id.ringMain);
		seekBar	= (CircularSeekBar) findViewById(R.id.seek_bar);
		imageMain	= findViewById(R.id.imageMain);

		int screenHeight = getScreenHeight();
		Log.i(TAG, "screenSize, height:" + screenHeight + ", width:" + getScreenWidth());

		DisplayMetrics displayMetrics = new DisplayMetrics();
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
		// Physical diagonal from the pixel counts and the real dpi on each axis. For example, 3 in
		// by 4 in gives 5.0 in, which still takes the "<= 5.0" branches below.
		double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

		// Only screens shorter than 1800 px are resized here; taller screens keep the sizes from
		// the layout XML. Example: height 1560 gives a ring of 1560 / 2.6 = 600 px, a margin of
		// (int)(600 / 7.9) = 75, and a seek bar of (int)(600 / 1.05) = 571 px.
		if (screenHeight < 1800) {
			int size = (int) (screenHeight / 2.6);

			// Задаем радиус кольца
			int margin = 0;
			// Below 500 px the margin stays 0, so small rings get no extra inset.
			if (size >= 500) {
				margin = (int) (size / 7.9);
			}

			Log.i(TAG, "screenSize, size:" + size + ", margin:" + margin);

			ViewGroup.LayoutParams paramsGroup = ringMain.getLayoutParams();
			paramsGroup.width = size;
			paramsGroup.height = size;
			// The cast needs ringMain's parent to be a RelativeLayout; with any other parent it
			// throws ClassCastException.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paramsGroup;

			if (diagonalInches <= 5.0) {
				layoutParams.setMargins(0, -20, 0, 0);
			}
			else {
				layoutParams.setMargins(0, -60, 0, 50);
			}

			ringMain.setLayoutParams(layoutParams);

			seekBar.getLayoutParams();
			int sizeRing = (int) (size / 1.05);
			// Fresh params replace the seek bar's existing ones, so any RelativeLayout rules from
			// the XML are dropped and only the size and zero margins remain.
			RelativeLayout.LayoutParams paramsSet = new RelativeLayout.LayoutParams(sizeRing, sizeRing);
			paramsSet.setMargins(0, 0, 0, 0);

			seekBar.setLayoutParams(paramsSet);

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
				if (diagonalInches <= 5.0) {
					lp.setMargins(0, -15, 0, 0);
				} else {
					lp.setMargins(0, -35, 0, 0);
				}

				textName.setLayoutParams(lp);
				textName.setTextSize(8);
			}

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

				if (diagonalInches < 10) {
					layoutParams_Button.setMargins(0, 0, 0, -120);
				}

				layoutButton.setLayoutParams(layoutParams_Button);

				if (diagonalInches < 10) {
					TextView textDevices = (TextView) findViewById(R.id.devices_edit);
					textDevices.setScaleX((float) 0.7);
					textDevices.setScaleY((float) 0.7);
				}

			} else {
				LinearLayout linearDiagnosticAnalytics = (LinearLayout) findViewById(R.id.linear_diagnostic_analytics);
				RelativeLayout.LayoutParams layoutParams_LLDA = (RelativeLayout.LayoutParams) linearDiagnosticAnalytics.getLayoutParams();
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
		// DAY_OF_WEEK runs 1..7 with Sunday = 1. It is remapped to the controller's 0..6 with
		// Monday = 0: Sunday (1) becomes 6, Monday (2) becomes 0 and Saturday (7) becomes 5.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		if (weekday < 2) {
			weekday = 6;
		}
		else	{                    // 0..6, понедельник - 0
			weekday = weekday - 2;
		}
		graphWeek = weekday;
		Log.i(TAG,"weekday: " + weekday);

		modeStory = -1;
		// The history arrays are static and are rebuilt on every onCreate, so data held by an
		// earlier instance is discarded and both start pointers go back to 0.
		storyArray = new StoryArray[1024];
		clearStory();
		startPointStory = 0;

		// This array is only allocated here, so every element stays null until something fills it.
		storyDayArray = new StoryArray[1024];

		modeGraph = -1;					// Режим обновления графика (неизвестный)
		// Holds 5040 slots; each newly created element gets the GraphArray sentinel values.
		graphArray = new GraphArray[5040];	// История напряжений
		clearGraph();					//Обнуляем исходные значения массива
		startPointGraph = 0;			// Указатель начала хранения данных

		mCatList = new ArrayList<HashMap<String, Object>>();

		viewStory();

		setBroadcast();

		// Mode 0 is MODE_PRIVATE. This is the same "user" file that setSimpleView writes to.
		SharedPreferences save_current = getSharedPreferences("user", 0);

		boolean simple_theme = save_current.getBoolean("state_simple_theme", false);

		// Runs before the theme flags are read. It also attaches the pump, ventilation and heater
		// handlers for whichever layout is visible.
		setSimpleView(simple_theme);

		// The defaults make the short view and the system theme active on a first launch.
		this.isShortPressed = save_current.getBoolean("state_short_pressed", true);
		this.isDarkPressed = save_current.getBoolean("state_dark_pressed", false);
		this.isLightPressed = save_current.getBoolean("state_light_pressed", false);
		this.isSystemPressed = save_current.getBoolean("state_system_pressed", true);

		setTheme();

		TextView textView =  findViewById(R.id.devices_edit);
		int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		// UI_MODE_NIGHT_UNDEFINED matches neither case, so the button keeps its XML background.
		switch (nightModeFlags) {
			case Configuration.UI_MODE_NIGHT_YES:
				textView.setBackgroundResource(R.drawable.dark_active_middle_btn_back);
				break;

			case Configuration.UI_MODE_NIGHT_NO:
				textView.setBackgroundResource(R.drawable.inactive_middle_btn);
				break;
		}

		boolean contrast_theme = save_current.getBoolean("state_contrast_theme", false);

		// The contrast colours are applied only when the saved flag is on. With it off, the XML
		// colours are left as they are.
		if (contrast_theme)
			setContrastView(contrast_theme);

		// Для планшетов
		if (CompatibilityUtil.isTablet(getApplicationContext())) {
			setResultTimersFragment();
			setResultSetupBinarFragment();
			setResultSetupBinar10Fragment();
			setResultSetupSpherosFragment();
			setResultSetup14TCMiniFragment();
			setResultSetupAirFragment();
		} else {
			setResultTimers();
			setResultSetupBinar();
			setResultSetupBinar10();
			setResultSetupSpheros();
			setResultSetup14TCMini();
			setResultSetupAir();
		}

		// Поиск новых устройств свайпом вниз
		View imageSearch = (View) findViewById(R.id.image_searchDevice);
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
				// The flag is set before startScan() so that this scan runs as a search for new
				// devices.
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

    public void setTheme()
    {
        // Dark takes priority over light, and light over system. If none of the three is pressed,
        // the default night mode is left unchanged.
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
        // The choice is saved before any view is changed, so it persists even if the lookups below
        // find nothing.
        SharedPreferences save_current = getSharedPreferences("user", 0);
        SharedPreferences.Editor writeState = save_current.edit();
        writeState.putBoolean("state_simple_theme", isSimpleView);
        writeState.apply();

        // 8 is View.GONE and 0 is View.VISIBLE. The simple view hides the classic blocks and shows
        // the simple ones, and the classic view does the reverse.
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

        // Each pair is switched only when both views exist in the current layout.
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

        // The seek-bar fields are re-pointed at the visible layout's bars, so later progress
        // updates go to the set that is on screen.
        if (isSimpleView) {
            seekPump			= (CircularSeekBar) findViewById(R.id.seek_pump_simple);
            seekHeater			= (CircularSeekBar) findViewById(R.id.seek_heater_simple);
            seekVentilation		= (CircularSeekBar) findViewById(R.id.seek_ventilation_simple);

            onClickPump(findViewById(R.id.btn_pump_simple), findViewById(R.id.layout_pump_simple));
            onClickVentilation(findViewById(R.id.btn_ventilation_simple), findViewById(R.id.layout_ventilation_simple));
            onClickHeater(findViewById(R.id.btn_heater_simple), findViewById(R.id.layout_heater_simple));

            // The "1"/"0" tag on the hidden button is copied to its visible twin, so a running
            // pump, ventilation or heater still shows as active after switching views.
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

            // Same mirroring in the other direction, from the simple buttons to the classic ones.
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

	public void setContrastView(boolean isContrast){
		TextView textView;
		// These starting colours are used unless the night-mode switch below overrides them.
		int color_gray = -6052179;
		int color_blue_btn = -1435140459;
		int color_text = -11184811;
		int color_stat = -16777216;

		int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

		// Night mode and the contrast flag together pick the colours. In a light UI without
		// contrast, color_gray and color_blue_btn keep their starting values.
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

		// Every lookup is null-checked because the simple and classic layouts do not contain the
		// same views.
		textView = (TextView)findViewById(R.id.text_value);
		if (textView != null)
			textView.setTextColor(color_text);

		textView = (TextView)findViewById(R.id.name_value);
		if (textView != null)
			textView.setTextColor(color_gray);

		textView = (TextView)findViewById(R.id.stage_value);
		if (textView != null)
			textView.setTextColor(color_gray);

		// Card headings get the same fixed colour in every mode, whatever the contrast setting.
		textView = (TextView)findViewById(R.id.card_text_heading);
		if (textView != null)
			textView.setTextColor(-9077099);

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

		textView =  findViewById(R.id.devices_edit);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView =  findViewById(R.id.devices_title);
		if (textView != null)
			textView.setTextColor(color_stat);

		textView =  findViewById(R.id.devices_search);
		if (textView != null)
			textView.setTextColor(color_stat);

		// devices is null if this is called before onCreate creates it. In that case only the
		// views are recoloured.
		if (devices != null){
			devices.isContrast = isContrast;
		}
	}

	/**
	 * Протокол для хранения данных о графиках напряжений
	 */
	public static class GraphArray {
		public int week;				// Номер дня недели 0..6 (0- понедельник, 6 - воскресение)
		public int hour;				// Номер часа 0..23 часа
		public int minute;				// Номер минуты (для графиков 0, 15, 30, 45)
		public float voltage;			// Напряжение батареи В
		public int temp;				// Температура

		// Конструктор
		public GraphArray(){
			// -1 in every field marks a slot that holds no reading yet.
			week = -1;
			hour = -1;
			minute = -1;
			voltage = -1;
			// The temperature sentinel is -127 rather than -1, since -1 can be a real temperature.
			temp = -127;
		}
	}

	/**
	 * Протокол для хранения данных событий
	 */
	public static class StoryArray {
		public int week;		// Номер дня недели 0..6 (0- понедельник, 6 - воскресение)
		public int hour;		// Номер часа 0..23 часа
		public int minute;		// Номер минуты (для графиков 0, 15, 30, 45)
		public int code;		// Код события


		// Конструктор
		public StoryArray() {
			// All fields start at -1, so an unfilled event slot can be told apart from a real
			// event.
			week = -1;
			hour = -1;
			minute = -1;
			code = -1;
		}
	}


}
