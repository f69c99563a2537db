/*
 * Stand-in for the Cocos2d-x engine's Java activity (the engine ships with the game, not with
 * this repository): it lays out the game surface and the engine's edit text, and joins the
 * hidden text input overlay (R.layout.editlayout) to them through Cocos2dxEditMediator.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private Cocos2dxEditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frame = new FrameLayout(this);
        ViewGroup.LayoutParams fill = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mEditText = new Cocos2dxEditText(this);
        frame.addView(mEditText, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        frame.addView(mGLSurfaceView, fill);

        // The overlay is hidden until the game opens the keyboard.
        View overlay = LayoutInflater.from(this).inflate(R.layout.editlayout, frame, false);
        overlay.setVisibility(View.INVISIBLE);
        frame.addView(overlay);

        setContentView(frame);

        final Cocos2dxEditMediator mediator = (Cocos2dxEditMediator) overlay.findViewById(R.id.editMediator);
        mediator.setSurfaceView(mGLSurfaceView, mEditText, overlay);
        overlay.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediator.sendString();
            }
        });
        mGLSurfaceView.setEditOverlay(overlay, mediator);
        mGLSurfaceView.requestFocus();
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public Cocos2dxEditText getEditText() {
        return mEditText;
    }
}
