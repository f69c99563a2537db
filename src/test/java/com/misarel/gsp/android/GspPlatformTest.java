/*
 * Tests GSP start-up. GspEnvironment.init loads the modules named in GspModuleLoader's manifest
 * metadata and reports each one through CallbackModuleInit.onMoudleComplete. RecordingCallback
 * stores those reports per module in concurrent maps, and tests poll them with waitFor where
 * reports come later. The tests check per-module codes, config read from assets or from the
 * server, the game user id reaching the modules, push-click record 89, and the server-address
 * rules. Several tests change process-wide state (the running server, the remote-config flag,
 * manifest metadata, the init node) and restore it in finally so later tests see the default
 * setup.
 */
package com.misarel.gsp.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.misarel.gsp.android.GspEnvironment.GspModuleId;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.xiawang.uc.ExampleConstant;
import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.GspBridge;

import gspserver.GspServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GSP platform: module init and config, game user id, push-click record, server address. */
@RunWith(RobolectricTestRunner.class)
public class GspPlatformTest {

    @Test
    public void initReportsManifestModulesSuccessAndUnloadedConfiguredModuleError() throws Exception {
        // Exactly four modules report here: three succeed, and NOTIFICATION, which is configured
        // but not loaded, reports MODULE_ERROR.
        Map<GspModuleId, GspErrorCode> reports = initGsp(GameTestSupport.startGame(new Intent()).get());
        GameTestSupport.waitFor(() -> reports.size() == 4);
        assertEquals(GspErrorCode.SUCCESS, reports.get(GspModuleId.PAYMENT));
        assertEquals(GspErrorCode.SUCCESS, reports.get(GspModuleId.DC));
        assertEquals(GspErrorCode.SUCCESS, reports.get(GspModuleId.CUSTOMERSUPPORT));
        assertEquals(GspErrorCode.MODULE_ERROR, reports.get(GspModuleId.NOTIFICATION));
    }

    @Test
    public void moduleWhoseInitThrowsIsReportedAsModuleError() throws Exception {
        Activity activity = GameTestSupport.startGame(new Intent()).get();
        // The test relies on this bundle being the one the loader reads on its next init. That is
        // why the entry added below takes effect and must be removed again in finally.
        Bundle modules = activity.getPackageManager().getServiceInfo(
                new ComponentName(activity, GspModuleLoader.class), PackageManager.GET_META_DATA).metaData;
        // The module is named by class; its init throws, and the text of that GspException is
        // expected to come back as the callback message.
        modules.putString("NOTIFICATION", FailingModule.class.getName());
        try {
            RecordingCallback callback = new RecordingCallback();
            GspEnvironment.getInstance().init(activity, ExampleConstant.GSP_APP_ID,
                    ExampleConstant.GSP_SECRET_KEY, ExampleConstant.configServerNode, callback);
            GameTestSupport.waitFor(() -> callback.messages.size() == 4);
            assertEquals(GspErrorCode.MODULE_ERROR, callback.reports.get(GspModuleId.NOTIFICATION));
            assertTrue(callback.messages.get(GspModuleId.NOTIFICATION).contains("no notification service"));
        } finally {
            modules.remove("NOTIFICATION");
        }
    }

    @Test
    public void configComesFromAssetsWhenRemoteIsOffElseUnreachableServerGivesNetError() throws Exception {
        Activity activity = GameTestSupport.startGame(new Intent()).get();
        // With the server down, the only way init can succeed is by reading config from the
        // bundled assets.
        GspServer.stop();
        try {
            GspEnvironment.setReadRemoteJsonConfigInfo(false);
            Map<GspModuleId, GspErrorCode> local = initGsp(activity);
            // There is no waitFor here: on the local-config path all four reports are already in
            // the map when init returns.
            assertEquals(4, local.size());
            assertEquals(GspErrorCode.SUCCESS, local.get(GspModuleId.DC));
            assertEquals(GspErrorCode.MODULE_ERROR, local.get(GspModuleId.NOTIFICATION));

            GspEnvironment.setReadRemoteJsonConfigInfo(true);
            Map<GspModuleId, GspErrorCode> remote = initGsp(activity);
            // With remote config on and the server down, every GspModuleId, not only the four
            // loaded modules, reports NET_ERROR. So the wait is for values().length reports.
            GameTestSupport.waitFor(() -> remote.size() == GspModuleId.values().length);
            for (GspErrorCode code : remote.values()) {
                assertEquals(GspErrorCode.NET_ERROR, code);
            }
        } finally {
            GspEnvironment.setReadRemoteJsonConfigInfo(true);
            GspServer.start();
        }
    }

