/*
 * Shows the page that closes an analysis run: a button to do more exercises, a back button whose
 * label depends on where the user came from, and a completion image chosen by the current theme.
 * The origin code goes into the arguments in newInstance, is read back in onCreateView, and is
 * later handed unchanged to the host when the back button is pressed. onAttach picks the host
 * interface, onClick calls it, and onDetach drops both references.
 */
package com.jalsaza.qb.frags.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.callback.PageView;
import com.jalsaza.qb.callback.QuestionActivityCallback;
import com.jalsaza.qb.frags.base.BaseFragment;
import com.jalsaza.util.AppPrefs;
import com.squareup.picasso.Picasso;

/**
 * End-of-analysis page. Both buttons report to the hosting activity, through PageView or, for the
 * paper screen, QuestionActivityCallback; the host must implement one of them.
 */
public final class AnalysisPageFragment extends BaseFragment implements View.OnClickListener
{
    private PageView listener;
    private QuestionActivityCallback callback;
    /**
     * Origin code: it picks the back-button label and is passed to the host on a back click. It
     * starts at 1 and is overwritten from the "FROM" argument in onCreateView.
     */
    private int      fromType = 1;

    /**
     * Stores the origin code under the "FROM" key that onCreateView reads back, so the page should
     * be built through this factory.
     */
    public static AnalysisPageFragment newInstance(int from)
    {
        AnalysisPageFragment fragment = new AnalysisPageFragment();
        Bundle args = new Bundle();
        args.putInt("FROM", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        fromType = bundle.getInt("FROM");

        View view = inflater.inflate(R.layout.fragment_layout_analy_page, container, false);

        Button mExerciseMoreBtn = (Button)view.findViewById(R.id.page_exercise_more_btn);
        mExerciseMoreBtn.setOnClickListener(this);

        Button mRedirectBackBtn = (Button)view.findViewById(R.id.page_redirect_back_btn);
        mRedirectBackBtn.setOnClickListener(this);

        String str = "返回首页";
        // Values 1 to 4 each pick their own label. Any other value keeps the initial label, which
        // is the same as the label for 1.
        switch (fromType)
        {
            case 1:
                str = "返回首页";
                break;
            case 2:
                str = "返回知识列表";
                break;
            case 3:
                str = "返回答题记录";
                break;
            case 4:
                str = "返回错题本";
                break;
        }
        mRedirectBackBtn.setText(str);

        ImageView mImageView = (ImageView)view.findViewById(R.id.page_image_view);
        // The default theme gets the plain completion drawable, and every other theme gets the
        // themed variant.
        if (AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default)
            Picasso.with(getActivity()).load(R.drawable.analysis_complete).into(mImageView, null);
        else
            Picasso.with(getActivity()).load(R.drawable.theme_analysis_complete).into(mImageView, null);
        return view;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.page_exercise_more_btn:
                // onAttach sets exactly one of the two references, so the null check on listener
                // decides which host interface receives the click.
                if (listener != null)
                    listener.refresh();
                else
                    callback.exitWithAnimation();
                break;
            case R.id.page_redirect_back_btn:
                // The back click sends the same origin code that chose the button label, so the
                // host can return to the matching screen.
                if (listener != null)
                    listener.showError(fromType);
                else
                    callback.exitByType(fromType);
                break;
        }
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Both references are cleared so the fragment holds no detached activity between onDetach
        // and a later onAttach.
        listener = null;
        callback = null;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity implements neither interface.
        if (activity instanceof PageView)
            listener = (PageView)activity;
        else
            callback = (QuestionActivityCallback)activity;
    }
}
