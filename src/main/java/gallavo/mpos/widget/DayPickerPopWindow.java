/*
 * Passes the start text, the date-only pattern and the value 3 to TimePickerPopWindow.
 */
package gallavo.mpos.widget;

import android.content.Context;

/**
 * 年、月、日滚轮，startTime为"yyyy-MM-dd"
 */
public class DayPickerPopWindow extends TimePickerPopWindow {

	public DayPickerPopWindow(Context context, String time) {
		super(context, time, "yyyy-MM-dd", 3);
	}
}
