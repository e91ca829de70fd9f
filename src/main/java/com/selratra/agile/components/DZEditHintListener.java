/*
 * Hides an EditText's hint while the field has focus by storing the hint in the view's tag and
 * restoring it from there when focus is lost. addEditHintListener attaches a separate listener to
 * each given field.
 */
package com.selratra.agile.components;

import android.view.View;
import android.widget.EditText;

public class DZEditHintListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText edit = (EditText) view;
        if (!hasFocus) {
            // Assumes focus was gained earlier, so the tag holds the hint. A null tag here throws,
            // and any other tag value would be shown as the hint.
            edit.setHint(edit.getTag().toString());
        } else {
            // This overwrites whatever tag the field had before.
            edit.setTag(edit.getHint().toString());
            edit.setHint("");
        }
    }

    public static void addEditHintListener(EditText... edits) {
        for (EditText edit : edits) {
            edit.setOnFocusChangeListener(new DZEditHintListener());
        }
    }
}
