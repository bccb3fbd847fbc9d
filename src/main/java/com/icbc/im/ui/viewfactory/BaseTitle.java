/*
 * Base class for title views; changeSkin sets the panel background from the theme's title-style
 * table.
 */
package com.icbc.im.ui.viewfactory;

import android.view.View;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_ArrayData;

public abstract class BaseTitle {
    protected View titlePanel = null;

    /**
     * 更换皮肤
     *
     */
    public void changeSkin() {
        // Does nothing until a subclass sets titlePanel; column 0 of the selected row is used.
        if (titlePanel != null) {
            //取得当前的title样式
            int titleStyle = Constant_ArrayData.TOP_STYLE_ARR[IMApp.getInstance()
                    .getSettingManager().mThemeSetting.mTitleStyleIndex][0];
            titlePanel.setBackgroundResource(titleStyle);
        }

    }

}
