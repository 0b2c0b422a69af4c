/*
 * Holds two font file names and a helper that sets a typeface, fetched through FontManager by the
 * given font name, on a view if it is one of the text widgets it checks for.
 */
package com.draledor.android.reactivedirectorychooser.utils;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class Constant {
    public static final String NORMAL_FONT = "OpenSans-CondLight.ttf";
    public static final String BOLD_FONT = "OpenSans-CondBold.ttf";

    /**
     * Passes the application context, not the view's own context, to FontManager; a view that is
     * not a TextView or one of its subclasses is left unchanged.
     */
    public static void setFont(View view, String font) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTypeface(FontManager.get(font, view.getContext().getApplicationContext()));
        }
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTypeface(FontManager.get(font, view.getContext().getApplicationContext()));
        }
        if (view instanceof Button) {
            Button button = (Button) view;
            button.setTypeface(FontManager.get(font, view.getContext().getApplicationContext()));
        }
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.setTypeface(FontManager.get(font, view.getContext().getApplicationContext()));
        }
    }
}
