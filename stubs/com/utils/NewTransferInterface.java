// Stand-in for the secure-keyboard SDK's key callback interface com.utils.NewTransferInterface (no registry serves it).
package com.utils;

public interface NewTransferInterface {

    void finishDown();

    void ExitDown();

    void CapsLockDown(int cRuleId);

    void AnimSetDown(int cRuleId);

    void ChangeModeDown(int cRuleId);
}
