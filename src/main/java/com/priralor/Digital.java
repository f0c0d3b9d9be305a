/*
 * Sends text to an LED display by writing raw bytes to a sysfs node through one singleton output
 * stream, opened when getInstance is first called. display writes a string's bytes, and clear
 * writes four 0xff bytes. Both do nothing when the node could not be opened. Write errors are only
 * printed, and the stream is never reopened.
 */
package com.priralor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Digital {

    private static String device = "/sys/class/LED_display/write_LED";
    private static Digital digital = null;
    private File file;
    private FileOutputStream fileOutputStream; //声明文件写入流
    private Digital(){
    }

    /**
     * Returns 0 on success and -1 when the node cannot be opened; getInstance ignores this value,
     * so a failed open shows up only as a null stream.
     */
    private int openDevice(){
        int res = -1;
        file = new File(device);
        try {
            fileOutputStream = new FileOutputStream(file);
            res = 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return res;
    }

    public static Digital getInstance(){
        if(digital == null){
            digital = new Digital();
            digital.openDevice();
        }
        return digital;
    }


    public void display(String data){
        if(fileOutputStream != null){
            try {
                // getBytes uses the platform default charset, so the bytes sent for non-ASCII text
                // depend on the device's charset.
                fileOutputStream.write(data.getBytes()); //向文件写入数据
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void clear(){
        if(fileOutputStream != null){
            try {
                fileOutputStream.write( new byte[]{(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff}); //向文件写入数据
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }





}
