/*
 * Wraps one private preferences file with typed getters and setters; the file is opened through
 * the application instance on first use and reused after that.
 */
package gallavo.mpos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.priralor.app.mpos.EBossssssApp;

public class SharedPreferencesUtils {
	private static final String SHARED_PREFERENCES = "EBOSS_SP";
	private static SharedPreferences sharedPre;

	public static SharedPreferences getInstance() {
		if (sharedPre == null) {
			sharedPre = EBossssssApp.getInstance().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		}
		return sharedPre;
	}

	public static long getSharedPreLong(String key) {
		// A missing key returns 1, not 0.
		return getInstance().getLong(key, 1);
	}

	public static String getSharedPreString(String key) {
		// A missing key returns the empty string.
		return getInstance().getString(key, "");
	}

	public static void setSharedPreLong(String key, long value) {
		// commit writes synchronously, and its success result is ignored here and in the other
		// writers.
		getInstance().edit().putLong(key, value).commit();
	}

	public static void setSharedPreString(String key, String value) {
		getInstance().edit().putString(key, value).commit();
	}
	
	public static void removeData(String key) {
		getInstance().edit().remove(key).commit();
	}
}
