/*
 * Formats money amounts as grouped decimal strings for display and for chart y-axis labels. The
 * static helpers use shared formats and need no instance, while getFormattedValue uses mFormat,
 * which only the constructor sets.
 */
package gallavo.mpos.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyValueFormatter implements YAxisValueFormatter {

    /**
     * Static yet assigned in the constructor, so each new instance replaces it for all, and
     * getFormattedValue relies on one having been constructed.
     */
    private static DecimalFormat mFormat;
    // 数据格式化
    private static DecimalFormat moneyFormat = new DecimalFormat("###,###,###,##0.00");
    // 数据格式化
    private static DecimalFormat moneyOneFormat = new DecimalFormat("###,###,###,##0.0");
    // 数据格式化
    private static DecimalFormat privilegeFormat = new DecimalFormat("0.###");

    public MoneyValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        // For example 1234.5 gives "1,234.50 $".
        return mFormat.format(value) + " $";
    }
    // 货币格式化菜单数据
    public static String getFormattedMoney(BigDecimal value) {

        // Two decimals and at least one integer digit are forced: 0.5 gives "0.50", and
        // 1234567.891 gives "1,234,567.89".
        return moneyFormat.format(value);
    }
    // 货币格式化菜单数据
    public static String getFormattedMoney(Double value) {
        return moneyFormat.format(value);
    }
    // 保留一位小数
    public static String getOneFormattedMoney(BigDecimal value) {

        // One decimal: 1234.56 gives "1,234.6".
        return moneyOneFormat.format(value);
    }
    // 保留一位小数
    public static String getOneFormattedMoney(Double value) {

        return moneyOneFormat.format(value);
    }


}
