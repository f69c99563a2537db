package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

/**
 * Reports, per module, whether its config was read.
 */
public interface CallbackGetConfigInfo {

    void onSuccessModuleConfig(GspEnvironment.GspModuleId module);

    void onFailureModuleConfig(GspEnvironment.GspModuleId module, GspErrorCode errorCode, String message);
}
