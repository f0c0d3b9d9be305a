/*
 * Drives a magnetic card reader and its key commands through the SerialManager singleton and turns
 * the hex replies into JSON strings. Reading the card tracks runs in MagneticCardTask on an
 * AsyncTask and reports to the registered listener. The key and encryption methods send commands
 * 0704 to 0707 synchronously and return their result directly. The key-loading methods pad the hex
 * key and prefix it with its byte length before sending.
 */
package com.alrilor.t10seriallibrary.procotol;

import android.os.AsyncTask;

import com.alrilor.t10seriallibrary.SerialManager;
import com.alrilor.t10seriallibrary.procotol.inter.onMagneticCardListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MagneticCardPro {
    private onMagneticCardListener listener;

    public void setOnMagneticCardListener(onMagneticCardListener listener) {
        this.listener = listener;
    }

    /**
     * The optional first argument is a timeout in decimal text, used both as the command parameter
     * and as the wait. Without it, 15 is used; a non-numeric value yields "-2" through the
     * listener.
     */
    public void execute(String... time_out_s) {
        new MagneticCardTask().execute(time_out_s);
    }

    public String twoEncrypt() throws IOException {
        return this.twoEncrypt(15);
    }

    public String twoEncrypt(int timeOut) throws IOException {
        JSONObject jsonObject1 = new JSONObject();

        try {
            // The timeout is sent as decimal text and also used as the wait time. On a parse or
            // JSON failure, only the keys already put remain, so the result may lack len and two.
            JSONObject jsonObject = new JSONObject(SerialManager.getInstance().sendCommandWithPara("0704", String.valueOf(timeOut), timeOut));
            jsonObject1.put("com", jsonObject.get("com"));

            String para = jsonObject.getString("para");

            if (!para.equals("")) {
                // The first two hex characters hold the data length in bytes, reported in decimal,
                // so "10" gives "16". The rest of para is the data.
                jsonObject1.put("len", String.valueOf(Integer.parseInt(para.substring(0, 2), 16)));
                jsonObject1.put("two", para.substring(2));
            } else {
                jsonObject1.put("len", "0");
                jsonObject1.put("two", "");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject1.toString();
    }

    public String uploadSecretKey(String secretKey) throws IOException {
        return this.uploadSecretKey(secretKey, 5);
    }

    public String uploadSecretKey(String secretKey, int timeOut) throws IOException {
        if (secretKey.length() % 2 != 0) {
            // An odd-length hex key is padded with F to a whole number of bytes. For example,
            // "ABC" becomes "ABCF", which is two bytes, so the length prefix is built by intToHex
            // from 2 with width 2.
            secretKey += "F";
        }
        int mKeyLen = secretKey.length() / 2;
        return SerialManager.getInstance().sendCommandWithPara("0705", SerialManager.intToHex(mKeyLen, 2) + secretKey, timeOut);
    }

    public String plaintextSecretKey(String secretKey) throws IOException {
        return this.plaintextSecretKey(secretKey, 5);
    }

    public String plaintextSecretKey(String secretKey, int timeOut) throws IOException {
        if (secretKey.length() % 2 != 0) {
            secretKey += "F";
        }

        // This command also needs an even byte count, so a 3-byte key such as "ABCDEF" gets "FF"
        // appended to make 4 bytes.
        if (secretKey.length() / 2 % 2 != 0) {
            secretKey += "FF";
        }

        int mKeyLen = secretKey.length() / 2;

        JSONObject jsonObject1 = new JSONObject();

        try {
            JSONObject jsonObject = new JSONObject(SerialManager.getInstance().sendCommandWithPara("0706", SerialManager.intToHex(mKeyLen, 2) + secretKey, timeOut));
            jsonObject1.put("com", jsonObject.get("com"));

            String para = jsonObject.getString("para");

            if (!para.equals("")) {
                jsonObject1.put("len", String.valueOf(Integer.parseInt(para.substring(0, 2), 16)));
                jsonObject1.put("ciphertext", para.substring(2));
            } else {
                jsonObject1.put("len", "0");
                jsonObject1.put("ciphertext", "");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject1.toString();
    }

    public String workSecretKey(String secretKey) throws IOException {
        return this.workSecretKey(secretKey, 5);
    }

    public String workSecretKey(String secretKey, int timeOut) throws IOException {
        // Uses the same padding and length prefix as uploadSecretKey, but sends command 0707.
        if (secretKey.length() % 2 != 0) {
            secretKey += "F";
        }
        int mKeyLen = secretKey.length() / 2;
        return SerialManager.getInstance().sendCommandWithPara("0707", SerialManager.intToHex(mKeyLen, 2) + secretKey, timeOut);
    }

    final class MagneticCardTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object... time_out_s) {
            return queryMagneticCard((String[]) time_out_s);
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            listener.onResult((String) result);
        }


        /**
         * 查询磁条卡号
         *
         * @param time_out_s 第一个参数为超时时间
         */
        private String queryMagneticCard(String... time_out_s) {
            String result;
            String s;
            int time_int;
            try {
                if (time_out_s.length == 0) {
                    time_int = 15;
                } else {
                    time_int = Integer.parseInt(time_out_s[0]);
                }
                s = SerialManager.getInstance().sendCommandWithPara("0700", time_out_s.length == 0 ? "15" : time_out_s[0], time_int);
            } catch (NumberFormatException e) {
                // A non-numeric timeout is reported as "-2" and an I/O failure as "-1", neither as
                // JSON.
                e.printStackTrace();
                return "-2";
            } catch (IOException e) {
                e.printStackTrace();
                return "-1";
            }

            try {
                JSONObject jsonObject = new JSONObject(s);

                String com = jsonObject.getString("com");

                if (!com.equals("0000")) {
                    result = jsonObject.toString();
                } else {
                    String para = jsonObject.getString("para");

                    // para holds three tracks, each preceded by a one-byte length that is doubled
                    // here to count hex characters. If parseNumber reads the prefixes as 2, 0 and
                    // 0, then track one is para[2,6), track two's prefix sits at [6,8), and track
                    // three's prefix at [8,10).
                    int first_len = SerialManager.parseNumber(para.substring(0, 2)) << 1;
                    int two_len = SerialManager.parseNumber(para.substring(2 + first_len, 2 + first_len + 2)) << 1;
                    int three_len = SerialManager.parseNumber(para.substring(2 + first_len + 2 + two_len, 2 + first_len + 2 + two_len + 2)) << 1;

                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("com", com);

                    // Empty tracks are stored as a single space rather than an empty string. The
                    // offset 3 + first_len + 1 equals 2 + first_len + 2, the position just past
                    // track two's prefix.
                    jsonObject1.put("first", first_len == 0 ? " " : para.substring(2, 2 + first_len));
                    jsonObject1.put("two", two_len == 0 ? " " : para.substring(3 + first_len + 1, 3 + first_len + 1 + two_len));
                    jsonObject1.put("three", three_len == 0 ? " " : para.substring(3 + first_len + 1 + two_len + 2, 3 + first_len + 1 + two_len + 2 + three_len));

                    result = jsonObject1.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            return result;
        }
    }

}
