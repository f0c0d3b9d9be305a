package gallavo.mpos.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Implementations build and return an Intent; the caller of execute decides whether to start it.
 */
public interface IDemoChart {
  public static final String NAME = "name";
  public static final String DESC = "desc";

  /**
   * @return the name of the chart.
   */
  String getName();

  /**
   * @return a short description of the chart.
   */
  String getDesc();

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built intent
   */
  Intent execute(Context context);

}
