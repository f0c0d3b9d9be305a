package com.priralor.app.mpos;

import org.junit.Test;

/**
 * README's start: the gateway stand-in runs on a free local port, host_path points at it, and the
 * app starts at StartActivity under Robolectric; once the login screen is up its texts are printed.
 */
public class StartExample extends AppTest {

    @Test
    public void runTheApp() {
        System.out.println("gateway: " + gateway.url());
        System.out.println("login screen: " + texts(AppTest.start().getWindow().getDecorView()));
    }
}
