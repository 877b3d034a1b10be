package com.taltarex.h5.view;

import android.graphics.Color;
import android.text.InputType;

/**
 * Style of the native edit box, filled in by the caller (AndroidPlugin.NewEditTextStyle) before
 * ShowEditDialog.
 */
public class UnityEditTextStyle {
    public String hint = "";
    public int textColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public float textSize = 16;       // sp
    public int maxLength = 0;         // 0: no limit
    /**
     * InputType flags; multiLine adds TYPE_TEXT_FLAG_MULTI_LINE to them when the box is shown.
     */
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public boolean multiLine = false;
}
