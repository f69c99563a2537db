/*
 * An EditText that gathers typed text for a GL surface view and hands it over when the input is
 * done. setSurfaceView must be called first, because onKeyDown and sendString use the surface
 * view, the second edit text and the container view without null checks. sendString passes the
 * text on, hides the keyboard and the container, and gives focus back to the surface view. Back
 * and volume keys hide the container in the same way.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Cocos2dxEditMediator extends EditText {// An extended class of EditText
	// ===========================================================
	// Fields
	// ===========================================================
	
	private Cocos2dxEditText mCocos2dxEditText; // Declare a instance of corresponding EditText.
	private Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView; // Declare a instance of corresponding Cocos2dxGLSurfaceView.
	private Activity context; // Declare a instance of corresponding Activity.
	private View view;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditMediator(final Context pContext) {
		super(pContext);
		// The Context must be an Activity, or this cast throws ClassCastException; the Activity is
		// later used to get the input method service.
		context = (Activity) pContext;
	}

	public Cocos2dxEditMediator(final Context pContext, final AttributeSet pAttrs, final int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		context = (Activity) pContext;
	}

	public Cocos2dxEditMediator(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		context = (Activity) pContext;		
	}
	
	
	public void setSurfaceView(Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView, Cocos2dxEditText pCocos2dxEditText,View view) {
		setImeOptions(EditorInfo.IME_ACTION_DONE); // Set properties of on screen keys.
		// OR-ing onto getImeOptions() keeps the DONE action set on the line above and adds the
		// no-extract flag.
		setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.mCocos2dxGLSurfaceView = pCocos2dxGLSurfaceView;
		this.view = view;
		this.mCocos2dxEditText = pCocos2dxEditText;
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		
		super.onKeyDown(pKeyCode, pKeyEvent);
		
		// Back and both volume keys close the editing overlay and return focus to the game
		// surface; other keys only get the default EditText handling.
		if (pKeyCode == KeyEvent.KEYCODE_BACK || pKeyCode == KeyEvent.KEYCODE_VOLUME_UP || pKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			view.setVisibility(View.INVISIBLE);
			mCocos2dxGLSurfaceView.requestFocus();
		}
		
		// Every key is reported as handled, whatever super.onKeyDown returned.
		return true;
		
	}

	public boolean sendString() {
		
		Editable str = mCocos2dxEditText.getText();
		System.out.println(this.getText());
		System.out.println(str.toString());
		// The result is the second field's text followed by this field's text, for example "ab"
		// then "cd" gives "abcd".
		str.append(this.getText().toString());
		
		this.setText("");
		mCocos2dxEditText.setText("");
		
		// deleteBackward is called once for each character that getContentText reports, before the
		// combined string is inserted.
		for (int i = mCocos2dxGLSurfaceView.getContentText().length(); i > 0 ; i--) {
			mCocos2dxGLSurfaceView.deleteBackward();
		}          
		
		mCocos2dxGLSurfaceView.insertText(str.toString());
		
		//close keyboard
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCocos2dxEditText.getWindowToken(), 0);
		
		view.setVisibility(View.INVISIBLE);
		mCocos2dxGLSurfaceView.requestFocus();
		
		return true;
	}
	
	
	@Override 
	protected void onCreateContextMenu(ContextMenu menu) {
		menu.setHeaderTitle(R.string.optionTitle);
		final Cocos2dxEditMediator mediator = this;
		menu.add(0, 1, 0, R.string.copy).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ClipboardManager  clip=(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copy puts the whole field text on the clipboard, not just the selection.
				String currentText = mediator.getText().toString(); 
				clip.setText(currentText);
                return false;
			}
		});
		
		menu.add(0, 2, 0, R.string.paste).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item){
				ClipboardManager  clip=(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				StringBuffer currentText = new StringBuffer(mediator.getText().toString()); 
				
				if(clip.hasText()){
					String clipBoardText = clip.getText().toString();
					int selectionPos = mediator.getSelectionEnd();
					// The clip is inserted at the selection end, for example "abc" with end 1 and
					// clip "XY" gives "aXYbc", and the cursor moves to 3.
					currentText.insert(selectionPos,clipBoardText);
					mediator.setText(currentText);
					mediator.setSelection(selectionPos+clipBoardText.length());
				}
				return false;
			}
		});
	}
}
