package com.misarel.gsp.android;

import android.content.Context;

import com.misarel.gsp.android.exception.GspException;

/**
 * A GSP module named in the manifest under GspModuleLoader. Its class must also have a public
 * static getInstance().
 */
public interface GspModule {

    /** Called once its config has arrived. */
    void init(Context context) throws GspException;

    /** Called for every new game user id. */
    void setGameUserId(String gameUserId) throws GspException;
}
