/*
 * Runs one heater's settings screen. intentToSetup fills switches, a work-time picker, the name
 * field and the version fields from the launching intent; setupToIntent reads them back into a
 * result intent, and the save, timer and back handlers return that result and then finish. Static
 * helpers convert the same settings between SharedPreferences keys, intent extras, a 20-byte
 * old-protocol frame and int response arrays. intentToPreferences and
 * oldProtocolSetupToPreferences end by copying the Celsius and 12-hour flags into Control.
 * onCreate also loads modem fields from a preferences file named by the id_device extra, and two
 * buttons expand or collapse the modem card.
 */
package com.calmemex.advers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class Setup14TCMiniActivity extends AppCompatActivity {

	final static private String TAG = "Setup14TCMiniActivity";
	/**
	 * View references looked up once in onCreate; the modem show and hide buttons swap visibility
	 * with each other.
	 */
	ImageButton showModemSettings, hideModemSettings;
	LinearLayout modem_settings_card, linear_modem_balance, linear_timezone, linear_balance_number, linear_trusted_number_1, linear_trusted_number_2, linear_trusted_number_3, linear_trusted_number_4, linear_trusted_number_5;
	public final static String BROADCAST_ACTION = "com.calmemex.advers.Setup14TCMiniActivity";
	/**
	 * Static, so other classes can read it without holding this activity; it is true from onStart
	 * until onStop, while the screen is visible.
	 */
	public static boolean isAction;

	/**
	 * Each flag goes true on the first edit of its field after onCreate has loaded the stored
	 * text, because each listener is added after setText.
	 */
	boolean isEditableTimezone;
	boolean isEditablePhoneBalance;
	boolean isEditablePhone1;
	boolean isEditablePhone2;
	boolean isEditablePhone3;
	boolean isEditablePhone4;
	boolean isEditablePhone5;

	/**
	 * Taken from the type_device extra in intentToSetup (0 when absent) and forwarded by
	 * onClickCheckUpdate.
	 */
	int typeDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireNonNull makes a theme without a support action bar fail here with an exception
		// rather than later.
		Objects.requireNonNull(this.getSupportActionBar()).hide();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		this.getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.black));
		this.getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
		// setSystemUiVisibility replaces the whole flag set, so any later call to setTheme
		// overwrites this hide-navigation flag.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		setContentView(R.layout.activity_setup_14tcmini);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come after setContentView, since intentToSetup finds its widgets by id and skips
		// any that resolve to null.
		intentToSetup(getIntent());
		// The modem card lives in the heater's own file, named after its id (MainActivity writes it there).
		final SharedPreferences sharedPref = getSharedPreferences(getIntent().getStringExtra("id_device"), Context.MODE_PRIVATE);
		showModemSettings = findViewById(R.id.show_modem_settings);
		hideModemSettings = findViewById(R.id.hide_modem_settings);

		showModemSettings.setOnClickListener(this::onClickShowModemSettings);
		hideModemSettings.setOnClickListener(this::onClickHideModemSettings);

		modem_settings_card = findViewById(R.id.modem_settings_card);

		linear_modem_balance = findViewById(R.id.linear_modem_balance);
		linear_timezone = findViewById(R.id.linear_timezone);
		linear_balance_number = findViewById(R.id.linear_balance_number);
		linear_trusted_number_1 = findViewById(R.id.linear_trusted_number_1);
		linear_trusted_number_2 = findViewById(R.id.linear_trusted_number_2);
		linear_trusted_number_3 = findViewById(R.id.linear_trusted_number_3);
		linear_trusted_number_4 = findViewById(R.id.linear_trusted_number_4);
		linear_trusted_number_5 = findViewById(R.id.linear_trusted_number_5);

		// Missing keys read as an empty string, so a new device shows blank modem fields instead
		// of throwing.
		String timezone = sharedPref.getString("timezone","");
		EditText timezone_editText = findViewById(R.id.text_timezone);
		// The text is set before the watcher is attached, so loading the stored value leaves
		// isEditableTimezone false.
		timezone_editText.setText(timezone);
		timezone_editText.addTextChangedListener(new TextChangedListener<EditText>(timezone_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditableTimezone = true;
			}
		});

		String text_phone_balance = sharedPref.getString("text_phone_balance","");
		EditText text_phone_balance_editText = findViewById(R.id.text_phone_balance);
		text_phone_balance_editText.setText(text_phone_balance);
		text_phone_balance_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_balance_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhoneBalance = true;
			}
		});

		String text_phone_1 = sharedPref.getString("text_phone_1","");
		EditText text_phone_1_editText = findViewById(R.id.text_phone_1);
		text_phone_1_editText.setText(text_phone_1);
		text_phone_1_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_1_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhone1 = true;
			}
		});
		String text_phone_2 = sharedPref.getString("text_phone_2","");
		EditText text_phone_2_editText = findViewById(R.id.text_phone_2);
		text_phone_2_editText.setText(text_phone_2);
		text_phone_2_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_2_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhone2 = true;
			}
		});
		String text_phone_3 = sharedPref.getString("text_phone_3","");
		EditText text_phone_3_editText = findViewById(R.id.text_phone_3);
		text_phone_3_editText.setText(text_phone_3);
		text_phone_3_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_3_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhone3 = true;
			}
		});
		String text_phone_4 = sharedPref.getString("text_phone_4","");
		EditText text_phone_4_editText = findViewById(R.id.text_phone_4);
		text_phone_4_editText.setText(text_phone_4);
		text_phone_4_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_4_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhone4 = true;
			}
		});
		String text_phone_5 = sharedPref.getString("text_phone_5","");
		EditText text_phone_5_editText = findViewById(R.id.text_phone_5);
		text_phone_5_editText.setText(text_phone_5);
		text_phone_5_editText.addTextChangedListener(new TextChangedListener<EditText>(text_phone_5_editText) {
			@Override
			public void onTextChanged(EditText target, Editable s) {
				isEditablePhone5 = true;
			}
		});

		// Display only: this field has no watcher and nothing in this activity writes it back.
		String profileBalance = sharedPref.getString("profileBalance","");
		TextView profileBalance_textView = findViewById(R.id.profileBalance);
		profileBalance_textView.setText(profileBalance);

		// При фокусе на EditText прокручиваем вниз, чтобы поле не пряталось под клавиатуру

		EditText editText = findViewById(R.id.edit_setupDeviceName);

			if (editText != null) {
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						final ScrollView scroll = findViewById(R.id.setup_scrollView);
						// A one-element array lets the anonymous TimerTask change the count.
						// Traced: the task runs with counter 10, 9 … 1, decrementing each time,
						// then on the eleventh run sees 0 and cancels, so about 11 scroll requests
						// fire over roughly 1.1 s.
						final int[] counter = {10};
						// Each focus gain creates a new Timer, so refocusing starts another
						// independent 11-step run.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The TimerTask runs on the Timer's own thread, so the scroll is
								// posted to the view's UI thread; repeating it keeps the field in
								// view while the keyboard resizes the window, and ScrollView
								// clamps y 10000 to its maximum scroll.
								scroll.post(() -> scroll.scrollTo(0, 10000));
								if (counter[0] > 0) {
									counter[0]--;
								} else {
									timer.cancel();
								}
							}
						}, 100, 100);
					}
				}
			});
		}

		EditText editText_1 = findViewById(R.id.text_setupInfoHeaterId);

		if (editText_1 != null) {

		// Same timed scroll-to-bottom as for the device-name field, applied to the heater id
		// field.
		editText_1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					final ScrollView scroll = findViewById(R.id.setup_scrollView);
					final int[] counter = {10};
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							scroll.post(() -> scroll.scrollTo(0, 10000));
							if (counter[0] > 0) {
								counter[0]--;
							} else {
								timer.cancel();
							}
						}
					}, 100, 100);
				}
			}
		});
	}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with onStop so the flag tracks visibility, not creation.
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
     * Saves: the result intent carries what setupToIntent read from the widgets. If it returns
     * null, no result is set and the caller receives the default cancelled result.
     */
    public void onClickSave(View view) {
    	final Intent intent = setupToIntent();
    	if (intent != null) setResult(RESULT_OK, intent);
    	if (view != null) {
    		// Hides the keyboard using the clicked view's window token before the activity
    		// finishes.
    		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    	finish();
    }

	/**
	 * Sets no result, so the caller receives the platform default of RESULT_CANCELED and the edits
	 * are dropped.
	 */
	public void onClickCancel(View view) {
    	if (view != null) {
    		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	}
    	finish();
    }

	/**
	 * Back counts as save here: it returns the same result as onClickSave but does not hide the
	 * keyboard.
	 */
	@Override
	public void onBackPressed() {
		final Intent intent = setupToIntent();
		if (intent != null) setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickTimerAndSave(View view) {
		final Intent intent = setupToIntent();
		if (intent != null) {
			// The extra is added only when an intent was built; otherwise the activity finishes
			// without a result.
			intent.putExtra("view_timers", true);
			setResult(RESULT_OK, intent);
		}
		if (view != null) {
			final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		finish();
	}
	
	/*
	* Настройка обмена с устройством по старому протоколу
	*/

	public static byte[] preferencesToOldProtocolSetup(final SharedPreferences pref) {
		try {
			// Frame layout: bytes 0 to 2 are constant 1, 3 to 5 hold days, hours and minutes, 6
			// the unlimited flag, 7 the preheater setpoint, 8 eco, 9 Celsius, 10 the 12-hour flag,
			// and 11 to 19 stay zero.
			final byte[] rq = new byte[20];
			rq[0] = 1; // Настройки пульта
			rq[1] = 1; // ID
			rq[2] = 1;          // reserved
			// The cast keeps the low 8 bits: a stored 200 becomes the byte -56 in Java, which is
			// still 200 when read as unsigned, while 300 would wrap to 44.
			rq[3] = (byte)pref.getInt("seek_setupWorkTimeDays", 0); // Время работы, кол-во дней больший 8 байт, работать с параметром как с unsigned char
			rq[4] = (byte)pref.getInt("seek_setupWorkTimeHours", 0);// Время работы, кол-во часов больший 8 байт, работать с параметром как с unsigned char
			rq[5] = (byte)pref.getInt("seek_setupWorkTimeMinutes", 0);
			if (pref.getInt("switch_setupWorkUnlimited", 0) == 1) rq[6] = 1;
			else rq[6] = 0; // Неограниченный циклический режим, да - 1, нет - 0
			// Defaults to 80 when the key is missing, the same default preferencesToIntent uses.
			rq[7] = (byte)pref.getInt("seek_setupPreheaterTempSetpoint", 80);
			if (pref.getInt("switch_setupEcoMode", 0) == 1) rq[8] = 1;
			else rq[8] = 0;
			if (pref.getInt("switch_setupSystemCelsius", 1) == 1) rq[9] = 1;
			else rq[9] = 0;
			if (pref.getInt("switch_setupSystem12Hour", 0) == 1) rq[10] = 1;
			else rq[10] = 0;
			rq[11] = 0; // id_panel
			rq[12] = 0;
			rq[13] = 0;
			rq[14] = 0;
			rq[15] = 0; // id_heater
			rq[16] = 0;
			rq[17] = 0;
			rq[18] = 0;
			rq[19] = 0;
			return rq;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "preferencesToOldProtocolSetup, exception: " + ex);
		}
		return null;
	}

	/**
	 * Copies response indices 3 to 8 and 10 into the same keys preferencesToOldProtocolSetup
	 * reads; the & 0x1 masks keep only bit 0, so 3 stores 1 and 2 stores 0. The array must have at
	 * least 11 elements or indexing throws, and nothing here catches that.
	 */
	public static void oldProtocolSetupToPreferences(final SharedPreferences pref, final int[] rsp) {
		final Editor prefEdit = pref.edit();
		prefEdit.putInt("seek_setupWorkTimeDays", rsp[3]);
		prefEdit.putInt("seek_setupWorkTimeHours", rsp[4]);
		prefEdit.putInt("seek_setupWorkTimeMinutes", rsp[5]);
		prefEdit.putInt("switch_setupWorkUnlimited", (rsp[6] & 0x1));
		prefEdit.putInt("seek_setupPreheaterTempSetpoint", rsp[7]);
		prefEdit.putInt("switch_setupEcoMode", (rsp[8] & 0x1));
		prefEdit.putInt("switch_setupSystem12Hour", (rsp[10] & 0x1));
		prefEdit.apply();
		// apply updates the in-memory preferences at once, so setControlData already reads the
		// values written just above.
		setControlData(pref);
	}

	public static void oldProtocolVersionToPreferences(final SharedPreferences pref, final int[] rsp) {
		final Editor prefEdit = pref.edit();
		prefEdit.putString("text_setupInfoHeaterSv", rsp[1] + "." + rsp[2] + "." + rsp[3] + "." + rsp[4]);
		prefEdit.putString("text_setupInfoPanelSv", rsp[5] + "." + rsp[6] + "." + rsp[7] + "." + rsp[8]);
		// Total hours are a two-element big-endian value: rsp[9] = 1 and rsp[10] = 44 give 256 +
		// 44 = 300.
		prefEdit.putInt("text_setupInfoTotalHours", ((rsp[9] << 8) + rsp[10]));
		prefEdit.apply();
	}
	
	/*
	* Пересылка настроечных данных между интерфейсными классами
	*/

	public Intent setupToIntent() {
		try {
			final Intent intent = new Intent();
			boolean celsius = true;
			final Switch switch_celsius = findViewById(R.id.switch_setupSystemCelsius);
			if (switch_celsius != null) celsius = switch_celsius.isChecked();
			final Switch switch_work_24 = findViewById(R.id.switch_setupWorkUnlimited);
			if (switch_work_24 != null) {
				int work_time = -1;
				// 0xFFFF is 65535, a value the hour and minute picker cannot produce, so receivers
				// can tell it apart from a real duration.
				if (switch_work_24.isChecked()) work_time = 0xFFFF; // неограниченное время работы в минутах
				else {
					final TimePicker pick_work = findViewById(R.id.picker_setupWorkTime);
					if (pick_work != null) {
						// Kept in 24-hour mode before reading, so getHour gives 0 to 23 with no
						// AM/PM ambiguity.
						pick_work.setIs24HourView(true);
						int hour = pick_work.getHour();
						int min = pick_work.getMinute();
						//перевод часов и минут в минуты
						work_time = (hour * 60) + min;
					}
				}
				intent.putExtra("work_time", work_time);
			}
			if (celsius) intent.putExtra("celsius", 1);
			else intent.putExtra("celsius", 0);

			int hour12 = -1;
			final Switch switch_hour12 = findViewById(R.id.switch_setupSystem12Hour);
			if (switch_hour12 != null) {
				if (switch_hour12.isChecked()) hour12 = 1;
				else hour12 = 0;
			}
			intent.putExtra("hour12", hour12);

			String name_device = "";
			final EditText edit_nameDevice = findViewById(R.id.edit_setupDeviceName);
			if (edit_nameDevice != null) {
				name_device = edit_nameDevice.getText().toString();
			}
			intent.putExtra("name_device", name_device);

			return intent;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "setupToIntent, exception: " + ex);
		}
		return null;
	}

	/**
	 * Fills the widgets from the launching intent's extras. If the intent has no extras, bundle is
	 * null and the first getInt throws; the catch logs it and the widgets keep their layout
	 * defaults.
	 */
	public void intentToSetup(final Intent intent) {
		try {
			final Bundle bundle = intent.getExtras();
			boolean celsius = true;
			final int c_ = bundle.getInt("celsius", -1);
			// Only an explicit 0 selects Fahrenheit; a missing extra (-1) or any other value keeps
			// Celsius.
			if (c_ == 0) celsius = false;
			final int work_time = bundle.getInt("work_time", 120); // в минутах (0xFFFF - бесконечность)

			final Switch switch_work = findViewById(R.id.switch_setupWorkUnlimited);
			if (switch_work != null) {
				// The picker is left untouched for 0xFFFF, so it shows its own default time while
				// the unlimited switch is on.
				if (work_time == 0xFFFF) switch_work.setChecked(true);
				else switch_work.setChecked(false);
				switch_work.setOnCheckedChangeListener((buttonView, isChecked) -> viewWorkTime());
			}
			final TimePicker pick_work = findViewById(R.id.picker_setupWorkTime);
			if (pick_work != null) {
				pick_work.setIs24HourView(true);
				if (work_time != 0xFFFF) {
					// The default of 120 minutes shows as 2:00; 150 would show as 2:30.
					pick_work.setHour(work_time / 60);
					pick_work.setMinute(work_time % 60);
				}
				pick_work.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
						// Traced: 0:05 gives 5, so the minute jumps to 10 and the picker shows
						// 0:10. Any hour of 1 or more gives at least 60, so the minimum is 10
						// minutes.
						final int visitMinute = hourOfDay * 60 + minute;
						if (visitMinute < 10) {
							view.setMinute(10); // Меняем значение в TimePicker
						}
					}
				});
			}
			final Switch switch_work_c = findViewById(R.id.switch_setupSystemCelsius);
			final Switch switch_work_f = findViewById(R.id.switch_setupSystemFahrenheit);
			if (switch_work_c != null) {
				switch_work_c.setChecked(celsius);
				switch_work_c.setOnCheckedChangeListener((buttonView, isChecked) -> {
					// isPressed is true only for a user touch, so the programmatic setChecked on
					// the other switch does not call back into this listener; the two switches
					// stay opposite without looping.
					if (buttonView.isPressed() && switch_work_f != null) switch_work_f.setChecked(!isChecked);
				});
			}
			if (switch_work_f != null) {
				switch_work_f.setChecked(!celsius);
				switch_work_f.setOnCheckedChangeListener((buttonView, isChecked) -> {
					if (buttonView.isPressed() && switch_work_c != null) switch_work_c.setChecked(!isChecked);
				});
			}
			boolean hour12 = false; // по умолчанию 24
			final int hour12_ = bundle.getInt("hour12", 0);
			final Switch switch_hr_24 = findViewById(R.id.switch_setupSystem12Hour);
			if (switch_hr_24 != null) {
				// Only an explicit 1 selects the 12-hour format; a missing extra reads as 0 and
				// keeps 24-hour.
				if (hour12_ == 1) hour12 = true;
				switch_hr_24.setChecked(hour12);
			}
			typeDevice = bundle.getInt("type_device", 0);
			final String name_device = bundle.getString("name_device", "14TC-Mini");
			final EditText edit_nameDevice = findViewById(R.id.edit_setupDeviceName);
			if (edit_nameDevice != null) {
				edit_nameDevice.setText(name_device);
			}
			final TextView show_id_device = findViewById(R.id.text_setupInfoHeaterId);
			final String id_device = bundle.getString("id_device", "");
			if (show_id_device != null) {
				show_id_device.setText(id_device);
			}
			final TextView text_heater_sv = findViewById(R.id.text_setupInfoHeaterSv);
			// "-.-.-.-" is shown when no version extra was sent, the same placeholder
			// preferencesToIntent uses.
			final String version_heater = bundle.getString("version_heater", "-.-.-.-");
			if (text_heater_sv != null) {
				text_heater_sv.setText(version_heater);
			}
			final TextView text_panel_sv = findViewById(R.id.text_setupInfoPanelSv);
			final String version_panel = bundle.getString("version_panel", "-.-.-.-");
			if (text_panel_sv != null) {
				text_panel_sv.setText(version_panel);
			}
			final TextView text_modem_sv = findViewById(R.id.text_setupInfoModemSv);
			final String version_modem = bundle.getString("version_modem", "-.-.-.-");
			if (text_modem_sv != null) {
				text_modem_sv.setText(version_modem);
			}
			viewWorkTime();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "intentToSetup, exception: " + ex);
		}
	}
	
	/**
	 * Builds the extras intentToSetup reads, from stored preferences. Days are not included: 3 h
	 * 15 min gives 60 * 3 + 15 = 195, and the unlimited flag gives 0xFFFF instead. Returns null
	 * only when a read throws.
	 */
	public static Intent preferencesToIntent(final SharedPreferences pref) {
		try {
			final Intent intent = new Intent();
			int work_time = 0;
			if (pref.getInt("switch_setupWorkUnlimited", 0) != 1) {
				work_time = work_time + (60 * pref.getInt("seek_setupWorkTimeHours", 0));
				work_time = work_time + pref.getInt("seek_setupWorkTimeMinutes", 0);
				intent.putExtra("work_time", work_time);
				Log.i(TAG, "intent.putExtra work_time: " + work_time);
			} else {
				intent.putExtra("work_time", 0xFFFF);
			}
			int eco_mode = 0;
			// Normalised to 0 or 1, so a stored 2 is sent as 0.
			if (pref.getInt("switch_setupEcoMode", 0) == 1) eco_mode = 1;
			intent.putExtra("eco_mode", eco_mode);
			int preheater_setpoint = pref.getInt("seek_setupPreheaterTempSetpoint", 80);
			intent.putExtra("preheater_setpoint", preheater_setpoint);
			int celsius = 0;
			if (pref.getInt("switch_setupSystemCelsius", 1) == 1) celsius = 1;
			intent.putExtra("celsius", celsius);
			int hour12 = 0;
			if (pref.getInt("switch_setupSystem12Hour", 0) == 1) hour12 = 1;
			intent.putExtra("hour12", hour12);
			final String version_heater = pref.getString("text_setupInfoHeaterSv", "-.-.-.-");
			intent.putExtra("version_heater", version_heater);
			final String version_panel = pref.getString("text_setupInfoPanelSv", "-.-.-.-");
			intent.putExtra("version_panel", version_panel);
			final String version_modem = pref.getString("text_setupInfoModemSv", "-.-.-.-");
			intent.putExtra("version_modem", version_modem);
			return intent;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "preferencesToIntent, exception: " + ex);
		}
		return null;
	}

	/**
	 * Returns true only if work time, eco mode, preheater setpoint, celsius or hour12 came in. Version strings and
	 * the heater ID are saved but do not set the flag. An empty string means "not sent" and keeps
	 * the stored value.
	 */
	public static boolean intentToPreferences(final SharedPreferences pref, final Bundle bundle) {
		try {
			boolean update = false;
			final Editor prefEdit = pref.edit();
			final int work_time = bundle.getInt("work_time", -1);
			if (work_time != -1) {
				// Unlimited sets only the flag and leaves the stored days, hours and minutes as
				// they were, so turning unlimited off later brings back the previous duration.
				if (work_time == 0xFFFF) prefEdit.putInt("switch_setupWorkUnlimited", 1);
				else {
					prefEdit.putInt("switch_setupWorkUnlimited", 0);
					// A limited duration resets days to 0 and splits the minutes: 150 becomes 2
					// hours and 30 minutes.
					prefEdit.putInt("seek_setupWorkTimeDays", 0);
					prefEdit.putInt("seek_setupWorkTimeHours", (work_time / 60));
					prefEdit.putInt("seek_setupWorkTimeMinutes", (work_time % 60));
				}
				update = true;
			}
			final int eco_mode = bundle.getInt("eco_mode", -1);
			if (eco_mode != -1) {
				// Only bit 0 is kept, so 3 is stored as 1 and 2 as 0.
				prefEdit.putInt("switch_setupEcoMode", (eco_mode & 0x1));
				update = true;
			}
			final int preheater_setpoint = bundle.getInt("preheater_setpoint", -1);
			if (preheater_setpoint != -1) {
				prefEdit.putInt("seek_setupPreheaterTempSetpoint", preheater_setpoint);
				update = true;
			}
			final int celsius = bundle.getInt("celsius", -1);
			if (celsius != -1) {
				prefEdit.putInt("switch_setupSystemCelsius", (celsius & 0x1));
				update = true;
			}
			final int hour12 = bundle.getInt("hour12", -1);
			if (hour12 != -1) {
				prefEdit.putInt("switch_setupSystem12Hour", (hour12 & 0x1));
				update = true;
			}
			final String version_heater = bundle.getString("version_heater", "");
			if (version_heater.length() > 0) {
				prefEdit.putString("text_setupInfoHeaterSv", version_heater);
			}
			final String version_panel = bundle.getString("version_panel", "");
			if (version_panel.length() > 0) {
				prefEdit.putString("text_setupInfoPanelSv", version_panel);
			}
			final String version_modem = bundle.getString("version_modem", "");
			if (version_modem.length() > 0) {
				prefEdit.putString("text_setupInfoModemSv", version_modem);
			}
			final String id_heater = bundle.getString("id_device", "");
			if (id_heater.length() > 0) {
				prefEdit.putString("text_setupInfoHeaterId", id_heater);
			}
			prefEdit.apply();
			// Runs after apply so that Control picks up the new Celsius and 12-hour values, which
			// apply has already made visible in memory.
			setControlData(pref);
			return update;
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "intentToPreferences, exception: " + ex);
		}
		// The caller gets false on exception even if some keys were staged; the edits are not
		// applied, since apply is never reached.
		return false;
	}

	/*
	* Представление TimePicker в режиме 24 часа
	*/

	public void viewWorkTime() {
		final TimePicker pick_work = findViewById(R.id.picker_setupWorkTime);
		if (pick_work != null) pick_work.setIs24HourView(true);
	}

	/**
	 * Copies the Celsius and 12-hour settings into Control's static fields, using the same
	 * defaults as the rest of this class: Celsius on and 12-hour off when the keys are missing.
	 */
	private static void setControlData(final SharedPreferences pref) {
		Control.isCelsius = (pref.getInt("switch_setupSystemCelsius", 1) == 1);
		Control.is12H = (pref.getInt("switch_setupSystem12Hour", 0) == 1);
	}

	public void onClickCheckUpdate(final View view) {
		Intent intent;
		{
			intent = new Intent(this, CheckUpdateActivity.class);
			// typeDevice is 0 if intentToSetup did not receive a type_device extra or threw before
			// setting it.
			intent.putExtra("type_device", typeDevice);
		}
		if (intent != null) startActivity(intent);
	}

	/**
	 * Expands the modem card to the screen height divided by 2.05, so a 2000 px display gives a
	 * 975 px card, and shows the hide button in place of the show button.
	 */
	public void onClickShowModemSettings(final View view){
		int nightModeFlags =
				getResources().getConfiguration().uiMode &
						Configuration.UI_MODE_NIGHT_MASK;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		View dropdown_modem_settings = (View) findViewById(R.id.dropdown_modem_settings);
		View view_modem_settings_card = (View) findViewById(R.id.modem_settings_card);
		ImageButton view_show_modem_settings = (ImageButton) findViewById(R.id.show_modem_settings);
		ImageButton view_hide_modem_settings = (ImageButton) findViewById(R.id.hide_modem_settings);

		// Dividing by 2.05 makes the expanded card just under half the display height.
		float size = (float) 2.05;

		if (dropdown_modem_settings != null) {

			dropdown_modem_settings.setVisibility(View.VISIBLE);
			view_show_modem_settings.setVisibility(View.GONE);
			view_hide_modem_settings.setVisibility(View.VISIBLE);

			LinearLayout parentLayout = findViewById(R.id.modem_settings_card);

			ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
			switch (nightModeFlags) {
				case Configuration.UI_MODE_NIGHT_YES: {
					// Night and day modes get the same height here.
					layoutParams.height = (int) (height / size);
					break;
				}
				default: {
					layoutParams.height = (int) (height / size);
					break;
				}
			}
			// setLayoutParams is needed for the new height to trigger a layout pass; changing the
			// params object alone does not.
			parentLayout.setLayoutParams(layoutParams);
		}
		if (dropdown_modem_settings.getVisibility() == View.VISIBLE){
			view_modem_settings_card.setBackgroundResource(R.drawable.big_background_card);

			view_show_modem_settings.setVisibility(View.GONE);
			view_hide_modem_settings.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Collapses the modem card to the screen height divided by 8, so a 2000 px display gives 250
	 * px, hides the dropdown and switches to the small card background.
	 */
	public void onClickHideModemSettings(final View view){
		int nightModeFlags =
				getResources().getConfiguration().uiMode &
						Configuration.UI_MODE_NIGHT_MASK;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		float size = (float) 8.0;

		View dropdown_modem_settings = (View) findViewById(R.id.dropdown_modem_settings);
		View view_modem_settings_card = (View) findViewById(R.id.modem_settings_card);
		ImageButton view_show_modem_settings = (ImageButton) findViewById(R.id.show_modem_settings);
		ImageButton view_hide_modem_settings = (ImageButton) findViewById(R.id.hide_modem_settings);

		if (dropdown_modem_settings != null) {

			dropdown_modem_settings.setVisibility(View.GONE);
			view_show_modem_settings.setVisibility(View.VISIBLE);
			view_hide_modem_settings.setVisibility(View.GONE);

			view_modem_settings_card.setBackgroundResource(R.drawable.background_little_card);

			LinearLayout parentLayout = findViewById(R.id.modem_settings_card);

			ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
			switch (nightModeFlags) {
				case Configuration.UI_MODE_NIGHT_YES: {
					layoutParams.height = (int) (height / size);
					break;
				}
				default: {
					layoutParams.height = (int) (height / size);
					break;
				}
			}
			parentLayout.setLayoutParams(layoutParams);
		}
		if (dropdown_modem_settings.getVisibility() == View.VISIBLE) {
			view_show_modem_settings.setVisibility(View.VISIBLE);
			view_hide_modem_settings.setVisibility(View.GONE);
		}


	}

	/**
	 * Night mode clears all system UI flags, giving a dark status bar with light icons; day mode
	 * requests a light status bar with dark icons. Undefined modes leave the flags unchanged, and
	 * both cases replace the hide-navigation flag set in onCreate.
	 */
	public void setTheme() {
		int nightModeFlags =
				getResources().getConfiguration().uiMode &
						Configuration.UI_MODE_NIGHT_MASK;
		switch (nightModeFlags) {
			case Configuration.UI_MODE_NIGHT_YES:
				this.getWindow().getDecorView().setSystemUiVisibility(0);
				break;
			case Configuration.UI_MODE_NIGHT_NO:
				this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				break;
		}
	}

	/**
	 * Reduces TextWatcher to a single callback that receives the watched field. The framework's
	 * four-argument onTextChanged and beforeTextChanged do nothing; afterTextChanged forwards to
	 * the abstract two-argument overload.
	 */
	public abstract class TextChangedListener<T> implements TextWatcher {
		private T target;

		public TextChangedListener(T target) {
			this.target = target;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Called once per edit after the text has changed, including programmatic setText
			// calls made after the watcher is attached.
			this.onTextChanged(target, s);
		}

		public abstract void onTextChanged(T target, Editable s);
	}
}
