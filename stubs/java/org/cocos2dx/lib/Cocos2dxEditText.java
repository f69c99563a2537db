/*
 * Stand-in for the Cocos2d-x engine's edit text (the engine ships with the game, not with this
 * repository): a plain EditText laid out beside the GL surface view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
