/*
 * Callbacks for web logon and URL requests; LogonUniAuthTask delivers onLogonOK with parsed maps
 * or onLogonFailed(null).
 */
package com.icbc.im.ui.activity.logon;

import com.icbc.im.datastruct.ValuePackage;
import com.icbc.pojo.HttpRespEntity;

import java.util.HashMap;

public interface OnLogonWapCallBack {

    void onLogonOK(HttpRespEntity result);
    void onGetUrlOK(HashMap result);
    void onLogonFailed(ValuePackage result);
    void onGetUrlFailed(HashMap result);
}
