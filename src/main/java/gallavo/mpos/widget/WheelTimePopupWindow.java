/*
 * Opens picker popups over an anchor view and writes the picked value into a TextView when each
 * popup closes, using the given date, formatted as "yyyy-MM-dd HH:mm:ss", as the picker's starting
 * value. Each popup is built on first use and reused afterwards. The two start-time methods share
 * one popup, the two end-time methods share another, and the two day methods share a third. So the
 * dismiss listener, and with it the label prefix, is fixed by whichever method of a pair ran
 * first.
 */
package gallavo.mpos.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class WheelTimePopupWindow {
	private TimePickerPopWindow startTimePopWindow, endTimePopWindow;
	private DayPickerPopWindow dayPickerPopWindow;
	private Context context;
	private View view;
    private TextView textView;
	private Date date;
	/**
	 * Created in the constructor; the null checks in the show methods rebuild it with the same
	 * pattern.
	 */
	private DateFormat format;

	/**
	 * date must be non-null, since each show method formats it when building a popup; it is
	 * formatted only at that first build.
	 */
	public WheelTimePopupWindow(Context context, View view,
			TextView textView, Date date) {
		this.context = context;
		this.view = view;
        this.textView = textView;
		this.date = date;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void setStartTimeWindow() {
		if (startTimePopWindow == null) {
			if (format == null)
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			startTimePopWindow = new TimePickerPopWindow(context,
					format.format(date));
			startTimePopWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Reads the picker's public startTime field after it closes, so the text shows
					// the value the picker last held.
					textView.setText(startTimePopWindow.startTime);

				}
			});
		}
		// Shown centered over the anchor view's window with no offset.
		startTimePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

    public void setTextStartTimeWindow() {
        if (startTimePopWindow == null) {
            if (format == null)
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            startTimePopWindow = new TimePickerPopWindow(context,
                    format.format(date));
            startTimePopWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Same as setStartTimeWindow but prefixed with a label; if setStartTimeWindow
                    // built the popup first, its listener stays and no prefix is shown.
                    textView.setText("开始时间:" + startTimePopWindow.startTime);

                }
            });
        }
        startTimePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

	public void setEndTimeWindow() {
		if (format == null)
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (endTimePopWindow == null) {
			endTimePopWindow = new TimePickerPopWindow(context,
					format.format(date));
			endTimePopWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// The end picker also exposes its value through startTime.
					textView.setText(endTimePopWindow.startTime);

				}
			});
		}endTimePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

    public void setTextEndTimeWindow() {
        if (format == null)
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (endTimePopWindow == null) {
            endTimePopWindow = new TimePickerPopWindow(context,
                    format.format(date));
            endTimePopWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    textView.setText("结束时间:" + endTimePopWindow.startTime);

                }
            });
        }
        endTimePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
	/**
	 * Builds the shared day popup with a start-date label; if setTextEndDayWindow built it first,
	 * dismissal shows the end-date label instead.
	 */
	public void setTextStartDayWindow(){
		if (format == null)
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (dayPickerPopWindow == null) {
			dayPickerPopWindow = new DayPickerPopWindow(context,
					format.format(date));
			dayPickerPopWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					textView.setText("开始日期:" + dayPickerPopWindow.startTime);

				}
			});
		}
		dayPickerPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * Mirror of setTextStartDayWindow using the same popup, so only the first of the two calls
	 * sets the label.
	 */
	public void setTextEndDayWindow(){
		if (format == null)
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (dayPickerPopWindow == null) {
			dayPickerPopWindow = new DayPickerPopWindow(context,
					format.format(date));
			dayPickerPopWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					textView.setText("结束日期:" + dayPickerPopWindow.startTime);

				}
			});
		}
		dayPickerPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
}
