/*
 * Shows one reused edit dialog and tracks the keyboard height. The dialog and its EditText are
 * built together on the first ShowEditDialog and kept after dismissal, so each show restyles them
 * from scratch. Every public mutator posts its work with runOnUiThread, so callers may use any
 * thread. keyboardHeight is written on the UI thread by the layout listener and by HideEditDialog,
 * and GetKeyboardHeight returns the field directly on the caller's thread. SetEditText before the
 * first show does nothing, since no EditText exists yet.
 */
package com.taltarex.h5.view;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taltarex.h5.YLActivity;

/**
 * Native views laid over the web container: the edit box with the soft keyboard, and the
 * keyboard's height.
 */
public class ViewManager {
    /**
     * Supplies the UI thread and the context for the dialog and its EditText.
     */
    private final YLActivity activity;
    /**
     * Null until the first show; it is dismissed, never discarded, afterwards.
     */
    private Dialog editDialog;
    private EditText editText;
    /**
     * In pixels; 0 while hidden.
     */
    private int keyboardHeight;

    public ViewManager(YLActivity activity) {
        this.activity = activity;
    }

    public void ShowEditDialog(final String text, final UnityEditTextStyle editTextStyle) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null style falls back to the defaults of UnityEditTextStyle.
                UnityEditTextStyle style = editTextStyle != null ? editTextStyle : new UnityEditTextStyle();
                if (editDialog == null) {
                    CreateEditDialog();
                }
                editText.setHint(style.hint);
                editText.setTextColor(style.textColor);
                editText.setBackgroundColor(style.backgroundColor);
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
                // The filter list is always replaced because the box is reused: a maxLength of 0
                // or less clears an earlier limit, while e.g. 20 sets a length filter of 20.
                editText.setFilters(style.maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(style.maxLength)} : new InputFilter[0]);
                // E.g. TYPE_CLASS_TEXT with multiLine becomes TYPE_CLASS_TEXT |
                // TYPE_TEXT_FLAG_MULTI_LINE.
                editText.setInputType(style.multiLine ? style.inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE : style.inputType);
                editText.setText(text == null ? "" : text);
                // Puts the caret after the last character.
                editText.setSelection(editText.getText().length());
                editDialog.show();
                // Focus is taken after show, once the dialog window exists for the keyboard to
                // attach to.
                editText.requestFocus();
            }
        });
    }

    public void SetEditText(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the first show there is no EditText, so the text is ignored.
                if (editText == null) {
                    return;
                }
                editText.setText(text == null ? "" : text);
                editText.setSelection(editText.getText().length());
            }
        });
    }

    public void HideEditDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (editDialog != null && editDialog.isShowing()) {
                    editDialog.dismiss();
                }
                // Reset at once rather than waiting for the layout listener to see the keyboard
                // close.
                keyboardHeight = 0;
            }
        });
    }

    /**
     * Height in pixels of the soft keyboard over the edit box, 0 while it is hidden.
     */
    public int GetKeyboardHeight() {
        return keyboardHeight;
    }

    // A dialog along the bottom of the screen holding one EditText; the keyboard opens with it
    // and the done key closes it.
    private void CreateEditDialog() {
        // Translucent with no title bar, so only the edit box shows over the web content.
        editDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        editText = new EditText(activity);
        // NO_EXTRACT_UI keeps the keyboard from replacing the screen with its own full-screen
        // editor, e.g. in landscape.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    HideEditDialog();
                    return true;
                }
                return false;
            }
        });
        editDialog.setContentView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = editDialog.getWindow();
        // Color 0 is fully transparent, leaving no window background around the box.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // ADJUST_RESIZE shrinks the dialog window above the keyboard, so the visible frame read
        // below reflects the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final View root = window.getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getResources().getDisplayMetrics().heightPixels;
                // E.g. screen height 2340 and visible bottom 1500 give 840; with the keyboard
                // hidden the bottom is near the screen height and max clamps any negative
                // difference to 0.
                keyboardHeight = Math.max(0, screenHeight - visible.bottom);
            }
        });
    }
}
