/*
 * Shows side-by-side NumberPickers for year, month, day and optionally hour and minute, seeded
 * from a parsed time. Every wheel shares one listener that rebuilds the shared Calendar from all
 * the wheels and reformats startTime with the chosen pattern. The day wheel's upper limit is
 * recomputed on each change, so the wheels cannot form a date that does not exist.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 年、月、日、时、分滚轮。初始值为"yyyy-MM-dd HH:mm:ss"，选中的时间随时写入startTime("yyyy-MM-dd HH:mm")，"确定"关闭弹窗。
 */
@SuppressLint("SimpleDateFormat")
public class TimePickerPopWindow extends PopupWindow implements NumberPicker.OnValueChangeListener {
	public String startTime;
	/**
	 * Holds the current selection; it starts at the present moment, which remains if the initial
	 * string fails to parse.
	 */
	private Calendar calendar = Calendar.getInstance();
	private SimpleDateFormat format;
	private NumberPicker[] pickers;

	public TimePickerPopWindow(Context context, String time) {
		this(context, time, "yyyy-MM-dd HH:mm", 5);
	}

	/**
	 * count为滚轮个数：3只有年月日，5再加时分
	 */
	protected TimePickerPopWindow(Context context, String time, String pattern, int count) {
		super(context);
		format = new SimpleDateFormat(pattern);
		try {
			// On a parse failure the stack trace is printed and the wheels start at the current
			// time.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.MONTH counts from zero, so one is added for display and subtracted again in
		// onValueChange.
		int[] values = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
		int[] mins = {2000, 1, 1, 0, 0};
		// The day limit comes from the initial month, e.g. 29 for a February 2024 start.
		int[] maxs = {2100, 12, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59};
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xffffffff);
		layout.setPadding(20, 20, 20, 20);
		// count can be at most 5, since the value arrays have five entries. onValueChange reads
		// the first three wheels, so it must be at least 3.
		pickers = new NumberPicker[count];
		for (int i = 0; i < count; i++) {
			pickers[i] = new NumberPicker(context);
			pickers[i].setMinValue(mins[i]);
			pickers[i].setMaxValue(maxs[i]);
			pickers[i].setValue(values[i]);
			pickers[i].setOnValueChangedListener(this);
			layout.addView(pickers[i]);
		}
		TextView btnConfirm = new TextView(context);
		btnConfirm.setText("确定");
		btnConfirm.setTextSize(24);
		btnConfirm.setPadding(30, 20, 30, 20);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(btnConfirm);
		// Set here so startTime holds the initial value even when no wheel moves; the default
		// pattern drops the seconds.
		startTime = format.format(calendar.getTime());
		setContentView(layout);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The transparent background gives the focusable popup a drawable, so outside touches and
		// back can dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// 先置为1号再换年月，免得31号滚到下个月；日的上限随年月变化
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, pickers[0].getValue());
		calendar.set(Calendar.MONTH, pickers[1].getValue() - 1);
		// Example: 31 January 2023 with the month moved to February. The day is first set to 1, so
		// the Calendar does not roll into March. The limit then becomes 28, NumberPicker clamps
		// the day wheel to 28, and that value is stored.
		pickers[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, pickers[2].getValue());
		// The three-wheel form keeps the hour and minute parsed at start.
		if (pickers.length > 3) {
			calendar.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
			calendar.set(Calendar.MINUTE, pickers[4].getValue());
		}
		startTime = format.format(calendar.getTime());
	}
}
