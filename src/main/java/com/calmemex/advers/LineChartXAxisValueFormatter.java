/*
 * Formats chart x-axis values, given as fractional hours, as clock times in 24-hour form, or in
 * 12-hour form when Control.is12H is set.
 */
package com.calmemex.advers;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class LineChartXAxisValueFormatter extends IndexAxisValueFormatter {

	public LineChartXAxisValueFormatter() {
		super();
	}

	@Override
	public String getFormattedValue(float value) {
		// Rounds to whole minutes: 7.5 gives 450, shown as 7:30 or 7:30am.
		int totalMinutes = Math.round(value * 60);
		return timeToString(totalMinutes / 60, totalMinutes % 60);
	}

	private String timeToString(int hour, int minute) {
		String str;
		if (Control.is12H) {
			// 0 shows as 12am, 12 as 12pm and 13 as 1pm.
			if (hour >= 12) {
				str = String.format("%1$d:%2$02d", (hour > 12 ? hour - 12 : hour), minute) + "pm";
			} else {
				str = String.format("%1$d:%2$02d", (hour == 0 ? 12 : hour), minute) + "am";
			}
		} else {
			str = String.format("%1$d:%2$02d", hour, minute);
		}
		return str;
	}
}
