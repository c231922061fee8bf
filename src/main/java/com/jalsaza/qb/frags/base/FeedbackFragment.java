/*
 * Base for question screens: onCreate caches the application and its preferences, and between
 * onAttach and onDetach the activity is kept as a PageView host. One feedback dialog is reused
 * across questions, so repeated feedback requests reset it rather than building another.
 */
package com.jalsaza.qb.frags.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.callback.PageView;
import com.jalsaza.util.AppPreferences;
import com.jalsaza.widget.dialog.FeedBackDialog;

import java.lang.reflect.Field;

public class FeedbackFragment extends BaseFragment {
    public PageView host;
    public QBApplication app;
    public AppPreferences component;
    private FeedBackDialog feedBackDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = QBApplication.getInstance();
        component = app.getPreferences();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no activity reference; host is valid only
        // between onAttach and onDetach.
        host = null;
        try {
            // Drop the support library's child fragment manager so it is recreated on the next attach
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field becomes an unchecked exception, so detach fails
            // loudly instead of silently keeping the old manager.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement PageView.
        host = (PageView) activity;
    }

    /**
     * The first call builds the dialog from getActivity(), so it must run while attached; later
     * calls reset that dialog for the new question: new id, empty text input, every option
     * unchecked, list redrawn.
     */
    public final void showFeedback(String questionNumber) {
        if (feedBackDialog == null) {
            feedBackDialog = new FeedBackDialog(getActivity(), questionNumber);
        } else {
            feedBackDialog.questionId = questionNumber;
            feedBackDialog.contentInput.setText("");
            for (int i = 0; i < feedBackDialog.optionChecked.length; i++) {
                feedBackDialog.optionChecked[i] = false;
            }
            feedBackDialog.adapter.notifyDataSetChanged();
        }
        feedBackDialog.show();
    }
}
