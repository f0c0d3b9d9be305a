/*
 * Sends a caller-built command string, split into code and payload, through SerialManager.
 */
package com.alrilor.t10seriallibrary.procotol;

import com.alrilor.t10seriallibrary.SerialManager;

import java.io.IOException;

/**
 * @Description:自定义命令
 **/
public class CustomCommandsPro {
    /**
     * @Description 自定义指令
     **/
    public String sendCustomCommands(String cmdStr) throws IOException {
        return sendCustomCommands(cmdStr, 5);
    }

    /**
     * @Description 自定义指令(前4位为命令字, 其余为数据)
     **/
    public String sendCustomCommands(String cmdStr, int timeout) throws IOException {
        // "0403E" splits into code "0403" and payload "E"; a string shorter than four characters
        // throws StringIndexOutOfBoundsException.
        return SerialManager.getInstance().sendCommand(cmdStr.substring(0, 4), cmdStr.substring(4), timeout);
    }

}
