// Stand-in for the secure-keyboard SDK's password field com.safeview.safeEditText (no registry serves it).
// There is no secure keyboard here: opening it reports plain input mode (downLayout(0)) to the
// transferInterface, so the app reads the typed text with getText() as from a plain EditText.
package com.safeview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.utils.NewTransferInterface;
import com.utils.transferInterface;

public class safeEditText extends EditText {

    private transferInterface mInterface;

    public safeEditText(Context context) {
        super(context);
    }

    public safeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initMe(boolean a, boolean b, String key) {
    }

    public void setUIType(int type) {
    }

    public void setIsOrdered(boolean ordered) {
    }

    public void setTextMaxLen(int max) {
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
    }

    public void setInterface(transferInterface i) {
        mInterface = i;
    }

    public void setNewInterface(NewTransferInterface i) {
    }

    public void setExitShowText(String exitText, String finishText) {
    }

    public void openKeyBoard() {
        if (mInterface != null) {
            mInterface.downLayout(0);
        }
    }

    /** Nothing is typed on a secure keyboard here, so there is no ciphertext. */
    public String getEncryptStr() {
        return "";
    }
}
