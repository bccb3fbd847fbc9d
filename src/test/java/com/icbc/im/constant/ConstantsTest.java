package com.icbc.im.constant;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ConstantsTest {

    @After
    public void clearSetting() {
        System.clearProperty("icbc.im.server");
    }

    /** The setting replaces scheme://host[:port] and keeps path and query; without it the code's own address stands. */
    @Test
    public void serverSettingPointsUrlsAtThisMachine() {
        String url = "https://im-service.example/IMServiceServer/servlet/ThirdPartyServlet?a=1";
        assertEquals(url, Constants.serverUrl(url));
        System.setProperty("icbc.im.server", "http://127.0.0.1:18080/");
        assertEquals("http://127.0.0.1:18080/IMServiceServer/servlet/ThirdPartyServlet?a=1", Constants.serverUrl(url));
        assertEquals("http://127.0.0.1:18080/WAPBank/servlet/WAPEstablishSessionServlet",
                Constants.serverUrl("http://203.0.113.74:8080/WAPBank/servlet/WAPEstablishSessionServlet"));
        assertEquals("http://127.0.0.1:18080/portal/userid?u=YWI=", Constants.serverUrl(ConstantRegistLogon.GET_USER_ID + "YWI="));
    }
}
