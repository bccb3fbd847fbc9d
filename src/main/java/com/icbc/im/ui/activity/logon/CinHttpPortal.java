/*
 * Fetches navigation data from the server. getNav starts a GetNavAsyncTask, whose worker builds
 * the nav URL, sets the proxy from the current APN, sends a GET through one shared static
 * HttpClient, and fills the caller's GetNavCallback with host, port, CFS address and update info.
 * onPostExecute then calls onCallback on the UI thread. The callback object is both the task's
 * input and its result, so its public fields keep their defaults unless the reply overwrites them.
 * The static client and its proxy setting are shared by every call.
 */
package com.icbc.im.ui.activity.logon;

import android.text.TextUtils;

import com.allstar.cinclient.service.CinUser;
import com.allstar.cintransaction.cinmessage.CinHeader;
import com.allstar.cintransaction.cinmessage.CinMessageReader;
import com.allstar.cintransaction.cinmessage.CinResponse;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.ConstantRegistLogon;
import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.android.NetWorkUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CinHttpPortal {

    /**
     * Built once in the static block with a 20 s connect and a 40 s read timeout, and reused for
     * every nav request. Its pool is only pruned after each request, never shut down.
     */
    private static HttpClient httpClient = null;

    static {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 40 * 1000);

        httpClient = new DefaultHttpClient(httpParams);
    }

    public abstract interface IMWindowCallback {

        void onSuccess();

        void onFailed();
    }

    /**
     * Serves as both input and output of the nav task: fields start at local defaults and are
     * overwritten from the reply. mUpdate stays 0 unless a -128 reply carries header 21 (sets 1)
     * or a -127 reply carries it (sets 2).
     */
    public abstract static class GetNavCallback {

        public Boolean mSucc = false;

        public String mHost = ConstantRegistLogon.getDomain();

        public int mPort = ConstantRegistLogon.TZ_PORT;

        public String mCfsHost = "";

        public int mCfsPort = 0;

        public int mUpdate = 0;

        public String mUpdateUrl = "";

        public String mUpdateInfoUrl = "";

        public abstract void onCallback();
    }

    public abstract static class RegisterCallback {

        public boolean mSucc = false;

        public CinUser mUserInfo = null;

        public String mHexPassword = "";

        public String mHexToken = "";

        public String mPendingName = "";

        public abstract void onCallback();

    }

    public static void getNav(GetNavCallback loginCallback) {

        //get nav 
        new GetNavAsyncTask().execute(loginCallback);
    }

    /**
     * onPostExecute hands back the same callback object, so onCallback runs on the UI thread after
     * every field has been set.
     */
    private static final class GetNavAsyncTask extends AsyncTaskEx<GetNavCallback, Object, GetNavCallback> {

        @Override
        protected void onPostExecute(GetNavCallback result) {
            result.onCallback();
        }

        @Override
        protected GetNavCallback doInBackgroundEx(GetNavCallback p) {
            try {
                CinMessageReader cinMessageReader = new CinMessageReader();

                IMApp.getInstance().getContactManager().getSelfCard();

                // The format fills in a fixed client version string and Base64 of a CinHeader of
                // type 1 with value 0.
                String httpUrl = String
                        .format(ConstantRegistLogon.ADDR_GET_NAV, "android_1.0.0000",
                                CinBase64.encode(new CinHeader((byte) 1, 0L).getValue()));

                IMLog.println("### <getNav url> " + httpUrl);

                HttpGet httpGet = new HttpGet(URI.create(com.icbc.im.constant.Constants.serverUrl(httpUrl)));

                // Must run before execute, because it sets or clears the proxy on the shared
                // client for the network in use now.
                setProxyByApn();

                IMLog.d("register", httpUrl);

                HttpResponse httpResp = httpClient.execute(httpGet);

                if (httpResp.getStatusLine().getStatusCode() == 200) {
                    String buffer = EntityUtils.toString(httpResp.getEntity());
                    // The body is Base64 text that is decoded and loaded as a CinResponse. Any
                    // other message type fails the cast and is caught below as a failure.
                    CinResponse getMobileNoResp = (CinResponse) cinMessageReader.load(CinBase64.decode(buffer));

                    IMLog.println("### <getNav status code> " + (int) getMobileNoResp.getStatusCode());

                    switch (getMobileNoResp.getStatusCode()) {
                        case -128: {
                            String url = ConstantRegistLogon.getDomain() + ":" + ConstantRegistLogon.TZ_PORT;

                            IMLog.d("getNav ok url=" + url);

                            // header 1: server address
                            if (getMobileNoResp.getHeader((byte) 1) != null) {
                                url = getMobileNoResp.getHeader((byte) 1).getString();
                                IMLog.d("getNav ok url=" + url);
                            } else {
                                IMLog.d("getNav ok but no url.");
                            }

                            // header 2: sns link
                            CinHeader snsLinkHeader = getMobileNoResp.getHeader((byte) 2);
                            if (null != snsLinkHeader) {
                                IMApp.getInstance().getSystemSetting().setSnsLink(snsLinkHeader.getString());
                            }

                            // header 3: cfs address
                            CinHeader tzCfsHeader = getMobileNoResp.getHeader((byte) 3);

                            // Example: "h:9000" gives host h and port 9000. A value with no colon,
                            // or more than one, leaves the defaults. A non-numeric port throws
                            // NumberFormatException, which the catch turns into mSucc false.
                            String[] infoList = url.split(":");
                            if (infoList.length == 2) {
                                p.mHost = infoList[0];
                                p.mPort = Integer.parseInt(infoList[1]);
                            }

                            //If return cfs url,just replace the local cfs url
                            if (tzCfsHeader != null) {
                                String cfsUrl = tzCfsHeader.getString();
                                if (!TextUtils.isEmpty(cfsUrl)) {
                                    String[] cfsInfoList = cfsUrl.split(":");
                                    if (cfsInfoList.length == 2) {
                                        p.mCfsHost = cfsInfoList[0];
                                        p.mCfsPort = Integer.parseInt(cfsInfoList[1]);
                                    }
                                }
                            }

                            // Falls back to the local CFS address when the header was missing,
                            // empty or not in host:port form, so a -128 reply fills mCfsHost from
                            // one source or the other.
                            if (LocalStringUtils.isEmpty(p.mCfsHost)) {
                                p.mCfsHost = ConstantRegistLogon.getCfsAddress()[0];
                                p.mCfsPort = Integer.parseInt(ConstantRegistLogon.getCfsAddress()[1]);
                            }

                            // headers 21/22: update url and update info url
                            if (getMobileNoResp.containsHeader((byte) 21)) {
                                p.mUpdateUrl = getMobileNoResp.getHeader((byte) 21)
                                        .getString();
                                p.mUpdateInfoUrl = getMobileNoResp.getHeader(
                                        (byte) 22).getString();
                                p.mUpdate = 1;
                            }

                            p.mSucc = true;
                            break;
                        }
                        // Status -127 also counts as success, but only the update fields can
                        // change; host, port and CFS keep their defaults.
                        case -127:
                            if (getMobileNoResp.containsHeader((byte) 21)) {
                                p.mUpdate = 2;
                                p.mUpdateUrl = getMobileNoResp.getHeader((byte) 21)
                                        .getString();
                                p.mUpdateInfoUrl = getMobileNoResp.getHeader(
                                        (byte) 22).getString();
                            }
                            p.mSucc = true;
                            break;
                        // Any other status leaves mSucc false, as does a non-200 HTTP status,
                        // which skips the switch altogether.
                        default:
                            p.mSucc = false;
                            break;

                    }
                }
            } catch (Exception e) {
                p.mSucc = false;
                IMLog.d("register Exception.");
            } finally {
                // 关闭Http连接池
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
            }
            return p;
        }

    }

    /**
     * When the APN is cmwap, sets a fixed proxy host on port 80 as the client-wide default.
     * Otherwise it removes the proxy, so one left by an earlier request does not outlive a network
     * change.
     */
    private static void setProxyByApn() {
        String apn = NetWorkUtils.getNetWorkAPN();
        IMLog.println("### <current apn> " + apn);
        if (apn != null && apn.equalsIgnoreCase("cmwap")) {
            // then set a proxy
            IMLog.println("### <current apn> nedd add a proxy, 10.0.0.172");
            HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            // remove the proxy 为了适应有cmwap变无cmwap这种情况
            IMLog.println("### <current apn> remove proxy parameter");
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }
}
