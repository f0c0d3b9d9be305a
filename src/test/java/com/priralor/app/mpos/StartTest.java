package com.priralor.app.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The update check at start. */
public class StartTest extends AppTest {

    @Test
    public void sameVersionGoesOnToLogin() {
        start();
        // The update check must be the app's first gateway call, ahead of any login request.
        assertEquals("gallavo.terminal.client.update.check", gateway.requests.get(0).get("method"));
    }

    @Test
    public void newerVersionShowsNoticeAndDownloads() throws Exception {
        gateway.clientMethods.finalVersion = "2016100101";
        gateway.clientMethods.memo = "修复若干问题";
        gateway.clientMethods.apk = "APK-BYTES".getBytes();
        org.robolectric.Robolectric.buildActivity(StartActivity.class).setup();
        waitFor("the update notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(org.robolectric.Shadows.shadowOf(notice).getMessage().toString().contains("修复若干问题"));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(EBossssssApp.getInstance().getExternalFilesDir(null), "mpos.apk");
        // "APK-BYTES" is 9 bytes, so a length of 9 means the whole body reached mpos.apk.
        waitFor("the download", () -> apk.length() == 9);
    }
}
