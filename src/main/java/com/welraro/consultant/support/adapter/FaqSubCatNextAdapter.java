/*
 * Lists one level of FAQ subcategories in a RecyclerView and, on a tap, swaps the screen in the
 * shared fragment container. A subcategory with no children opens its question-and-answer list,
 * carrying this level's list and backList along. One with children opens another screen of this
 * same kind for the child list. Rows slide in the first time each new, higher position is bound.
 */
package com.welraro.consultant.support.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.support.model.SupportFaqCatListResp;
import com.welraro.consultant.support.view.FaqListQAFragment;
import com.welraro.consultant.support.view.FaqSubCatNextFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqSubCatNextAdapter extends RecyclerView.Adapter<FaqSubCatNextAdapter.GridRecyclerItemViewHolder> {

    private final ArrayList<SupportFaqCatListResp.SubCategoryList> categoryList;
    FragmentManager manager;
    /**
     * Passed on unchanged under the "backAarrayList" key when a subcategory without children is
     * opened.
     */
    ArrayList<SupportFaqCatListResp.SubCategoryList> backList;
    private final Activity activity;
    /**
     * Highest position animated so far; -1 lets row 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public FaqSubCatNextAdapter(Activity activity, ArrayList<SupportFaqCatListResp.SubCategoryList> categoryList, FragmentManager manager, ArrayList<SupportFaqCatListResp.SubCategoryList> backList) {
        this.categoryList = categoryList;
        this.activity = activity;
        this.manager = manager;
        this.backList = backList;
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_cat_list_raw, parent, false);
        return new GridRecyclerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GridRecyclerItemViewHolder holder, final int position) {
        holder.faqCatList.setText(categoryList.get(position).getName().toString());
        setAnimation(holder.itemView, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener uses the position captured at bind time, and either branch replaces
                // the container without adding the transaction to the back stack.
                if (categoryList.get(position).getSubCategoryList().isEmpty()) {
                    Fragment faqListQAFragment = new FaqListQAFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", categoryList.get(position).getName());
                    bundle.putString("identify", "FaqSubCatNext");
                    bundle.putLong("id", categoryList.get(position).getId());
                    bundle.putSerializable("backArrayList",categoryList);
                    bundle.putSerializable("backAarrayList",backList);
                    faqListQAFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, faqListQAFragment);
                    fragmentTransaction.commit();
                } else {
                    Fragment faqSubCatNextFragment = new FaqSubCatNextFragment();
                    Bundle bundle = new Bundle();
                    // The cast requires the child list object to be Serializable at run time, or
                    // the tap throws ClassCastException; only the child list is passed here, with
                    // no name or back lists.
                    bundle.putSerializable("arrayList", (Serializable) categoryList.get(position).getSubCategoryList());
                    faqSubCatNextFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, faqSubCatNextFragment);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond the highest seen animate: binding 0, 1 and 2 animates all three,
        // but binding 1 again after scrolling back does not.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a held view is only reused for a row at the same
        // index.
        return position;
    }

    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {

        TextView faqCatList;

        public GridRecyclerItemViewHolder(View view) {
            super(view);
            faqCatList = view.findViewById(R.id.faq_cat_list);
        }
    }
}
