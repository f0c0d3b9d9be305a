/*
 * Adds nothing to MyChartView beyond its two constructors, giving the same chart a separate class.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 近七天销售额折线图，与MyChartView是同一个统计图
 */
public class WeekChartView extends MyChartView {

	public WeekChartView(Context context) {
		super(context);
	}

	public WeekChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
