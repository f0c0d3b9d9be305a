/*
 * Each reader operation is turned into a four-character command code plus a hex-string payload,
 * sent through the SerialManager singleton, and the response string is returned. Every short
 * overload forwards a timeout of 5 to its full version. Payloads are built by joining caller
 * strings with block numbers formatted by SerialManager.intToHex. The block and wallet methods
 * take a type flag: 0 passes raw hex through, 1 converts between decimal amounts and hex, and any
 * other value returns an empty string. The class holds no state of its own.
 */
package com.alrilor.t10seriallibrary.procotol;

import com.alrilor.t10seriallibrary.SerialManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 常规操作协议
 **/

public class ComOperPro {

    /**
     * @Description 寻卡
     */
    public String cardDetection(String a) throws IOException {
        // Supplies the default timeout of 5 that every shorter overload in this class passes on
        // unchanged.
        return cardDetection(a, 5);
    }

    /**
     * @Description 寻卡
     * @param a    type  E 寻M1卡  2 寻身份证卡  4 寻CPU
     */
    public String cardDetection(String a, int timeout) throws IOException {
        String cmd = "0300";
        // The card-type code a is sent verbatim as the whole payload; nothing checks it against
        // the listed values.
        return SerialManager.getInstance().sendCommand(cmd, a, timeout);
    }

    /**
     * @Description 关闭RF天线
     */
    public String closeRF() throws IOException {
        return closeRF(5);
    }

    /**
     * @Description 关闭RF天线
     **/
    public String closeRF(int timeout) throws IOException {
        String cmd = "040D";
        // No payload is passed, so only the code 040D and the timeout reach SerialManager.
        return SerialManager.getInstance().sendCommandWithoutData(cmd, timeout);
    }

    /**
     * @Description 模块常规指令(带RF复位)
     */
    public String cardApdu(String a) throws IOException {
        return cardApdu(a, 5);
    }

    /**
     * @Description 模块常规指令(带RF复位)
     * @param: a       序列化数据
     **/
    public String cardApdu(String a, int timeout) throws IOException {
        String cmd = "0411";
        // The serialized data is forwarded unchanged, so any formatting is the caller's job.
        return SerialManager.getInstance().sendCommand(cmd, a, timeout);
    }

    /**
     * @Description RF复位
     */
    public String rFReset() throws IOException {
        return rFReset(5);
    }

    /**
     * @Description RF复位
     **/
    public String rFReset(int timeout) throws IOException {
        String cmd = "0400";
        // A data-less command like closeRF; only the code differs.
        return SerialManager.getInstance().sendCommandWithoutData(cmd, timeout);
    }

    /**
     * @Description RFCore卡片复位
     **/
    public String rFCardReset() throws IOException {
        return rFCardReset(5);
    }

    /**
     * @Description RFCore卡片复位
     **/
    public String rFCardReset(int timeout) throws IOException {
        String cmd = "0410";
        // Also data-less; code 0410 is distinct from the plain RF reset 0400.
        return SerialManager.getInstance().sendCommandWithoutData(cmd, timeout);
    }

    /**
     * @Description 接触式卡片复位(P1请查阅ISO或GBT20551 部分定义)
     */
    public String cardColdReset(String P1, String K, String T) throws IOException {
        return cardColdReset(P1, K, T, 5);
    }

    /**
     * @Description 接触式卡片复位(P1请查阅ISO或GBT20551 部分定义)
     * @param: P1       接触式卡片电压K       卡片速率T       卡片协议T 范围0-1 （*非T0即T1）
     **/
    public String cardColdReset(String P1, String K, String T, int timeout) throws IOException {
        String cmd = "0301";
        // The three fields are joined with no separator or length prefix, e.g. P1 "01", K "00" and
        // T "1" give "01001", so each field's width rests entirely on what the caller passes.
        return SerialManager.getInstance().sendCommand(cmd, P1 + K + T, timeout);
    }

    /**
     * @Description 发送接触卡APDU APDU命令必须是完整APDU命令
     */
    public String sendAPDUCommands(String K, String Apdu) throws IOException {
        return sendAPDUCommands(K, Apdu, 5);
    }

    /**
     * @Description 发送接触卡APDU APDU命令必须是完整APDU命令
     * @param: K        接触式卡片速率T     卡片协议Apdu    APDU指令字  如:00a40400023f00
     **/
    public String sendAPDUCommands(String K, String Apdu, int timeout) throws IOException {
        String cmd = "0304";
        // K comes first and the APDU follows directly, e.g. K "00" with "00a40400023f00" yields
        // "0000a40400023f00".
        return SerialManager.getInstance().sendCommand(cmd, K + Apdu, timeout);
    }

    /**
     * @Description 发送接触式电子钱包常规指令(带接触式RF复位)
     */
    public String cardEle(String a) throws IOException {
        return cardEle(a, 5);
    }

