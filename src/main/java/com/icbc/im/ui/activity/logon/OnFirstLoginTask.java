/*
 * Copies the bundled IM.zip asset into the emoticon package directory so a first login has the
 * built-in emoticons. Any file already at that path is deleted first, so the asset copy always
 * replaces it. An IOException from opening the asset or from copying is printed and swallowed, so
 * callers get no sign of failure.
 */
package com.icbc.im.ui.activity.logon;

import android.content.Context;
import android.content.res.AssetManager;

import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.setting.UserSetting;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OnFirstLoginTask {

    public static void innerEmotionPkg(Context context) {
        UserEnvCreator.getInstance();
        UserSetting mUserSetting = IMApp.getInstance().getSettingManager().mUserSetting;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open("IM.zip");
            String path = UserEnvCreator.ABS_EMOTICONPKG_PATH + "IM.zip";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            FileUtils.copyFile(is, path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
