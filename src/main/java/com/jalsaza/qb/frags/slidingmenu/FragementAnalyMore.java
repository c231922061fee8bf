/*
 * Shows a page with a background image that follows the theme, plus a button that asks the host
 * activity, through FragmentInterface, to start more exercise. The host is taken in onAttach and
 * dropped in onDetach, so a click reaches it only while the fragment is attached.
 */
package com.jalsaza.qb.frags.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsaza.util.AppPrefs;
import com.jalsaza.qb.R;
import com.jalsaza.qb.interf.FragmentInterface;
import com.squareup.picasso.Picasso;

public class FragementAnalyMore extends Fragment implements View.OnClickListener{


    FragmentInterface mFragementIntref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page6, container, false);
        Button modifyDP25Btn = (Button) v.findViewById(R.id.page_iamge_btn);
        modifyDP25Btn.setOnClickListener(FragementAnalyMore.this);
        ImageView imageview = (ImageView) v.findViewById(R.id.page_iamge_view);
        // The saved theme picks the image: the default theme loads result_bg, and any other theme
        // loads theme_result_bg.
        if(AppPrefs.getTheme(getActivity()) == R.style.AppTheme_Default){
            Picasso.with(getActivity()).load(R.drawable.result_bg).into(imageview);
        }else{
            Picasso.with(getActivity()).load(R.drawable.theme_result_bg).into(imageview);
        }
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_iamge_btn:
                // Hands control to the host activity rather than acting inside the fragment.
                mFragementIntref.exerciseMore();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding a detached activity.
        mFragementIntref = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentInterface, or this cast throws
        // ClassCastException when the fragment is attached.
        mFragementIntref = (FragmentInterface) activity;
    }
}