    /**
     * @Description 发送接触式电子钱包常规指令(带接触式RF复位)
     **/
    public String cardEle(String a, int timeout) throws IOException {
        String cmd = "0303";
        // Same shape as cardApdu but under code 0303.
        return SerialManager.getInstance().sendCommand(cmd, a, timeout);
    }

    /**
     * @Description 卡片常用功能E
     */
    public String functionCard(String E) throws IOException {
        return functionCard(E, 5);
    }

    /**
     * @Description 卡片常用功能指令
     * @param: E       挂起类型
     **/
    public String functionCard(String E, int timeout) throws IOException {
        String cmd = "0401";
        // E alone forms the payload.
        return SerialManager.getInstance().sendCommand(cmd, E, timeout);
    }

    /**
     * @Description 接触式电子钱包常用功能
     */
    public String contactEqualsFun(String a) throws IOException {
        return contactEqualsFun(a, 5);
    }

    /**
     * @Description 接触式电子钱包常用功能
     **/
    public String contactEqualsFun(String a, int timeout) throws IOException {
        String cmd = "0402";
        // The caller's string is the whole payload for code 0402.
        return SerialManager.getInstance().sendCommand(cmd, a, timeout);
    }

    /**
     * @Description 获取卡片身份号或者UID
     */
    public String selectCard(String a) throws IOException {
        return selectCard(a, 5);
    }

    /**
     * @Description 获取卡片身份号或者UID
     * @param: a        卡片类型(E 身份证  2 M1卡(UID)  3 Native模式(UID))
     **/
    public String selectCard(String a, int timeout) throws IOException {
        String cmd = "0403";
        // The type code a is the whole payload for code 0403.
        return SerialManager.getInstance().sendCommand(cmd, a, timeout);
    }

    /**
     * @Description 获取卡片身份号或者SNR
     */
    public String selectCardTwo(String type, String C) throws IOException {
        return selectCardTwo(type, C, 5);
    }

    /**
     * @Description 获取卡片身份号或者SNR
     * @param: type
     * @param: C          卡密钥类型（A或者B）
     **/
    public String selectCardTwo(String type, String C, int timeout) throws IOException {
        String cmd = "0430";
        // type precedes the key type C, again with no separator.
        return SerialManager.getInstance().sendCommand(cmd, type + C, timeout);
    }

    /**
     * @Description 校验秘钥
     */
    public String verificationSecretKey(String a, int b, String C) throws IOException {
        return verificationSecretKey(a, b, C, 5);
    }

    /**
     * @Description 校验秘钥
     **/
    public String verificationSecretKey(String a, int b, String C, int timeout) throws IOException {
        String cmd = "0404";
        // Payload order is card type, then the sector formatted by intToHex at width 2, then the
        // key C; swapping these changes what the module receives.
        return SerialManager.getInstance().sendCommand(cmd, a + SerialManager.intToHex(b, 2) + C, timeout);
    }

    /**
     * @Description 校验秘钥
     * @param: a         卡类型(E M1卡  F CPU)
     * @param: b         扇区
     * @param: C         扇区密钥(M1卡6字节密钥 CPU 8字节密钥)【若CPU卡密钥为0则为直接校验明文PIN码】
     **/
    public String verificationSecretKeyCiphertext(String a, int b, String C) throws IOException {
        return verificationSecretKeyCiphertext(a, b, C, 5);
    }

    public String verificationSecretKeyCiphertext(String a, int b, String C, int timeout) throws IOException {
        String cmd = "0440";
        // Same payload layout as verificationSecretKey, sent under 0440 instead of 0404.
        return SerialManager.getInstance().sendCommand(cmd, a + SerialManager.intToHex(b, 2) + C, timeout);
    }

    public String verificationSecretNoKey(String a, int b) throws IOException {
        return verificationSecretNoKey(a, b, 5);
    }

    /**
     * @Description 校验秘钥(无秘钥验证)
     */
    public String verificationSecretNoKey(String a, int b, int timeout) throws IOException {
        String cmd = "0441";
        // Same layout as the keyed variants minus the trailing key field.
        return SerialManager.getInstance().sendCommand(cmd, a + SerialManager.intToHex(b, 2), timeout);
    }

    /**
     * @Description 读扇区数据(当类型为1代表读钱包卡金额余额数据)返回数据为十六进制
     */
    public String readPieceData(int b) throws IOException {
        // Defaults to type 0, the raw hex response.
        return readPieceData(b, 5, 0);
    }

    public String readPieceData(int b, int type) throws IOException {
        return readPieceData(b, 5, type);
    }

