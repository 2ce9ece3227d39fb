/*
 * Lists the sub-categories handed in under "arrayList" in a RecyclerView and returns to the
 * support home on back. The adapter gets the fragment manager, so a tap can replace this screen
 * with a deeper level; the screen itself keeps no state. The back button and, once resumed, the
 * hardware back key both call back.
 */
package com.welraro.consultant.support.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.support.adapter.SupportFaqSubCatAdapter;
import com.welraro.consultant.support.model.SupportFaqCatListResp;

import java.util.ArrayList;

/**
 * Second FAQ level: the sub-categories of the category tapped on the support home, handed in as
 * "arrayList". Back returns to the support home.
 */
public class FaqSubCatFragment extends Fragment {

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        ArrayList<SupportFaqCatListResp.SubCategoryList> list =
                (ArrayList<SupportFaqCatListResp.SubCategoryList>) getArguments().getSerializable("arrayList");
        RecyclerView faqList = rootView.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(getActivity()));
        faqList.setAdapter(new SupportFaqSubCatAdapter(getActivity(), list, getFragmentManager()));
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        return rootView;
    }

    private void back() {
        // A new SupportFragment is built each time, so the home requests its tickets and FAQ list
        // again.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, SupportFragment.newInstance()).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus lets the root view receive the back key. Only ACTION_UP triggers back, and
        // returning true consumes the key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }
}
