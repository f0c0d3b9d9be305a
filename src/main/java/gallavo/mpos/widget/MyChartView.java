/*
 * Custom view that draws one series from a map of labels to values. Each setter stores its field
 * and calls invalidate, so the next onDraw uses the new settings. onDraw scales each value against
 * totalvalue inside the area left by the margins and gives each key, in getKeys order, an
 * equal-width slot. Depending on mstyle it draws either points joined by lines or bars.
 */
package gallavo.mpos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 简单统计图：横轴为map的键(按长度再按字面排序，"8:00"在"10:00"前)，纵轴0到totalvalue，每pjvalue一条刻度线。
 * Mstyle.Line画折线，Mstyle.Chart画柱状。
 */
public class MyChartView extends View {

	public enum Mstyle {
		Line, Chart
	}

	/**
	 * Held by reference, so later changes to the caller's map show up only on the next redraw.
	 */
	private HashMap<String, Double> map = new HashMap<String, Double>();
	private int totalvalue = 100;
	private int pjvalue = 25;
	private String xstr = "";
	private String ystr = "";
	private boolean isylineshow = true;
	/**
	 * Margins in pixels: space at the top, space at the bottom for the key labels, and space on
	 * the left for the scale numbers.
	 */
	private int margint = 20;
	private int marginb = 50;
	private int marginl = 80;
	private Mstyle mstyle = Mstyle.Line;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyChartView(Context context) {
		super(context);
	}

	public MyChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetTuView(HashMap<String, Double> map, int totalvalue, int pjvalue, String xstr, String ystr, boolean isylineshow) {
		this.map = map;
		this.totalvalue = totalvalue;
		this.pjvalue = pjvalue;
		this.xstr = xstr;
		this.ystr = ystr;
		this.isylineshow = isylineshow;
		invalidate();
	}

	public void setMap(HashMap<String, Double> map) {
		this.map = map;
		invalidate();
	}

	public HashMap<String, Double> getMap() {
		return map;
	}

	public void setTotalvalue(int totalvalue) {
		this.totalvalue = totalvalue;
		invalidate();
	}

	public void setPjvalue(int pjvalue) {
		this.pjvalue = pjvalue;
		invalidate();
	}

	public void setMargint(int margint) {
		this.margint = margint;
		invalidate();
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
		invalidate();
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
		invalidate();
	}

	private List<String> getKeys() {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Sorts by length first, so numeric-looking labels of different widths follow
				// size. Labels of equal length use string order, so "10:00" comes before "11:30".
				return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
		});
		return keys;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// For example, height 400 with margins 20 and 50 gives a bottom of 350 and a plotting
		// height of 330.
		float bottom = height - marginb;
		float chartHeight = bottom - margint;
		// A zero or negative total is treated as 1, so the scaling never divides by zero.
		int total = totalvalue > 0 ? totalvalue : 1;
		paint.setTextSize(18);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		// 纵轴刻度
		if (pjvalue > 0) {
			for (int value = 0; value <= total; value += pjvalue) {
				// A value of 25 out of 100 with a plotting height of 330 is drawn at 350 − 82.5 =
				// 267.5.
				float y = bottom - chartHeight * value / total;
				if (isylineshow) {
					canvas.drawLine(marginl, y, width, y, paint);
				}
				canvas.drawText(String.valueOf(value), 5, y + 6, paint);
			}
		}
		canvas.drawLine(marginl, margint, marginl, bottom, paint);
		canvas.drawText(ystr, 5, margint, paint);
		canvas.drawText(xstr, width - 40, height - 5, paint);
		List<String> keys = getKeys();
		// The axes and labels are still drawn when the map is empty.
		if (keys.isEmpty()) {
			return;
		}
		// Width 480 with a left margin of 80 and four keys gives 100-pixel slots, with centers at
		// 130, 230, 330 and 430.
		float step = (float) (width - marginl) / keys.size();
		float lastX = 0, lastY = 0;
		for (int i = 0; i < keys.size(); i++) {
			float x = marginl + step * i + step / 2;
			// Values above total are not clamped, so they are drawn above the top margin.
			float y = bottom - chartHeight * map.get(keys.get(i)).floatValue() / total;
			paint.setColor(Color.GRAY);
			canvas.drawText(keys.get(i), x - step / 3, bottom + 30, paint);
			paint.setColor(0xffff6600);
			if (mstyle == Mstyle.Chart) {
				// Each bar is half a slot wide and centered on x.
				canvas.drawRect(x - step / 4, y, x + step / 4, bottom, paint);
			} else {
				// The wider stroke stays in effect until it is reset at the top of the next
				// onDraw.
				paint.setStrokeWidth(3);
				canvas.drawCircle(x, y, 5, paint);
				if (i > 0) {
					// Each segment joins the previous key's point, so the line follows getKeys
					// order.
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
			}
			lastX = x;
			lastY = y;
		}
	}
}
