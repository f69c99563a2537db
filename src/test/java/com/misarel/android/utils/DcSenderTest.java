/*
 * Checks that DcSender's records reach the test server's /dc path with their parameters intact.
 * Each test starts the game with GameTestSupport.startGame before sending, because sends finish
 * asynchronously. Each test then polls with GameTestSupport.waitFor until
 * GspServer.requests("/dc") holds what it needs. That recorded request list is the only state
 * shared between the sender and the assertions.
 */
package com.misarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Build;

import com.misarel.poseidon.MetaInfo;
import com.misarel.xiawang.uc.GameTestSupport;

import gspserver.GspServer;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Data-centre records sent to R.string.DcUrl (the GSP server stand-in's /dc). */
@RunWith(RobolectricTestRunner.class)
public class DcSenderTest {

    @Test
    public void sendReachesTheDataCentreAsAnEncodedQuery() throws Exception {
        GameTestSupport.startGame(new Intent());
        // The value holds a space, an ampersand and an equals sign, so it only comes back whole if
        // it is encoded on the way out. Unencoded, "&c=d" would split off as a separate key and
        // the map comparison below would fail.
        DcSender.send("7", "user 1", Map.of("name", "a b&c=d"));

        GameTestSupport.waitFor(() -> !GspServer.requests("/dc").isEmpty());
        // Besides the caller's map, send adds _user_id, _uniq_key and _ac_type. The whole map is
        // compared, so any extra or missing parameter fails the test.
        assertEquals(Map.of("_user_id", "user 1", "_uniq_key", "xiawang_uc", "_ac_type", "7", "name", "a b&c=d"),
                GspServer.requests("/dc").get(0).params);
    }

    @Test
    public void installInfoCarriesTheDeviceAndReferrerButNoUserId() throws Exception {
        GameTestSupport.startGame(new Intent());
        DcSender.sendInstallInfo("organic", "ref:1");
        // A null referrer still produces a record; the second request must only lack the reference
        // key.
        DcSender.sendInstallInfo("organic", null);

        GameTestSupport.waitFor(() -> GspServer.requests("/dc").size() == 2);
        Map<String, String> params = GspServer.requests("/dc").get(0).params;
        assertFalse(params.containsKey("_user_id"));
        assertEquals(List.of("11", "organic", MetaInfo.getInstallKey(), "ref:1", Locale.getDefault().toString(), Build.MODEL),
                List.of(params.get("_ac_type"), params.get("category"), params.get("install_key"), params.get("reference"),
                        params.get("lang"), params.get("clienttype")));
        assertFalse(GspServer.requests("/dc").get(1).params.containsKey("reference"));
    }

    @Test
    public void aFailedRecordIsSentAgainOnceTheServerIsBack() throws Exception {
        GameTestSupport.startGame(new Intent());
        // Stopping the server before the send forces the first attempt to fail, and that failure
        // is logged under the tag DcSender with the record's content.
        GspServer.stop();
        try {
            DcSender.send("9", null, Map.of("retry", "DcSenderTest"));
            GameTestSupport.waitFor(() -> ShadowLog.getLogsForTag("DcSender").stream()
                    .anyMatch(item -> item.msg.startsWith("Unable to send") && item.msg.contains("DcSenderTest")));
            // The server restarts only after the failure is logged, so the request that then
            // arrives can only be a resend.
            GspServer.start();
            GameTestSupport.waitFor(() -> !GspServer.requests("/dc").isEmpty());
            assertEquals("DcSenderTest", GspServer.requests("/dc").get(0).params.get("retry"));
        } finally {
            // Restarting in finally keeps the server up for later tests even when a wait above
            // times out.
            GspServer.start();
        }
    }
}
