/*
 * Binds the ten views that KnowledgeTreeActivity declares with @InjectView, looking each one up by
 * resource id in the given source and assigning it straight to the activity's field. inject must
 * run after the activity's layout is set, and reset nulls the same ten fields. Butter Knife's
 * Finder throws when a required view is missing or cannot be cast, and the quoted "field '...'"
 * text names the field in that error.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.jalsaza.qb.R;

/**
 * Typed on T so one injector serves KnowledgeTreeActivity and any subclass of it. The fields it
 * writes must not be private, because they are assigned directly from this same package.
 */
public class KnowledgeTreeActivity$$ViewInjector<T extends KnowledgeTreeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_back, "field 'mBackBtn'");
    target.mBackBtn = finder.castView(view, R.id.bar_back, "field 'mBackBtn'");
    view = finder.findRequiredView(source, R.id.bar_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.bar_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.change_type_group, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.change_type_group, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.type_shiti, "field 'leftRadioBtn'");
    target.leftRadioBtn = finder.castView(view, R.id.type_shiti, "field 'leftRadioBtn'");
    view = finder.findRequiredView(source, R.id.type_daily, "field 'rightRadioBtn'");
    target.rightRadioBtn = finder.castView(view, R.id.type_daily, "field 'rightRadioBtn'");
    view = finder.findRequiredView(source, R.id.knowledge_tree_expander, "field 'mExpandListView'");
    target.mExpandListView = finder.castView(view, R.id.knowledge_tree_expander, "field 'mExpandListView'");
    view = finder.findRequiredView(source, R.id.knowledge_fast_exercise_btn, "field 'mFastExerciseBtn'");
    target.mFastExerciseBtn = finder.castView(view, R.id.knowledge_fast_exercise_btn, "field 'mFastExerciseBtn'");
    view = finder.findRequiredView(source, R.id.no_network_layout, "field 'no_network_layout'");
    target.no_network_layout = finder.castView(view, R.id.no_network_layout, "field 'no_network_layout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loading_layout'");
    target.loading_layout = finder.castView(view, R.id.loading_layout, "field 'loading_layout'");
    view = finder.findRequiredView(source, R.id.refresh_again, "field 'refresh_again'");
    target.refresh_again = finder.castView(view, R.id.refresh_again, "field 'refresh_again'");
  }

  /**
   * Clears every binding made in inject, so the target no longer holds views from a layout that
   * has been torn down.
   */
  @Override public void reset(T target) {
    target.mBackBtn = null;
    target.mTitle = null;
    target.mRadioGroup = null;
    target.leftRadioBtn = null;
    target.rightRadioBtn = null;
    target.mExpandListView = null;
    target.mFastExerciseBtn = null;
    target.no_network_layout = null;
    target.loading_layout = null;
    target.refresh_again = null;
  }
}
