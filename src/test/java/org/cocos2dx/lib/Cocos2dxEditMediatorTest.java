package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.misarel.xiawang.uc.GameTestSupport;
import com.misarel.xiawang.uc.YanhuangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The text input overlay as the game opens it over YanhuangActivity: send, keys, copy and paste menu. */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxEditMediatorTest {

    private YanhuangActivity activity;
    private Cocos2dxEditMediator mediator;
    private View overlay;

    /** Starts the game and opens the keyboard the way the game does. */
    private void openKeyboardInGame() throws Exception {
        activity = GameTestSupport.startGame(new Intent()).get();
        mediator = activity.findViewById(R.id.editMediator);
        overlay = (View) mediator.getParent();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        Cocos2dxGLSurfaceView.openIMEKeyboard();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(mediator.hasFocus());
    }

    @Test
    public void sendReplacesSurfaceTextWithEditTextThenTypedTextAndClosesOverlay() throws Exception {
        openKeyboardInGame();
        Cocos2dxGLSurfaceView surfaceView = activity.getGLSurfaceView();
        surfaceView.insertText("old text");
        activity.getEditText().setText("x");

        mediator.onCreateInputConnection(new EditorInfo()).commitText("abc", 1);
        activity.findViewById(R.id.sendButton).performClick();

        assertEquals("xabc", surfaceView.getContentText());
        assertEquals("", mediator.getText().toString());
        assertEquals("", activity.getEditText().getText().toString());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertTrue(surfaceView.hasFocus());
    }

    @Test
    public void backAndVolumeKeysCloseOverlayWhileOtherKeysType() throws Exception {
        openKeyboardInGame();
        pressKey(KeyEvent.KEYCODE_A);
        assertEquals("a", mediator.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        for (int keyCode : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            Cocos2dxGLSurfaceView.openIMEKeyboard();
            pressKey(keyCode);
            String key = "key code " + keyCode;
            assertEquals(key, View.INVISIBLE, overlay.getVisibility());
            assertTrue(key, activity.getGLSurfaceView().hasFocus());
        }
        // The mediator takes the back key, so it does not also close the game.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void longPressMenuCopiesTextAndPastesClipboardAtCursor() throws Exception {
        openKeyboardInGame();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        mediator.setText("abcd");
        mediator.setSelection(2);

        chooseFromLongPressMenu(R.string.copy);
        assertEquals("abcd", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("test", "xy"));
        chooseFromLongPressMenu(R.string.paste);
        assertEquals("abxycd", mediator.getText().toString());
        assertEquals(4, mediator.getSelectionEnd());
    }

    private void pressKey(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Long-presses the mediator, checks the menu title and clicks the item with the given label. */
    private void chooseFromLongPressMenu(int labelId) {
        assertTrue(mediator.performLongClick());
        AlertDialog menuDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.optionTitle), shadowOf(menuDialog).getTitle().toString());
        ListView items = menuDialog.getListView();
        for (int position = 0; position < items.getCount(); position++) {
            MenuItem item = (MenuItem) items.getAdapter().getItem(position);
            if (activity.getString(labelId).equals(item.getTitle().toString())) {
                items.performItemClick(null, position, item.getItemId());
                assertFalse(menuDialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no menu item " + activity.getString(labelId));
    }
}
