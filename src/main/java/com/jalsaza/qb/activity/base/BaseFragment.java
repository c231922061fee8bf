/*
 * Base fragment that, on creation, takes the application singleton and its preferences helper, and
 * keeps its host activity as a FragementInterface while attached. Subclasses reach the host
 * through mFragementIntref.
 */
package com.jalsaza.qb.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalsaza.util.AppPreferences;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.interf.FragementInterface;

public class BaseFragment extends Fragment {
    protected FragementInterface mFragementIntref;
    protected QBApplication mApplication;
    protected AppPreferences mSpUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = QBApplication.getInstance();
        mSpUtil = mApplication.getSpUtil();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached activity; it is null after
        // detach.
        mFragementIntref=null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement FragementInterface makes this cast throw
        // ClassCastException.
        mFragementIntref = (FragementInterface) activity;
    }
}
