/*
 * Keeps the settings of three weekly alarm timers and works out from the screen controls which
 * timer mode to report. Each timer has a day bitmask in timersDay, an hour and minute, and an on
 * flag in timersOn. onChangeTimerText reads the toggle buttons, the three time texts and the
 * do-not-reset switch, copies typed times into timersHourNew and timersMinuteNew, and sets
 * timersIsOn, timersIsUnlimited and timerMode. viewTime and timersWeek work from the stored
 * timersHour, timersMinute and timersDay, not from the New arrays. rotateButton is a separate flip
 * animation and needs activity, which onCreateView sets.
 */
package com.calmemex.advers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class TimersFragment extends Fragment
{
	static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
	int pageNumber;
	public static int countSendedTime = 0;
	
	/**
	 * Example: Monday, Wednesday and Friday set gives bits 0, 2 and 4, value 21.
	 */
	public int[] timersDay = new int[3]; // biti [ 76543210 ] 6-вс, 5-сб, 4-пт, 3-чт, 2-ср, 1-вт, 0-пн
	public int[] timersHour = new int[3];
	public int[] timersMinute = new int[3];

	/**
	 * Filled by onChangeTimerText from the alarm time texts; an entry keeps its previous value
	 * when its text is empty or its hour or minute part is blank.
	 */
	public int[] timersHourNew = new int[3];
	public int[] timersMinuteNew = new int[3];

	public boolean[] timersOn = new boolean[3];
	
	public boolean timersIsOn;			// любой из трех включен - таймер вкл.
	public boolean timersIsUnlimited;	// не сбрасывать таймер даже если он сработал

	public int timerMode;				// 1-включен таймер, 2-сброс, 3-включен таймер без сброса
	public int timerModeOld;

	Activity activity;

	ToggleButton toggle_button1, toggle_button1_week1, toggle_button1_week2, toggle_button1_week3;
	ToggleButton toggle_button1_week4, toggle_button1_week5, toggle_button1_week6, toggle_button1_week7;

	ToggleButton toggle_button2, toggle_button2_week1, toggle_button2_week2, toggle_button2_week3;
	ToggleButton toggle_button2_week4, toggle_button2_week5, toggle_button2_week6, toggle_button2_week7;

	ToggleButton toggle_button3, toggle_button3_week1, toggle_button3_week2, toggle_button3_week3;
	ToggleButton toggle_button3_week4, toggle_button3_week5, toggle_button3_week6, toggle_button3_week7;
	
	TextView text_alarm1_time, text_alarm2_time, text_alarm3_time;
	SwitchCompat switch_doNotReset;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Requires an arguments bundle; getInt yields 0 when the key is absent.
		pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_timers, null);

		// Cached so rotateButton can post to the UI thread, so rotateButton needs this to have run
		// first.
		activity = getActivity();

		return view;
	}	

	@Override
	public void onDestroy()
	{
 		super.onDestroy();
	}
	
	public void onChangeTimerText()
	{
		// Returns while toggle_button1 is null; the other controls are then read without null
		// checks, so all of them must be bound together.
		if (toggle_button1 == null) return;
		
		// viewTime runs at most once: the first timer that is on and has at least one day ticked
		// triggers it.
		if (toggle_button1.isChecked() && (toggle_button1_week1.isChecked() || toggle_button1_week2.isChecked() || toggle_button1_week3.isChecked() || toggle_button1_week4.isChecked() || toggle_button1_week5.isChecked() || toggle_button1_week6.isChecked() || toggle_button1_week7.isChecked())) viewTime();
		else
			if (toggle_button2.isChecked() && (toggle_button2_week1.isChecked() || toggle_button2_week2.isChecked() || toggle_button2_week3.isChecked() || toggle_button2_week4.isChecked() || toggle_button2_week5.isChecked() || toggle_button2_week6.isChecked() || toggle_button2_week7.isChecked())) viewTime();
			else
				if (toggle_button3.isChecked() && (toggle_button3_week1.isChecked() || toggle_button3_week2.isChecked() || toggle_button3_week3.isChecked() || toggle_button3_week4.isChecked() || toggle_button3_week5.isChecked() || toggle_button3_week6.isChecked() || toggle_button3_week7.isChecked())) viewTime();

		if (text_alarm1_time.getText().length() > 0)
		{
			String s = text_alarm1_time.getText().toString();
			// Keeps only digits and colons, so "07:30 " becomes "07:30" and splits into hour 7,
			// minute 30; a run of colons counts as one separator.
			s = s.replaceAll("[^0-9:]", "");
			String[] time = s.split("[:]+");
			// Text that does not split into exactly two parts, such as "730" or "1:2:3", returns
			// from the whole method and leaves the later timers and timerMode unchanged; a digit
			// run beyond int range makes Integer.parseInt throw NumberFormatException.
			if (time.length != 2) return;
			// A leading colon, as in ":30", gives an empty hour part, so only the minute is
			// stored.
			if (time[0].length() > 0) timersHourNew[0] = Integer.parseInt(time[0]);
			if (time[1].length() > 0) timersMinuteNew[0] = Integer.parseInt(time[1]);
		}

		if (text_alarm2_time.getText().length() > 0)
		{
			String s = text_alarm2_time.getText().toString();
			s = s.replaceAll("[^0-9:]", "");
			String[] time = s.split("[:]+");
			// Same rule as timer one; returning here keeps the values already stored for timer
			// one.
			if (time.length != 2) return;
			if (time[0].length() > 0) timersHourNew[1] = Integer.parseInt(time[0]);
			if (time[1].length() > 0) timersMinuteNew[1] = Integer.parseInt(time[1]);
		}

		if (text_alarm3_time.getText().length() > 0)
		{
			String s = text_alarm3_time.getText().toString();
			s = s.replaceAll("[^0-9:]", "");
			String[] time = s.split("[:]+");
			if (time.length != 2) return;
			if (time[0].length() > 0) timersHourNew[2] = Integer.parseInt(time[0]);
			if (time[1].length() > 0) timersMinuteNew[2] = Integer.parseInt(time[1]);
		}
		
		boolean tr1 = toggle_button1.isChecked();
		boolean t1 = timersOn[0];
		boolean tr2 = toggle_button2.isChecked();
		boolean t2 = timersOn[1];
		boolean tr3 = toggle_button3.isChecked();
		boolean t3 = timersOn[2];

		boolean wr1 = toggle_button1_week1.isChecked();
		boolean w1 = timersWeek(0, 0);
		boolean wr2 = toggle_button1_week2.isChecked();
		boolean w2 = timersWeek(0, 1);
		boolean wr3 = toggle_button1_week3.isChecked();
		boolean w3 = timersWeek(0, 2);
		boolean wr4 = toggle_button1_week4.isChecked();
		boolean w4 = timersWeek(0, 3);
		boolean wr5 = toggle_button1_week5.isChecked();
		boolean w5 = timersWeek(0, 4);
		boolean wr6 = toggle_button1_week6.isChecked();
		boolean w6 = timersWeek(0, 5);
		boolean wr7 = toggle_button1_week7.isChecked();
		boolean w7 = timersWeek(0, 6);

		wr1 = toggle_button2_week1.isChecked();
		w1 = timersWeek(1, 0);
		wr2 = toggle_button2_week2.isChecked();
		w2 = timersWeek(1, 1);
		wr3 = toggle_button2_week3.isChecked();
		w3 = timersWeek(1, 2);
		wr4 = toggle_button2_week4.isChecked();
		w4 = timersWeek(1, 3);
		wr5 = toggle_button2_week5.isChecked();
		w5 = timersWeek(1, 4);
		wr6 = toggle_button2_week6.isChecked();
		w6 = timersWeek(1, 5);
		wr7 = toggle_button2_week7.isChecked();
		w7 = timersWeek(1, 6);

		wr1 = toggle_button3_week1.isChecked();
		w1 = timersWeek(2, 0);
		wr2 = toggle_button3_week2.isChecked();
		w2 = timersWeek(2, 1);
		wr3 = toggle_button3_week3.isChecked();
		w3 = timersWeek(2, 2);
		wr4 = toggle_button3_week4.isChecked();
		w4 = timersWeek(2, 3);
		wr5 = toggle_button3_week5.isChecked();
		w5 = timersWeek(2, 4);
		wr6 = toggle_button3_week6.isChecked();
		w6 = timersWeek(2, 5);
		wr7 = toggle_button3_week7.isChecked();
		w7 = timersWeek(2, 6);

		int h1 = timersHour[0];
		int hn1 = timersHourNew[0];
		int m1 = timersMinute[0];
		int mn1 = timersMinuteNew[0];
		int h2 = timersHour[1];
		int hn2 = timersHourNew[1];
		int m2 = timersMinute[1];
		int mn2 = timersMinuteNew[1];
		int h3 = timersHour[2];
		int hn3 = timersHourNew[2];
		int m3 = timersMinute[2];
		int mn3 = timersMinuteNew[2];

		boolean nr = switch_doNotReset.isChecked();

		// Any one of the three switches being checked turns timersIsOn true.
		timersIsOn = toggle_button1.isChecked() | toggle_button2.isChecked() | toggle_button3.isChecked();
		timersIsUnlimited = switch_doNotReset.isChecked();
		// Example: timer two checked and do-not-reset on gives mode 3; no timer checked gives 2,
		// whatever the switch says.
		if (timersIsUnlimited && timersIsOn) timerMode = 3;
		else
			if (timersIsOn) timerMode = 1;
			else timerMode = 2;
	}
	
	/**
	 * Flips view around its vertical axis in two 300 ms linear halves and changes its background
	 * at the edge-on point, where the swap can't be seen. reverse true applies newDrawable and
	 * false applies oldDrawable. Posting through runOnUiThread lets callers on any thread use it.
	 */
	void rotateButton(final View view, final int oldDrawable, final int newDrawable, final boolean reverse)
	{
		activity.runOnUiThread(() ->
		{
			final int drawable = reverse ? newDrawable : oldDrawable;

			ValueAnimator anim = ValueAnimator.ofFloat(0f, 90f);
			anim.addUpdateListener(valueAnimator ->
			{
				float angle = (float) valueAnimator.getAnimatedValue();
				view.setRotationY(angle);
			});

			anim.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator a) {}
				@Override
				public void onAnimationCancel(Animator a) {}
				@Override
				public void onAnimationRepeat(Animator a) {}
				@Override
				public void onAnimationEnd(Animator a)
				{
					// Set while the view stands at 90 degrees, between the two halves.
					view.setBackgroundResource(drawable);

					// Continues from 270 rather than 0, so the new face turns in from edge-on and
					// ends at 360, which looks the same as 0.
					ValueAnimator anim1 = ValueAnimator.ofFloat(270f, 360f);
					anim1.addUpdateListener(valueAnimator ->
					{
						float angle = (float) valueAnimator.getAnimatedValue();
						view.setRotationY(angle);
					});

					anim1.addListener(new Animator.AnimatorListener()
					{
						@Override
						public void onAnimationStart(Animator a) {}
						@Override
						public void onAnimationCancel(Animator a) {}
						@Override
						public void onAnimationRepeat(Animator a) {}
						@Override
						public void onAnimationEnd(Animator a) { }
					});

					anim1.setInterpolator(new LinearInterpolator());
					anim1.setDuration(300);
					anim1.start();
				}
			});

			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(300);
			anim.start();				
		});
	}
	
	/**
	 * Finds the next alarm time. It scans today and the six following days, and on the first day
	 * with a candidate it picks the timer with the smallest time, taking the day name when that
	 * day isn't today. It reads the stored timersHour, timersMinute, timersDay and timersOn, not
	 * the values typed on screen.
	 */
	private void viewTime()
	{

		// Fragment.getString needs the fragment to be attached to a context.
		final String[] week = {
				getString(R.string.setup2_mo),
				getString(R.string.setup2_tu),
				getString(R.string.setup2_we),
				getString(R.string.setup2_th),
				getString(R.string.setup2_fr),
				getString(R.string.setup2_sa),
				getString(R.string.setup2_su)};

		Calendar calendar = Calendar.getInstance();
		// Calendar counts Sunday as 1 and Monday as 2, so subtracting 2 gives Monday 0 through
		// Saturday 5 and Sunday -1, which is mapped to 6 to match the timersDay bit order.
		int dw = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		if (dw < 0) dw = 6;
		int hm = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		// Current time in minutes since midnight; 10:00 gives 600.
		int t = hm * 60 + mm;

		for (int i = 0; i < 7; i++)
		{
			// -1 marks a timer with no candidate on this day.
			int[] tn = {-1, -1, -1};
			String[] ts = {"", "", ""};
			int dwt = dw + i; if (dwt >= 7) dwt -= 7;
			if (timersWeek(0, dwt) && timersOn[0])
			{
				ts[0] = String.format(getString(R.string.timerTime), timersHour[0], timersMinute[0]);
				tn[0] = timersHour[0] * 60 + timersMinute[0];
				// Only today is measured from now, so a time that has already passed today goes
				// negative and drops out: at 10:00 a 09:00 timer gives -60 and an 18:30 timer
				// gives 510. Later days compare plain minutes since midnight.
				if (i == 0) tn[0] -= t;
			}
			if (timersWeek(1, dwt) && timersOn[1])
			{
				ts[1] = String.format(getString(R.string.timerTime), timersHour[1], timersMinute[1]);
				tn[1] = timersHour[1] * 60 + timersMinute[1];
				if (i == 0) tn[1] -= t;
			}
			if (timersWeek(2, dwt) && timersOn[2])
			{
				ts[2] = String.format(getString(R.string.timerTime), timersHour[2], timersMinute[2]);
				tn[2] = timersHour[2] * 60 + timersMinute[2];
				if (i == 0) tn[2] -= t;
			}

			int ss = -1;
			// Picks the smallest non-negative tn. Each later line can overwrite ss, so on a tie
			// the higher timer index wins: tn {300, 300, -1} gives ss 1.
			if (tn[0] >= 0 && (tn[0] <= tn[1] || tn[1] < 0) && (tn[0] <= tn[2] || tn[2] < 0)) ss = 0;
			if (tn[1] >= 0 && (tn[1] <= tn[0] || tn[0] < 0) && (tn[1] <= tn[2] || tn[2] < 0)) ss = 1;
			if (tn[2] >= 0 && (tn[2] <= tn[0] || tn[0] < 0) && (tn[2] <= tn[1] || tn[1] < 0)) ss = 2;

			// No timer is set for this day, so the scan moves to the next one.
			if (ss < 0) continue;
			if (i > 0)
			{
				String day = week[dwt];
				String v = ts[ss];
			}
			else
			{
				String v = ts[ss];
			}

			// Stops at the first day that yields a timer.
			break;
		}
	}

	private boolean timersWeek(int n, int day)
	{
		// Tests bit day of the mask: with timersDay[n] = 21 (bits 0, 2 and 4), day 2 gives (21 >>
		// 2) & 1 = 1, true, and day 1 gives 0, false.
		return ((timersDay[n] >> day) & 0x1) == 1;
	}
}
