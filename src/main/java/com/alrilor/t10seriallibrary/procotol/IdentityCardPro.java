/*
 * Reads an identity card through the SerialManager singleton and turns the device's hex reply into
 * a JSON string of named fields. getIdCardInfo runs synchronously on the caller's thread and sends
 * command 0422 with a field selector. execute instead runs IdentityCardTask on an AsyncTask,
 * sending 0420 or 0421, and hands the result to the registered listener when the task completes.
 * Both paths use the same fixed offset layout for the full record and the same helpers:
 * sexFromCode, nationFromCode, and decodePicture, which passes the photo bytes to a native call.
 * The listener field is the only instance state.
 */
package com.alrilor.t10seriallibrary.procotol;

import android.os.AsyncTask;
import android.util.Log;

import com.alrilor.t10seriallibrary.SerialManager;
import com.alrilor.t10seriallibrary.procotol.inter.onIdentityCardListener;
import com.alrilor.t10seriallibrary.utils.HexDump;
import com.guoguang.jni.JniCall;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityCardPro {
    /**
     * Receives the task result in onPostExecute, which uses it without a null check, so it must be
     * set before execute is called.
     */
    private onIdentityCardListener listener;

    public void setOnIdentityCardListener(onIdentityCardListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a new IdentityCardTask on each call. With no arguments it reads with command 0420;
     * with "0421" as the first argument it uses command 0421. The result arrives later through the
     * listener, not as a return value.
     */
    public void execute(String... id_str) {
        new IdentityCardTask().execute(id_str);
    }

    public String getIdCardInfo(String str) throws IOException {
        // Uses a default timeout of 5, which is passed unchanged to sendCommandWithPara.
        return this.getIdCardInfo(str, 5);
    }

    /**
     * The selector str picks what is read: "00" returns the full record, and "01" to "0A" each
     * return one field. Any other value yields "{}", since no branch fills the object. Reply parse
     * errors and JSON errors return an empty string, while an IOException from the serial call
     * propagates to the caller.
     */
    public String getIdCardInfo(String str, int timeOut) throws IOException {

        String result;

        String s = SerialManager.getInstance().sendCommandWithPara("0422", str, timeOut);

        JSONObject jsonObject = new JSONObject();

        String para;

        try {
            // The reply is itself JSON; only its para field, a hex string, is used below.
            para = new JSONObject(s).getString("para");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        if (str.equals("00")) {
            try {

                // Full-record layout in hex characters: the first 18 are skipped, then name takes
                // 60 (30 bytes), sex 4, nation 8, birthday 32, address 140, id number 72, issuer
                // 60 and validity 136, ending at 530. Each slice is decoded by hexToString with
                // width 4 and then trimmed.
                jsonObject.put("name", SerialManager.hexToString(para.substring(18, 78), 4).trim());

                jsonObject.put("sex", sexFromCode(SerialManager.hexToString(para.substring(78, 82), 4).trim()));

                jsonObject.put("nation", nationFromCode(SerialManager.hexToString(para.substring(82, 90), 4).trim()));

                jsonObject.put("birthday", SerialManager.hexToString(para.substring(90, 122), 4).trim());

                jsonObject.put("address", SerialManager.hexToString(para.substring(122, 262), 4).trim());

                jsonObject.put("idNumber", SerialManager.hexToString(para.substring(262, 334), 4).trim());

                jsonObject.put("issuer", SerialManager.hexToString(para.substring(334, 394), 4).trim());

                jsonObject.put("validDate", SerialManager.hexToString(para.substring(394, 530), 4).trim());

                // The photo is the 2048 hex characters after offset 530, so para must hold at
                // least 2578 characters or substring throws. decodePicture signals success with a
                // leading "1".
                String[] strings1 = decodePicture(para.substring(530, 530 + 2048)).split(" ");
                if (strings1[0].equals("1")) {
                    jsonObject.put("picture", strings1[1]);
                } else {
                    // A failed photo decode still returns the text fields, with picture set to an
                    // empty string.
                    jsonObject.put("picture", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("01")) {
            try {
                Log.i("name", para);
                // Single-field replies carry four leading hex characters (two bytes) before the
                // field data, so each branch below decodes from offset 4 to the end.
                jsonObject.put("name", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("02")) {
            try {
                Log.i("sex", para);
                jsonObject.put("sex", sexFromCode(SerialManager.hexToString(para.substring(4), 4).trim()));
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("03")) {
            try {
                Log.i("nation", para);
                jsonObject.put("nation", nationFromCode(SerialManager.hexToString(para.substring(4), 4).trim()));
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("04")) {
            try {
                Log.i("birthday", para);
                jsonObject.put("birthday", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("05")) {
            try {
                Log.i("address", para);
                jsonObject.put("address", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("06")) {
            try {
                Log.i("idNumber", para);
                jsonObject.put("idNumber", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("07")) {
            try {
                Log.i("issuer", para);
                jsonObject.put("issuer", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("08")) {
            try {
                Log.i("validDateStart", para);
                // The full record holds one validDate slice, but the single-field selectors return
                // the start and end separately, under validDateStart and validDateEnd.
                jsonObject.put("validDateStart", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("09")) {
            try {
                Log.i("validDateEnd", para);
                jsonObject.put("validDateEnd", SerialManager.hexToString(para.substring(4), 4).trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else if (str.equals("0A")) {
            try {
                Log.i("picture", para);
                // This branch decodes all of para after the four-character prefix, so the byte
                // count given to the native call depends on the reply length.
                String[] strings = decodePicture(para.substring(4)).split(" ");
                if (strings[0].equals("1")) {
                    jsonObject.put("picture", strings[1]);
                } else {
                    jsonObject.put("picture", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        result = jsonObject.toString();

        return result;
    }

    /**
     * Raw AsyncTask: doInBackground runs queryIdCard off the main thread, and onPostExecute
     * delivers its string to the listener on the main thread.
     */
    final class IdentityCardTask extends AsyncTask {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object... id_str) {
            return queryIdCard((String[]) id_str);
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // Every outcome, including "-1" and "", goes through this same callback, so the
            // listener must tell error codes apart from JSON.
            listener.onResult((String) result);
        }

        /**
         * 查询身份证
         */
        private String queryIdCard(String... id_str) {
            String result;

            String s;
            try {
                // If the first argument is anything other than "0421", no command is sent and s
                // stays empty. The JSON parse below then throws, and the method returns "".
                s = "";
                if (id_str.length == 0) {
                    s = SerialManager.getInstance().sendCommand("0420");
                } else if (id_str[0].equals("0421")) {
                    s = SerialManager.getInstance().sendCommand("0421");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure is reported as "-1" instead of JSON.
                return "-1";
            }

            JSONObject jsonObject = new JSONObject();

            try {
                JSONObject jsonObject1 = new JSONObject(s);

                String com = jsonObject1.getString("com");

                // Any status other than "0000" passes the device reply through unchanged, so
                // callers see the device's own com and para.
                if (!com.equals("0000")) {
                    return jsonObject1.toString();
                }

                jsonObject.put("com", com);

                String para = jsonObject1.getString("para");

                if (para.equals("")) {
                    return jsonObject1.toString();
                }

                // These are the same fixed offsets as in the "00" branch of getIdCardInfo; the two
                // must change together if the record layout changes.
                jsonObject.put("name", SerialManager.hexToString(para.substring(18, 78), 4).trim());

                jsonObject.put("sex", sexFromCode(SerialManager.hexToString(para.substring(78, 82), 4).trim()));

                jsonObject.put("nation", nationFromCode(SerialManager.hexToString(para.substring(82, 90), 4).trim()));

                jsonObject.put("birthday", SerialManager.hexToString(para.substring(90, 122), 4).trim());

                jsonObject.put("address", SerialManager.hexToString(para.substring(122, 262), 4).trim());

                jsonObject.put("idNumber", SerialManager.hexToString(para.substring(262, 334), 4).trim());

                jsonObject.put("issuer", SerialManager.hexToString(para.substring(334, 394), 4).trim());

                jsonObject.put("validDate", SerialManager.hexToString(para.substring(394, 530), 4).trim());

                String[] strings = decodePicture(para.substring(530, 530 + 2048)).split(" ");
                if (strings[0].equals("1")) {
                    jsonObject.put("picture", strings[1]);
                } else {
                    jsonObject.put("picture", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            result = jsonObject.toString();

            return result;
        }

    }

    /**
     * Only "1" maps to 男; every other code, including unexpected text, maps to 女.
     */
    private static String sexFromCode(String sexCode) {
        String sex = "女";

        if (sexCode.equals("1")) {
            sex = "男";
        }
        return sex;
    }

    private static String nationFromCode(String nationCode) {
        String nation = " ";

        char[] chars = nationCode.toCharArray();
        // Turns the first two ASCII digits into a number by subtracting '0' (48) from each: "05"
        // gives 0*10+5 = 5, and "97" gives 97. Codes 1 to 56, 97 and 98 map to Chinese
        // ethnic-group names, and any other value leaves a single space. A code shorter than two
        // characters throws ArrayIndexOutOfBoundsException.
        int i = (chars[0] - 48) * 10 + (chars[1] - 48);
        if (i == 1) {
            nation = "汉族";
        } else if (i == 2) {
            nation = "蒙古族";
        } else if (i == 3) {
            nation = "回族";
        } else if (i == 4) {
            nation = "藏族";
        } else if (i == 5) {
            nation = "维吾尔族";
        } else if (i == 6) {
            nation = "苗族";
        } else if (i == 7) {
            nation = "彝族";
        } else if (i == 8) {
            nation = "壮族";
        } else if (i == 9) {
            nation = "布依族";
        } else if (i == 10) {
            nation = "朝鲜族";
        } else if (i == 11) {
            nation = "满族";
        } else if (i == 12) {
            nation = "侗族";
        } else if (i == 13) {
            nation = "瑶族";
        } else if (i == 14) {
            nation = "白族";
        } else if (i == 15) {
            nation = "土家族";
        } else if (i == 16) {
            nation = "哈尼族";
        } else if (i == 17) {
            nation = "哈萨克族";
        } else if (i == 18) {
            nation = "傣族";
        } else if (i == 19) {
            nation = "黎族";
        } else if (i == 20) {
            nation = "傈僳族";
        } else if (i == 21) {
            nation = "佤族";
        } else if (i == 22) {
            nation = "畲族";
        } else if (i == 23) {
            nation = "高山族";
        } else if (i == 24) {
            nation = "拉祜族";
        } else if (i == 25) {
            nation = "水族";
        } else if (i == 26) {
            nation = "东乡族";
        } else if (i == 27) {
            nation = "纳西族";
        } else if (i == 28) {
            nation = "景颇族";
        } else if (i == 29) {
            nation = "柯尔克孜族";
        } else if (i == 30) {
            nation = "土族";
        } else if (i == 31) {
            nation = "达斡尔族";
        } else if (i == 32) {
            nation = "仫佬族";
        } else if (i == 33) {
            nation = "羌族";
        } else if (i == 34) {
            nation = "布朗族";
        } else if (i == 35) {
            nation = "撒拉族";
        } else if (i == 36) {
            nation = "毛南族";
        } else if (i == 37) {
            nation = "仡佬族";
        } else if (i == 38) {
            nation = "锡伯族";
        } else if (i == 39) {
            nation = "阿昌族";
        } else if (i == 40) {
            nation = "普米族";
        } else if (i == 41) {
            nation = "塔吉克族";
        } else if (i == 42) {
            nation = "怒族";
        } else if (i == 43) {
            nation = "乌孜别克族";
        } else if (i == 44) {
            nation = "俄罗斯族";
        } else if (i == 45) {
            nation = "鄂温克族";
        } else if (i == 46) {
            nation = "德昂族";
        } else if (i == 47) {
            nation = "保安族";
        } else if (i == 48) {
            nation = "裕固族";
        } else if (i == 49) {
            nation = "京族";
        } else if (i == 50) {
            nation = "塔塔尔族";
        } else if (i == 51) {
            nation = "独龙族";
        } else if (i == 52) {
            nation = "鄂伦春族";
        } else if (i == 53) {
            nation = "赫哲族";
        } else if (i == 54) {
            nation = "门巴族";
        } else if (i == 55) {
            nation = "珞巴族";
        } else if (i == 56) {
            nation = "基诺族";
        } else if (i == 97) {
            nation = "其他";
        } else if (i == 98) {
            nation = "外国血统中国籍人士";
        }

        return nation;
    }

    // 十六进制照片数据转为字节后交给本地库解码，成功时返回 "1 <十六进制结果>"，否则返回状态码
    private static String decodePicture(String data) {
        // b is the output buffer handed to the native call; its full length is hex-dumped on
        // success.
        byte[] b = new byte[38862];
        byte[] bytes = new byte[data.length() / 2];
        String str = data.toUpperCase();
        String string = "";
        // Each hex digit becomes four bit characters, so "A3" becomes "10100011". Lowercase input
        // works because of the toUpperCase above. Characters outside 0-9 and A-F are skipped,
        // which shifts every later byte.
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case '0':
                    string = string + "0000";
                    break;
                case '1':
                    string = string + "0001";
                    break;
                case '2':
                    string = string + "0010";
                    break;
                case '3':
                    string = string + "0011";
                    break;
                case '4':
                    string = string + "0100";
                    break;
                case '5':
                    string = string + "0101";
                    break;
                case '6':
                    string = string + "0110";
                    break;
                case '7':
                    string = string + "0111";
                    break;
                case '8':
                    string = string + "1000";
                    break;
                case '9':
                    string = string + "1001";
                    break;
                case 'A':
                    string = string + "1010";
                    break;
                case 'B':
                    string = string + "1011";
                    break;
                case 'C':
                    string = string + "1100";
                    break;
                case 'D':
                    string = string + "1101";
                    break;
                case 'E':
                    string = string + "1110";
                    break;
                case 'F':
                    string = string + "1111";
                    break;
            }
        }
        for (int i = 0; i < bytes.length; i++) {
            // Each group of eight bit characters becomes one byte, so "10100011" gives 0xA3. bytes
            // has data.length()/2 entries, one per hex pair.
            bytes[i] = (byte) SerialManager.binaryToInt(string.substring(8 * i, (i + 1) * 8));
        }
        int sw = JniCall.a(bytes, b, 0);
        // A status of 1 returns "1 " followed by the hex dump of b, which callers split on the
        // space. Any other status is returned alone as its decimal text.
        return sw == 1 ? (sw + " " + HexDump.toHexString(b)) : String.valueOf(sw);
    }

}
