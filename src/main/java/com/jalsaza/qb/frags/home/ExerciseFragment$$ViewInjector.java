/*
 * Binds the views of the exercise home screen to the fields of an ExerciseFragment and later
 * clears them. inject looks up each view by its resource ID in the given source, converts it to
 * the field's declared type, and stores it on the target. reset sets the same twenty fields back
 * to null so the fragment stops holding views once they are released. Both methods must cover the
 * same set of fields; a field added to one and not the other is either left unbound or left
 * holding a stale view.
 */
package com.jalsaza.qb.frags.home;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.jalsaza.qb.R;

/**
 * Injector for the fragment type or any subclass of it; the fields it writes are package-private
 * on ExerciseFragment, so this class has to stay in the same package.
 */
public class ExerciseFragment$$ViewInjector<T extends com.jalsaza.qb.frags.home.ExerciseFragment> implements Injector<T> {
  /**
   * findRequiredView fails with an error naming the field when an ID is absent from the source, so
   * every ID here has to exist in the inflated layout. castView then converts the found view to
   * the field's type, so a layout element of the wrong widget class also fails here rather than
   * later in the fragment. The quoted "field '...'" text is only used in those error messages.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.mNoNetWorkFrameLayout = finder.castView((View) finder.findRequiredView(source, R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'"), R.id.no_network_fragment, "field 'mNoNetWorkFrameLayout'");

    target.mRefreshBtn = finder.castView((View) finder.findRequiredView(source, R.id.refresh_again, "field 'mRefreshBtn'"), R.id.refresh_again, "field 'mRefreshBtn'");

    target.mCurrentLoadingLayout = finder.castView((View) finder.findRequiredView(source, R.id.CurrentLoading, "field 'mCurrentLoadingLayout'"), R.id.CurrentLoading, "field 'mCurrentLoadingLayout'");

    target.mScrollView = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_ScrollView, "field 'mScrollView'"), R.id.ActivityMain_ScrollView, "field 'mScrollView'");

    // Fields declared as plain View need no conversion, so the found view is assigned directly
    // with only a cast.
    target.mFocusView = (View) finder.findRequiredView(source, R.id.ActivityMain_Focus, "field 'mFocusView'");

    target.mFocusView_ImageView = finder.castView((View) finder.findRequiredView(source, R.id.ViewFocus_ImageView, "field 'mFocusView_ImageView'"), R.id.ViewFocus_ImageView, "field 'mFocusView_ImageView'");

    target.mView_LastedRecommend = (View) finder.findRequiredView(source, R.id.ActivityMain_LastedRecommend, "field 'mView_LastedRecommend'");

    target.mLastedRecommend_UserHeader = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_LastedRecommend_UserHeader, "field 'mLastedRecommend_UserHeader'"), R.id.ActivityMain_LastedRecommend_UserHeader, "field 'mLastedRecommend_UserHeader'");

    target.mLastedRecommend_Title = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_LastedRecommend_Title, "field 'mLastedRecommend_Title'"), R.id.ActivityMain_LastedRecommend_Title, "field 'mLastedRecommend_Title'");

    target.mLastedRecommend_Intro = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_LastedRecommend_Intro, "field 'mLastedRecommend_Intro'"), R.id.ActivityMain_LastedRecommend_Intro, "field 'mLastedRecommend_Intro'");

    target.mButton_Intelligent = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_Button_Intelligent, "field 'mButton_Intelligent'"), R.id.ActivityMain_Button_Intelligent, "field 'mButton_Intelligent'");

    target.mButton_KnowledgePoint = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_Button_KnowledgePoint, "field 'mButton_KnowledgePoint'"), R.id.ActivityMain_Button_KnowledgePoint, "field 'mButton_KnowledgePoint'");

    target.mView_OutLines = (View) finder.findRequiredView(source, R.id.ActivityMain_OutLines, "field 'mView_OutLines'");

    target.mTextView_OutLinesTitle = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_OutLines_Title, "field 'mTextView_OutLinesTitle'"), R.id.ActivityMain_OutLines_Title, "field 'mTextView_OutLinesTitle'");

    target.mGridView = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_GridView_LX, "field 'mGridView'"), R.id.ActivityMain_GridView_LX, "field 'mGridView'");

    target.mBottomTabs = (View) finder.findRequiredView(source, R.id.ActivityMain_BottomTabs, "field 'mBottomTabs'");

    target.mView_Mistakes = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_Button_Mistakes, "field 'mView_Mistakes'"), R.id.ActivityMain_Button_Mistakes, "field 'mView_Mistakes'");

    target.mView_Collections = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_Button_Collections, "field 'mView_Collections'"), R.id.ActivityMain_Button_Collections, "field 'mView_Collections'");

    target.mBottom_Divider = finder.castView((View) finder.findRequiredView(source, R.id.ActivityMain_Button_Divider, "field 'mBottom_Divider'"), R.id.ActivityMain_Button_Divider, "field 'mBottom_Divider'");

    target.mExerciseMain = finder.castView((View) finder.findRequiredView(source, R.id.exercise_main, "field 'mExerciseMain'"), R.id.exercise_main, "field 'mExerciseMain'");

  }

  /**
   * Clears every field that inject sets, in the same order, so no view reference outlives the
   * layout it came from.
   */
  @Override public void reset(T target) {
    target.mNoNetWorkFrameLayout = null;
    target.mRefreshBtn = null;
    target.mCurrentLoadingLayout = null;
    target.mScrollView = null;
    target.mFocusView = null;
    target.mFocusView_ImageView = null;
    target.mView_LastedRecommend = null;
    target.mLastedRecommend_UserHeader = null;
    target.mLastedRecommend_Title = null;
    target.mLastedRecommend_Intro = null;
    target.mButton_Intelligent = null;
    target.mButton_KnowledgePoint = null;
    target.mView_OutLines = null;
    target.mTextView_OutLinesTitle = null;
    target.mGridView = null;
    target.mBottomTabs = null;
    target.mView_Mistakes = null;
    target.mView_Collections = null;
    target.mBottom_Divider = null;
    target.mExerciseMain = null;

  }
}
