// Stand-in for the secure-keyboard SDK's callback interface com.utils.transferInterface (no registry serves it).
package com.utils;

public interface transferInterface {

    /** The secure keyboard has opened. */
    void upLayout();

    /** The keyboard has closed; cRuleId 1 = encrypted input, any other value = plain system input. */
    void downLayout(int cRuleId);
}
