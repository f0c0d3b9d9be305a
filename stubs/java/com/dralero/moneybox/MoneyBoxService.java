// Stand-in for the dralero cash drawer service: logs the open command.
package com.dralero.moneybox;

import android.util.Log;

public class MoneyBoxService {
    private static MoneyBoxService instance;

    public static synchronized MoneyBoxService getInstance() {
        if (instance == null) {
            instance = new MoneyBoxService();
        }
        return instance;
    }

    public void openMoneyBox(boolean open) {
        if (open) {
            Log.i("MoneyBoxService", "open");
        }
    }
}
