/*
 * Lists one deeper level of FAQ categories and keeps the level above for back. onCreateView reads
 * the current list from "arrayList" and the parent list from "backAarrayList", then passes both,
 * with the fragment manager, to FaqSubCatNextAdapter. back rebuilds a FaqSubCatFragment from the
 * saved parent list, or falls back to a new SupportFragment when none was given.
 */
package com.welraro.consultant.support.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.support.adapter.FaqSubCatNextAdapter;
import com.welraro.consultant.support.model.SupportFaqCatListResp;

import java.util.ArrayList;

/**
 * A deeper FAQ level: "arrayList" holds its categories, "backAarrayList" the level above and
 * "name" the parent category's name. Back returns to the level above, or to the support home when
 * none was handed in.
 */
public class FaqSubCatNextFragment extends Fragment {

    /**
     * Read once in onCreateView and used by back; it is null when the arguments had no parent
     * list.
     */
    private ArrayList<SupportFaqCatListResp.SubCategoryList> backList;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        ArrayList<SupportFaqCatListResp.SubCategoryList> list =
                (ArrayList<SupportFaqCatListResp.SubCategoryList>) getArguments().getSerializable("arrayList");
        // The key spelling must match the key that FaqListQAFragment writes into its bundle.
        backList = (ArrayList<SupportFaqCatListResp.SubCategoryList>) getArguments().getSerializable("backAarrayList");
        ((TextView) rootView.findViewById(R.id.header_text)).setText(getArguments().getString("name"));
        RecyclerView faqList = rootView.findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(getActivity()));
        faqList.setAdapter(new FaqSubCatNextAdapter(getActivity(), list, getFragmentManager(), backList));
        View backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> back());
        return rootView;
    }

    private void back() {
        Fragment fragment = SupportFragment.newInstance();
        // The parent list is shown by FaqSubCatFragment under its "arrayList" key. Back therefore
        // lands on the second level, whatever depth this screen is at.
        if (backList != null) {
            fragment = new FaqSubCatFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("arrayList", backList);
            fragment.setArguments(bundle);
        }
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus lets the root view get the back key. Only ACTION_UP triggers back, and returning
        // true consumes the key.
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
