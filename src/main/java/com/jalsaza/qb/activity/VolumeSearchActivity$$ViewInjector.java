/*
 * Connects the eight @InjectView fields of VolumeSearchActivity to views in an inflated layout for
 * ButterKnife. inject looks up each resource id in the source and casts the view to the field's
 * type; reset sets the same eight fields back to null. Each line pairs a resource id with a
 * description string that is used only in error messages.
 */
package com.jalsaza.qb.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;
import com.jalsaza.widget.xlist.XListView;

public class VolumeSearchActivity$$ViewInjector<T extends VolumeSearchActivity> implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from source, and castView fails when the
        // view is not of the field's class. Both put the description in the error, for example
        // "field 'mBack'" for R.id.bar_back.
        target.mBack = (Button) finder.castView((View) finder.findRequiredView(source, R.id.bar_back, "field 'mBack'"), R.id.bar_back, "field 'mBack'");
        target.mEditText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.volume_search_edit, "field 'mEditText'"), R.id.volume_search_edit, "field 'mEditText'");
        target.mClearBtn = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.volume_search_clear, "field 'mClearBtn'"), R.id.volume_search_clear, "field 'mClearBtn'");
        target.mSearch = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.bar_search, "field 'mSearch'"), R.id.bar_search, "field 'mSearch'");
        target.mListView = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.volume_search_list_view, "field 'mListView'"), R.id.volume_search_list_view, "field 'mListView'");
        target.mEmptyView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
        target.mNoDataView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_data_view, "field 'mNoDataView'"), R.id.no_data_view, "field 'mNoDataView'");
        target.mLoadingView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.CurrentLoading, "field 'mLoadingView'"), R.id.CurrentLoading, "field 'mLoadingView'");
    }

    @Override
    public void reset(T target) {
        // Clearing every field means that after reset the activity holds none of these views.
        target.mBack = null;
        target.mEditText = null;
        target.mClearBtn = null;
        target.mSearch = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mNoDataView = null;
        target.mLoadingView = null;
    }
}
