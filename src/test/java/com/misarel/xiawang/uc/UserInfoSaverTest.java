package com.misarel.xiawang.uc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account storage the game reaches over JNI. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoSaverTest {

    @Test
    public void accountValuesAreKeptAndANullStringIsRefused() throws Exception {
        YanhuangActivity activity = GameTestSupport.startGame(new Intent()).get();
        UserInfoSaver saver = new UserInfoSaver();
        assertEquals("true", saver.getNewUserFlag());
        assertEquals("", saver.getString("name"));
        assertEquals(-1, saver.getInteger("level"));

        saver.setNewUserFlag();
        saver.setString("name", "hero");
        saver.setString("name", null);
        saver.setInteger("level", 12);

        SharedPreferences account = activity.getSharedPreferences("Account", 0);
        assertEquals("false", account.getString("newUser", null));
        assertEquals("hero", account.getString("name", null));
        assertEquals(12, account.getInt("level", 0));
        assertEquals("false/hero/12", saver.getNewUserFlag() + "/" + saver.getString("name") + "/" + saver.getInteger("level"));
    }
}
