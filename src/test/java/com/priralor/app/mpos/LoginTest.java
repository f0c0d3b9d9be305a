package com.priralor.app.mpos;

import static org.junit.Assert.assertEquals;

import gallavo.mpos.util.SharedPreferencesUtils;

import org.junit.Test;

/** Jobs 1.2-1.7: log in, bind the device, register, reset the password, push binding. */
public class LoginTest extends AppTest {

    @Test
    public void memberLogsInOnUnboundDeviceWhichIsBoundToItsOnlyStore() {
        loginAsMember();
        String storeNo = SharedPreferencesUtils.getSharedPreString("storeNo");
        assertEquals(gateway.where("store", "member_no", PHONE).get(0).get("id"), storeNo);
        assertEquals("loginMember", SharedPreferencesUtils.getSharedPreString("loginRole"));
        assertEquals(storeNo, gateway.find("device", "8f3c2a1b9d4e5f60").get("store_no"));
    }
}