    @Test
    public void gameUserIdReachesMetaHiveAndModulesAndNullIsSkipped() throws Exception {
        Activity activity = GameTestSupport.startGame(new Intent()).get();
        GspBridge.setGameUserIdForGSP("u1");
        // A null id is skipped, so the earlier "u1" stays stored, as the next assertion checks.
        GspBridge.setGameUserIdForGSP(null);
        assertEquals("u1", GspMetaHive.getInstance().getGameUserId());
        // Sending the push-click record directly shows that the stored id reached the DC module,
        // which sends it as user_id.
        GspDcAgent.dcOnclickNotification_89(activity, "task-1");
        assertEquals("u1", awaitOnlyRequest("/dc").params.get("user_id"));
    }

    @Test
    public void startFromPushSendsRecord89WithTaskId() throws Exception {
        // Launching with msg and id extras is treated as opening from a push, so the start itself
        // sends record 89 with the id as task_id.
        GameTestSupport.startGame(new Intent().putExtra("msg", "hello").putExtra("id", "task-7"));
        GspServer.Request record = awaitOnlyRequest("/dc");
        assertEquals("89", record.params.get("_ac_type"));
        assertEquals("task-7", record.params.get("task_id"));
    }

    @Test
    public void serverAddressFollowsNodeAndIsRefusedBeforeInit() throws Exception {
        Activity activity = GameTestSupport.startGame(new Intent()).get();
        try {
            for (GspEnvironment.ServerNode node : GspEnvironment.ServerNode.values()) {
                GspEnvironment.getInstance().init(activity, ExampleConstant.GSP_APP_ID,
                        ExampleConstant.GSP_SECRET_KEY, node, new RecordingCallback());
                assertEquals("http://" + node.name().toLowerCase() + ".gsp.example",
                        GspEnvironment.getInstance().getServerAddress());
            }
            // Re-initialising the meta hive with a null app id puts it back in the pre-init state,
            // where getServerAddress must throw GspException.
            GspMetaHive.getInstance().init(activity, null, null); // no app id, as before init
            try {
                GspEnvironment.getInstance().getServerAddress();
                fail("server address given before init");
            } catch (GspException expected) {
            }
        } finally {
            // Running the normal init again restores the configured node and app id for later
            // tests.
            initGsp(activity);
        }
    }

    /** Inits GSP exactly as YanhuangActivity.initGSPSDK does; the map fills as reports arrive. */
    private static Map<GspModuleId, GspErrorCode> initGsp(Activity activity) throws GspException {
        // The callback's map is returned at once and fills as reports arrive, so callers that need
        // every report must wait on its size.
        RecordingCallback callback = new RecordingCallback();
        GspEnvironment.getInstance().init(activity, ExampleConstant.GSP_APP_ID,
                ExampleConstant.GSP_SECRET_KEY, ExampleConstant.configServerNode, callback);
        return callback.reports;
    }

    private static GspServer.Request awaitOnlyRequest(String path) throws Exception {
        GameTestSupport.waitFor(() -> !GspServer.requests(path).isEmpty());
        List<GspServer.Request> requests = GspServer.requests(path);
        // Exactly one request must have arrived on the path. The list is the failure message, so
        // duplicate sends show up in the output.
        assertEquals(requests.toString(), 1, requests.size());
        return requests.get(0);
    }

    /** A module named in the manifest whose init fails. */
    public static class FailingModule implements GspModule {
        public static FailingModule getInstance() {
            return new FailingModule();
        }

        @Override
        public void init(Context context) throws GspException {
            // This message text is what moduleWhoseInitThrowsIsReportedAsModuleError looks for in
            // the callback message.
            throw new GspException("no notification service");
        }

        /**
         * The id is ignored; only the failing init matters for this module.
         */
        @Override
        public void setGameUserId(String gameUserId) {
        }
    }

    private static class RecordingCallback implements CallbackModuleInit<Object> {
        /**
         * Both maps are keyed by module, so size counts distinct modules that have reported.
         * Concurrent maps let tests read them while init is still reporting.
         */
        final Map<GspModuleId, GspErrorCode> reports = new ConcurrentHashMap<GspModuleId, GspErrorCode>();
        final Map<GspModuleId, String> messages = new ConcurrentHashMap<GspModuleId, String>();

        @Override
        public void onMoudleComplete(GspModuleId module, GspErrorCode code, String message) {
            messages.put(module, message);
            reports.put(module, code);
        }

        /**
         * The overall completion report is not recorded; tests count per-module reports instead.
         */
        @Override
        public void onAllMoudleComplete(GspErrorCode code, String message) {
        }
    }
}
