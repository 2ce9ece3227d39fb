/*
 * Lists FAQ subcategories in a RecyclerView and, on a tap, replaces the shared fragment container.
 * A subcategory with no children opens its question-and-answer list, tagged "FaqSubCat" and
 * carrying this level's list as "backArrayList". One with children opens the next-level
 * subcategory screen with its child list, its name and this level's list as "backAarrayList". Rows
 * slide in the first time each new, higher position is bound.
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

public class SupportFaqSubCatAdapter extends RecyclerView.Adapter<SupportFaqSubCatAdapter.GridRecyclerItemViewHolder> {

    private final ArrayList<SupportFaqCatListResp.SubCategoryList> categoryList;
    FragmentManager manager;
    private final Activity activity;
    /**
     * Highest position animated so far; -1 lets row 0 animate when first bound.
     */
    private int lastPosition = -1;

    public SupportFaqSubCatAdapter(Activity activity, ArrayList<SupportFaqCatListResp.SubCategoryList> categoryList, FragmentManager manager) {
        this.categoryList = categoryList;
        this.activity = activity;
        this.manager = manager;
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
                // An empty child list selects the question-and-answer branch; a null child list
                // would throw here instead of choosing either branch.
                if (categoryList.get(position).getSubCategoryList().isEmpty()) {
                    Fragment faqListQAFragment = new FaqListQAFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", categoryList.get(position).getName());
                    bundle.putLong("id", categoryList.get(position).getId());
                    // The "identify" value differs from the "FaqSubCatNext" set by
                    // FaqSubCatNextAdapter, so the receiving screen can tell which adapter opened
                    // it.
                    bundle.putString("identify", "FaqSubCat");
                    bundle.putSerializable("backArrayList",categoryList);
                    faqListQAFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, faqListQAFragment);
                    fragmentTransaction.commit();
                } else {
                    Fragment faqSubCatNextFragment = new FaqSubCatNextFragment();
                    Bundle bundle = new Bundle();
                    // The child list is cast to Serializable, so it must be serializable at run
                    // time; this level's list passes as it is because ArrayList already is.
                    bundle.putSerializable("arrayList", (Serializable) categoryList.get(position).getSubCategoryList());
                    bundle.putSerializable("backAarrayList",categoryList);
                    bundle.putString("name",categoryList.get(position).getName());
                    faqSubCatNextFragment.setArguments(bundle);
                    // The container is replaced without a back-stack entry, the same as in the
                    // other branch.
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, faqSubCatNextFragment);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Only positions beyond lastPosition animate: binding 0, 1 and 2 animates each, while
        // binding 1 again after scrolling up does not.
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
        // Each row gets its own view type, so a held view is only reused at the same index.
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
