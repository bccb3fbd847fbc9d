package com.icbc.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.ManagerServiceSentenceDAO;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.lang.DateUtil;

import host.AppHost;
import host.JobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** B2: the daily queue fetches the server's configuration and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest extends JobTest {

    private static boolean today(String big, String small) {
        return DateUtil.getDatefor8().equals(SystemParamManager.getSystemParam(big, small));
    }

    /** The server's card of the app's user says which kind of user it is; the app reads it again. */
    private void becomes(final String userType) {
        final long me = IMApp.getInstance().getCinClientManager().getUserid();
        servers.im.putCard(me, "user_type", userType);
        IMApp.getInstance().getContactManager().getSelfCard().takeVisitingCard();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return userType.equals(IMApp.getInstance().getContactManager().getSelfCard().getUser_type());
            }
        }));
    }

    @Test
    public void queueStoresTheServerConfiguration() {
        AppHost.logon("13800138000", "abc123");
        becomes("1");

        // the app goes to the background (the service says so) and comes back: MainService starts the queue
        AppHost.leaveAndReturn();
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.isBackGround).equals(ShadowToast.getTextOfLatestToast())
                        && today("big_type_public_account", "small_type_public_account_top");
            }
        }));

        // the same queue without the spacing, for a customer: forward config, customer params, areas, sensitive words, version
        IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return today("Forward_Config", "Forward_Config_UpdateTime")
                        && today("Customer_Param", "Customer_Param_Update_time")
                        && today("VERSIONSETTING", "SYSTEM_AREA_UPDATE_TIME")
                        && today("Manager_Sensitive_Content", "Manager_Sensitive_Content_UpdateTime")
                        && today("VERSIONSETTING", "VERSION_UPDATE_TIME");
            }
        }));
        assertEquals("1", ForwardConfigDAO.getInstance().queryForwardMaxVersion());
        assertEquals("20", ForwardConfigDAO.getInstance().queryForwardConfig("20").getForwardTarget());
        assertEquals("0", SystemParamManager.getSystemParam("big_type_SELF_PARAM", "small_type_self_param_social_block_switch"));
        UserCard self = IMApp.getInstance().getContactManager().getSelfCard();
        assertTrue(self.getSystemProvince().contains("广东"));
        assertNotNull(IMApp.getInstance().getSensitiveContentManager().searchProhibitContent(3000000001L, "刷单吗"));
        // app params (I0046, fetched once a day, here by the logon screen): the request key
        assertTrue(SystemParamManager.getSystemParamFromCommonDB("SecretKey", "EncRandom").length() > 0);
        // and the direct bank's download address, beside the other apps'
        assertTrue(SystemParamManager.getSystemParamFromCommonDB("VERSIONSETTING", "ZXYHAndroidUrl").endsWith("/zxyh.apk"));

        // a customer manager: service sentences and manager params
        becomes("2");
        IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
        assertTrue(AppHost.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return today("Manager_Service", "Manager_Service_UpdateTime")
                        && today("Customer_Manager_Param", "Customer_Manager_Param_Update_time");
            }
        }));
        assertEquals(2, ManagerServiceSentenceDAO.getInstance().queryManagerServiceSentence("1").size());
        assertEquals("0", SystemParamManager.getSystemParam("Customer_Manager_Param", "Customer_Manager_Param_Create_Group_Switch"));
    }
}
