package com.misarel.gsp.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: its manifest entry only carries the module meta-data
 * (key = GspModuleId name, value = module class).
 */
public class GspModuleLoader extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