    /**
     * @Description 读扇区数据(当类型为1代表读钱包卡金额余额数据)返回数据为十六进制
     * @return 返回16进制String
     * @param: b       扇区
     * @param: type 0返回data hex  1返回数字余额 *仅钱包卡有效
     **/
    public String readPieceData(int b, int timeout, int type) throws IOException {
        String cmd = "0405";
        // Starts empty so that an unknown type or a JSON failure returns "".
        String result = "";
        try {
            switch (type) {
                case 0:
                    // Type 0 returns the response string untouched.
                    return SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2), timeout);
                case 1:
                    // A response that is not JSON, or that lacks "com" or "para", throws
                    // JSONException; it is caught below and the method yields "".
                    JSONObject o = new JSONObject(SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2), timeout));
                    // Only the status "0000" triggers conversion; any other status is returned
                    // with "para" as received.
                    if (o.getString("com").equals("0000")) {
                        String data = o.getString("para");
                        // The raw block hex is replaced by the result of
                        // SerialManager.decodeBlockData with width 4.
                        o.put("para", SerialManager.decodeBlockData(data, 4));
                    }
                    // Rebuilt JSON text may differ in key order or spacing from the module's
                    // original string.
                    return o.toString();
                default:
                    result = "";
                    break;
            }

        } catch (JSONException e) {
            // Only prints the trace; the method then returns "" instead of rethrowing.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @Description 扇区块写入(当类型为1代表写钱包卡金额余额数据)
     * @param: b       扇区
     * @param: str 写入的数据(16进制)
     **/
    public String writePieceData(int b, String str) throws IOException {
        // Defaults to type 0, hex data.
        return writePieceData(b, str, 5, 0);
    }

    public String writePieceData(int b, String str, int type) throws IOException {
        return writePieceData(b, str, 5, type);
    }

    /**
     * @Description 扇区块写入(当类型为1代表写钱包卡金额余额数据)
     * @param: b       扇区
     * @param: str 写入的数据(16进制)或者数字余额
     * @param: type 0写入data hex数据  1写入数字余额  *仅钱包卡有效
     **/
    public String writePieceData(int b, String str, int timeout, int type) throws IOException {
        String cmd = "0406";
        String result = "";
        switch (type) {
            case 0:
                // Type 0 appends the caller's hex directly after the width-2 block number.
                return SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + str, timeout);
            case 1:
                // Type 1 first converts the amount through encodeBlockData at width 32; any
                // exception from that conversion reaches the caller.
                str = SerialManager.encodeBlockData(str, 32);
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + str, timeout);
                break;
            default:
                // An unknown type sends nothing and returns "".
                result = "";
                break;

        }
        return result;
    }

    /**
     * @Description 初始化钱包(当类型为非0时仅针对钱包卡有效)
     * @param: b       扇区
     * @param: Wdata 初始化数据(当类型为0时初始化数据为16进制)
     * @param: type Wdata为数字余额(需转化16进制)
     **/
    public String initWallet(int b, String W) throws IOException {
        // Defaults to type 0, hex initial data.
        return initWallet(b, W, 5, 0);
    }

    public String initWallet(int b, String W, int type) throws IOException {
        return initWallet(b, W, 5, type);
    }

    /**
     * @Description 初始化钱包(当类型为非0时仅针对钱包卡有效)
     * @param: b       扇区
     * @param: Wdata 初始化数据(当类型为0时初始化数据为16进制)
     * @param: type 初始化类型 0.hex数据转数字  1.数字余额转十六进制 *仅钱包卡有效
     **/
    public String initWallet(int b, String Wdata, int timeout, int type) throws IOException {
        String cmd = "0407";
        String result = "";
        switch (type) {
            case 0:
                // Type 0 sends Wdata as given.
                return SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + Wdata, timeout);
            case 1:
                // Type 1 parses Wdata as a decimal long and formats it with longToHex at width 8;
                // a non-numeric or out-of-range string throws NumberFormatException to the caller
                // before anything is sent.
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + SerialManager.longToHex(Long.parseLong(Wdata), 8), timeout);
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * @Description 读钱包金额（仅钱包卡有效）
     * @param: b 扇区
     **/
    public String readWalletValue(int b) throws IOException {
        // Defaults to type 0, the raw hex response.
        return readWalletValue(b, 5, 0);
    }

    public String readWalletValue(int b, int type) throws IOException {
        return readWalletValue(b, 5, type);
    }

    /**
     * @Description 读钱包金额（仅钱包卡有效）
     * @param: b 扇区
     * @param: type 0返回hex 1返回金额余额(十进制)
     **/
    public String readWalletValue(int b, int timeout, int type) throws IOException {
        String result;
        String cmd = "0408";
        switch (type) {
            case 0:
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2), timeout);
                break;
            case 1:
                try {
                    // Same JSON handling as readPieceData type 1, but both parse failures are
                    // caught here.
                    JSONObject o = new JSONObject(SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2), timeout));
                    if (o.getString("com").equals("0000")) {
                        String data = o.getString("para");
                        // "para" is read as base 16 and replaced by its decimal string, e.g.
                        // "000003E8" becomes "1000"; a value too large for a long throws
                        // NumberFormatException.
                        o.put("para", String.valueOf(Long.parseLong(data, 16)));
                    }
                    result = o.toString();
                    // The break sits inside try, so only a successful conversion skips the default
                    // branch.
                    break;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // Reached both for unknown types and by fall-through after an exception in case 1;
            // either way the result is "".
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * @Description 钱包增值（仅钱包卡有效）
     * @param: b 扇区
     * @param: Wdata 增值数据
     **/
    public String walletAppreciation(int b, String W) throws IOException {
        return walletAppreciation(b, W, 5, 0);
    }

    public String walletAppreciation(int b, String W, int type) throws IOException {
        return walletAppreciation(b, W, 5, type);
    }

    /**
     * @Description 钱包增值（仅钱包卡有效）
     * @param: b 扇区
     * @param: Wdata 增值数据
     * @param: type  0hex类型数据 1金额数字余额
     **/
    public String walletAppreciation(int b, String Wdata, int timeout, int type) throws IOException {
        String cmd = "0409";
        String result;
        switch (type) {
            case 0:
                // Type 0 appends the caller's hex amount after the block number.
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + Wdata, timeout);
                break;
            case 1:
                // Same decimal-to-hex conversion as initWallet type 1; a bad number propagates as
                // NumberFormatException.
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + SerialManager.longToHex(Long.parseLong(Wdata), 8), timeout);
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * @Description 钱包减值（仅钱包卡有效）
     * @param: b 扇区
     * @param: Wdata 减值数据
     **/
    public String walletWithhold(int b, String W) throws IOException {
        return walletWithhold(b, W, 5, 0);
    }

    public String walletWithhold(int b, String W, int type) throws IOException {
        return walletWithhold(b, W, 5, type);
    }

    /**
     * @Description 钱包减值（仅钱包卡有效）
     * @param: b 扇区
     * @param: Wdata 减值数据
     * @param: type  0hex类型数据 1金额数字余额
     **/
    public String walletWithhold(int b, String Wdata, int timeout, int type) throws IOException {
        // Mirrors walletAppreciation exactly; only the command code 040A differs.
        String cmd = "040A";
        String result;
        switch (type) {
            case 0:
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + Wdata, timeout);
                break;
            case 1:
                result = SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(b, 2) + SerialManager.longToHex(Long.parseLong(Wdata), 8), timeout);
                break;
            default:
                result = "";

        }
        return result;
    }

    /**
     * @Description 数据备份(仅针对钱包卡有效)
     **/
    public String walletBackups(int a, int b) throws IOException {
        return walletBackups(a, b, 5);
    }

    public String walletBackups(int a, int b, int timeout) throws IOException {
        String cmd = "040B";
        // Block a precedes block b in the payload, each formatted at width 2.
        return SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(a, 2) + SerialManager.intToHex(b, 2), timeout);
    }

    /**
     * @Description CORE2023TypeA卡 专用挂起函数(单位:s)
     **/
    public String rfTypeAStop(int TimeOut) throws IOException {
        // The first argument is the suspend time carried in the payload; the 5 is the separate
        // response timeout.
        return rfTypeAStop(TimeOut, 5);
    }

    /**
     * @Description CORE2023TypeA卡 专用挂起函数(单位:s)
     * @param: TimeOut     时间范围
     **/
    public String rfTypeAStop(int TimeOut, int timeout) throws IOException {
        String cmd = "040C";
        // TimeOut is formatted at width 4, twice the width used for block numbers.
        return SerialManager.getInstance().sendCommand(cmd, SerialManager.intToHex(TimeOut, 4), timeout);
    }

    /**
     * @Description CORE2023TypeA卡 专用挂起函数(需APDU唤醒 无超时时间)
     **/
    public String rfTypeAStopNoTimeout() throws IOException {
        return rfTypeAStopNoTimeout(5);
    }

    /**
     * @Description CORE2023TypeA卡 专用挂起函数(需APDU唤醒 无超时时间)
     **/
    public String rfTypeAStopNoTimeout(int timeout) throws IOException {
        String cmd = "0437";
        // Data-less; only the code 0437 and the timeout are sent.
        return SerialManager.getInstance().sendCommandWithoutData(cmd, timeout);
    }

    /**
     * @Description 模块版本获取
     **/
    public String getVersions() throws IOException {
        return getVersions(5);
    }

    /**
     * @Description 模块版本获取
     **/
    public String getVersions(int timeout) throws IOException {
        String cmd = "0F10";
        // Data-less request under code 0F10.
        return SerialManager.getInstance().sendCommandWithoutData(cmd, timeout);
    }

}
