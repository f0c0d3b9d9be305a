/*
 * Keeps one lazily created write stream to a sysfs device node and writes a single 0x01 byte to it
 * each time the cash drawer is asked to open. getInstance builds the instance and opens the stream
 * once. openCashDrawer reopens the stream when it is null or after a failed write.
 */
package com.priralor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CashDrawerService {


    private FileOutputStream fileOutputStream; //声明文件写入流

    private static String device = "/sys/class/open_cash_drawer/write_cash_drawer";
    private static CashDrawerService cashDrawerService = null;


    public static CashDrawerService getInstance(){
        if(cashDrawerService == null)
        {
            cashDrawerService = new CashDrawerService();
            // The init result is ignored, so the instance is returned even when the node could not
            // be opened.
            cashDrawerService.init();
        }
        return cashDrawerService;
    }

    private File file;
    /**
     * Returns 0 once the stream is open and -1 after a FileNotFoundException, in which case
     * fileOutputStream is left as it was.
     */
    private int init(){

        file = new File(device);
        int res = -1;
        try {
            fileOutputStream = new FileOutputStream(file);
            res = 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }

    private CashDrawerService(){}

    public void openCashDrawer(){

        // This call only retries the open and writes nothing, so the drawer opens on a later call
        // if the retry succeeds.
        if(fileOutputStream == null){
            cashDrawerService.init();
            return;
        }
        try {
            fileOutputStream.write((byte)0x01);
        } catch (IOException e) {
            e.printStackTrace();
            // The failed stream is closed before init assigns a new one to the field.
            try {
                fileOutputStream.close();
            } catch (IOException ce) {
                ce.printStackTrace();
            }
            cashDrawerService.init();
        }
    }
}
