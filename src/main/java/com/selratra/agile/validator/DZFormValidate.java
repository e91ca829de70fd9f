/*
 * Collects EditText checks in the order they are added, and isValidate runs them in that order. It
 * stops at the first failing field, shows that check's message as the field's error, and focuses
 * the field. Every check fails on empty text. The alphanumeric check also fails unless the whole
 * text matches its pattern.
 */
package com.selratra.agile.validator;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 【说明】表单校验：按添加顺序检查输入框，第一个不通过的显示提示并获得焦点
 */
public class DZFormValidate {
    /**
     * Needed only to turn each check's message resource id into text.
     */
    private final Context context;
    private final List<Validator> validators = new ArrayList<>();

    public DZFormValidate(Context context) {
        this.context = context;
    }

    public void addNotEmptyValidator(EditText edit, int messageId) {
        validators.add(new Validator(edit, messageId, null));
    }

    /**
     * 只允许字母和数字
     */
    public void addAlnumValidator(EditText edit, int messageId) {
        validators.add(new Validator(edit, messageId, "[A-Za-z0-9]+"));
    }

    public boolean isValidate() {
        for (Validator validator : validators) {
            String text = validator.edit.getText().toString();
            // String.matches needs the whole string to fit, so "abc_123" fails the alphanumeric
            // check. A null pattern means only emptiness is checked.
            if (TextUtils.isEmpty(text) || (validator.pattern != null && !text.matches(validator.pattern))) {
                validator.edit.setError(context.getString(validator.messageId));
                validator.edit.requestFocus();
                return false;
            }
        }
        // Also the result when no checks were added.
        return true;
    }

    private static class Validator {
        final EditText edit;
        final int messageId;
        final String pattern;

        Validator(EditText edit, int messageId, String pattern) {
            this.edit = edit;
            this.messageId = messageId;
            this.pattern = pattern;
        }
    }
}
