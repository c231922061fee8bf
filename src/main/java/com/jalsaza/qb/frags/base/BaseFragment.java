/*
 * Base fragment that, once destroyed, hands itself to the reference watcher obtained from
 * QBApplication.
 */
package com.jalsaza.qb.frags.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalsaza.qb.QBApplication;

public class BaseFragment extends Fragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        QBApplication.getRefWatcher((Context) this.getActivity()).watch(this);
    }
}
