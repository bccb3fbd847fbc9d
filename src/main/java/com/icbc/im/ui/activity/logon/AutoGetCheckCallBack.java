/*
 * Callback contract that receives a check code as a string.
 */
package com.icbc.im.ui.activity.logon;

public interface AutoGetCheckCallBack {

    public void onGetCheckOK(final String code);
}
