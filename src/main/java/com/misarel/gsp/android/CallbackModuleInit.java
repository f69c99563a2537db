package com.misarel.gsp.android;

import com.misarel.gsp.android.base.GspErrorCode;

/**
 * Reports the outcome of GspEnvironment.init for each module.
 */
public interface CallbackModuleInit<T> {

    void onMoudleComplete(GspEnvironment.GspModuleId module, GspErrorCode code, String message);

    void onAllMoudleComplete(GspErrorCode code, String message);
}
