/*
 * Authorizes the user with Weibo through SSO and shares text, images or links via the installed
 * Weibo client. The constructor runs init, which creates the share API and, only when the client
 * is installed, registers the app, builds the SSO handler and loads any saved token. Each share
 * method rereads the stored token: if it is invalid, the method prompts and starts authorization;
 * otherwise it wraps the content in a WeiboMultiMessage for sendReq. The hosting activity passes
 * its onActivityResult values to authCallback, which hands them to the SSO handler so AuthListener
 * can receive and save the new token.
 */
package com.icbc.im.ui.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博分享
 */
public class WeiboShare implements IShareInfo {
    /** weibo Client ID */
    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";

    private static final String WEIBO_API_BASE_URL = "https://api.weibo.com/2/statuses";
    private static final String WEIBO_API_UPLOAD = WEIBO_API_BASE_URL + "/upload.json";
    private static final String WEIBO_API_UPDATE = WEIBO_API_BASE_URL + "/update.json";
    private static final String TAG = WeiboShare.class.getSimpleName();

    protected static final String WEIBO_API_SERVER = "https://api.weibo.com/2";

    protected static final String HTTP_METHOD_GET = "GET";
    protected static final String HTTP_METHOD_POST = "POST";
    protected static final String KEY_ACCESS_TOKEN = "access_token";

    /** 微博分享 */
    private IWeiboShareAPI mWeiboShareAPI;
    /** 微博认证 */
    private WeiboAuth mWeiboAuth;
    /**
     * Created only when the Weibo client was installed at construction time and stays null
     * otherwise, which is why auth and authCallback check it.
     */
    private SsoHandler mSsoHandler;
    private Context mContext;
    private Oauth2AccessToken mAccessToken;

    /**
     * May be null; this class calls only its onWeiboException, from the auth listener's error
     * path.
     */
    private WeiboRequestListener mWeiboRequestListener;


    /**
     * @param listener 上传用的监听器
     */
    public WeiboShare(Context context, WeiboRequestListener listener) {
        this.mContext = context;
        this.mWeiboRequestListener = listener;
        init();
    }

    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /**
     * 初始化
     */
    private void init() {
        /** 获取IWeiboShareAPI实例 */
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, CONSUMER_KEY);

        /** 如果没安装，就返回吧 */
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            // Leaves mWeiboAuth, mSsoHandler and mAccessToken unset, so auth can never start SSO
            // on this instance, even if the client is installed later.
            return;
        }

        /** 向微博注册 */
        mWeiboShareAPI.registerApp();

        mWeiboAuth = new WeiboAuth(mContext, CONSUMER_KEY, "https://mobile.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The cast throws ClassCastException unless the constructor was given an Activity; this
        // line runs only when the client is installed.
        mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);

        mAccessToken = ShareUtils.AccessTokenKeeper.readAccessToken(mContext);
    }

    public boolean isInstalled() {
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * 微博认证
     */
    @Override
    public void auth() {
        // Rereads storage so that a token saved since construction prevents a second authorization
        // prompt.
        mAccessToken = ShareUtils.AccessTokenKeeper.readAccessToken(mContext);
        // mSsoHandler is only created when the Weibo client is installed
        if ((mAccessToken == null || !mAccessToken.isSessionValid()) && mSsoHandler != null) {
            mSsoHandler.authorize(new AuthListener());
        }
    }

    public boolean hasAuthed() {
        // Refreshes mAccessToken from storage on every call and returns true only for a non-null
        // token whose session is still valid.
        mAccessToken = ShareUtils.AccessTokenKeeper.readAccessToken(mContext);
        return (mAccessToken != null && mAccessToken.isSessionValid());
    }

    private void showNotAuthed() {
        Toast.makeText(mContext, "请先授权!", Toast.LENGTH_SHORT).show();
        // auth rereads the token and starts SSO only when it is still invalid and an SSO handler
        // exists; otherwise the toast is all that happens.
        auth();
    }

    /**
     * 分享文本
     *
     * @param text 文本
     */
    @Override
    public void shareText(String text) {
        // With a valid token but no installed client, nothing is sent and no message is shown;
        // without a valid token the user is prompted and authorization starts instead of sharing.
        if (hasAuthed()) {
            if (mWeiboShareAPI.isWeiboAppInstalled()) {
                TextObject textObj = new TextObject();
                textObj.text = text;
                WeiboMultiMessage msg = new WeiboMultiMessage();
                msg.textObject = textObj;
                sendReq(msg, "text");
            }
        } else {
            showNotAuthed();
        }
    }

    /**
     * 分享图片
     *
     * @param image 图片
     */
    @Override
    public void shareImage(Bitmap image) {
        if (hasAuthed()) {
            if (mWeiboShareAPI.isWeiboAppInstalled()) {
                ImageObject imgObj = new ImageObject();
                imgObj.setImageObject(image);
                WeiboMultiMessage msg = new WeiboMultiMessage();
                msg.imageObject = imgObj;
                sendReq(msg, "image");
            }
        } else {
            showNotAuthed();
        }
    }

    /**
     * 分享URL
     *
     * @param url URL
     */
    @Override
    public void shareUrl(String url) {
        if (hasAuthed()) {
            if (mWeiboShareAPI.isWeiboAppInstalled()) {
                TextObject textObj = new TextObject();
                // The URL goes out as plain text in a TextObject, the same path as shareText; only
                // the transaction label differs.
                textObj.text = url;
                WeiboMultiMessage msg = new WeiboMultiMessage();
                msg.textObject = textObj;
                sendReq(msg, "url");
            }
        } else {
            showNotAuthed();
        }
    }

    /**
     * 分享媒体
     *
     * @param weiboMessage 内容
     * @param actionType   分享的类型
     */
    private void sendReq(WeiboMultiMessage weiboMessage, String actionType) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // ShareUtils builds the transaction id from the action type, so each request is labelled
        // text, image or url.
        request.transaction = ShareUtils.getTransaction(actionType);
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(request);
    }

    public void authCallback(int requestCode, int resultCode, Intent data) {
        // Without an installed client at construction there is no handler, and the result is
        // dropped.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Log.d(TAG, "auth onComplete");
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is persisted; an invalid one still replaces mAccessToken in
            // memory, but hasAuthed rereads storage, so share calls do not act on it.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                ShareUtils.AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
            } else {
                // When the response carries an authorization code but no valid token, the code is
                // appended to the failure message.
                String code = values.getString("code");
                // 授权失败
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message += "\nObtained the code: " + code;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The error is printed, shown to the user and passed to the listener.
            e.printStackTrace();
            Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
            if (mWeiboRequestListener != null) {
                mWeiboRequestListener.onWeiboException(e);
            }
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * 上传网络请求接口的回调
     */
    public interface WeiboRequestListener {
        /**
         * @param response 请求结果
         */
        void onComplete(String response);

        void onWeiboException(WeiboException e);
    }

}
