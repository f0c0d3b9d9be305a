// Stand-in for the DeDai password keypad / card reader SDK: no keypad is attached here, so opening it
// fails as it does on a device without one (the app then has no card reader).
package com.example.sp2;

import android.content.Context;

import com.priralor.app.mpos.NewLandME30;

import java.io.IOException;

public class SecretKeyboard extends NewLandME30 {

    public SecretKeyboard(Context context) throws IOException {
        super(context);
        throw new IOException("德迪密码键盘未连接");
    }
}
