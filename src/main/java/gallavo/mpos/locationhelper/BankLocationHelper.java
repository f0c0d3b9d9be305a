/*
 * Turns the fixed "code|name" table into Bank objects once, in the constructor. getBanks returns
 * that same list on every call, in table order.
 */
package gallavo.mpos.locationhelper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 可绑定的银行列表（行别代码|名称），由 EBossssssApp.getBankLocationHelper() 创建。
 */
public class BankLocationHelper {

    private static final String[] BANKS = {"102|中国工商银行", "103|中国农业银行", "104|中国银行", "105|中国建设银行",
            "301|交通银行", "302|中信银行", "303|中国光大银行", "304|华夏银行", "305|中国民生银行", "306|广发银行",
            "307|平安银行", "308|招商银行", "309|兴业银行", "310|上海浦东发展银行", "403|中国邮政储蓄银行"};

    private List<Bank> banks = new ArrayList<Bank>();

    public BankLocationHelper(Context context) {
        for (String bank : BANKS) {
            // split takes a regular expression, so the pipe must be escaped, or the string would
            // split between every character. "102|中国工商银行" gives code "102" and name "中国工商银行".
            String[] fields = bank.split("\\|");
            banks.add(new Bank(fields[0], fields[1]));
        }
    }

    public List<Bank> getBanks() {
        // Returns the internal list itself, so list positions in a dialog line up with the table
        // order.
        return banks;
    }
}
