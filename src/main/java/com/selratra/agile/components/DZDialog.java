/*
 * Base DialogFragment for the library's dialogs. It applies a shared style when created and offers
 * empty hooks that subclasses override to supply and refresh their parameters. show sets two
 * private dismissal flags by reflection, then removes and re-adds the fragment in one transaction.
 * That transaction is committed allowing state loss, so showing does not throw after the host's
 * state is saved.
 */
package com.selratra.agile.components;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.selratra.agile.R;

import java.lang.reflect.Field;

public class DZDialog extends DialogFragment {

    /**
     * 提示框按钮的位置
     */
    public enum Position {
        LEFT, CENTER, RIGHT
    }

    /**
     * 提示框按钮的回调事件
     */
    public interface PromptBtnCallback {
        void onClick(DZDialog dialog, View view, Position position, int anInt);
    }

    /**
     * Default hook with no parameters. Subclasses that carry parameters return them here.
     */
    public DZBaseDialogParams getBaseDialogParams() {
        return null;
    }

    /**
     * Empty by default. Subclasses override it to redraw from new parameters.
     */
    public void onRefreshData(DZBaseDialogParams params) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog_base_style);
    }

    @Override
    public void show(FragmentManager manager, String fragmentTag) {
        try {
            // The fields are looked up on the direct superclass of the runtime class. A missing
            // field or denied access is only printed, and the show goes ahead anyway.
            Field fdmDismissed = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field fmShownByMe = getClass().getSuperclass().getDeclaredField("mShownByMe");
            fdmDismissed.setAccessible(true);
            fmShownByMe.setAccessible(true);
            fdmDismissed.setBoolean(this, false);
            fmShownByMe.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Removing first lets an instance already held by the manager be added again under the
        // tag. commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState.
        manager.beginTransaction().remove(this).add(this, fragmentTag).commitAllowingStateLoss();
    }
}
