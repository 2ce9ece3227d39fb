/*
 * Lists top-level FAQ categories in a RecyclerView. Tapping a row replaces the shared fragment
 * container with a subcategory screen built from that category's subcategory list. Rows slide in
 * from the top the first time each new, higher position is bound, tracked by lastPosition.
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
import com.welraro.consultant.support.view.FaqSubCatFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportFaqCatListAdapter extends RecyclerView.Adapter<SupportFaqCatListAdapter.GridRecyclerItemViewHolder> {

    private final ArrayList<SupportFaqCatListResp.Datum> categoryList;
    FragmentManager manager;
    private final Activity activity;
    /**
     * Starts at -1 so the row at position 0 animates on its first bind.
     */
    private int lastPosition = -1;

    /**
     * The list is held by reference, not copied, so later changes to it show once the adapter is
     * notified.
     */
    public SupportFaqCatListAdapter(Activity activity, ArrayList<SupportFaqCatListResp.Datum> categoryList, FragmentManager manager) {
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
                // Every tap takes this path, whatever the category holds. The subcategory list is
                // cast to Serializable, so a non-serializable list would throw, and the
                // replacement is not added to the back stack.
                Fragment faqSubCatFragment = new FaqSubCatFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("arrayList", (Serializable) categoryList.get(position).getSubCategoryList());
                faqSubCatFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, faqSubCatFragment);
                fragmentTransaction.commit();
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Binding 0, 1 and 2 animates each row and sets lastPosition to 2; rebinding 1 after
        // scrolling up skips the animation.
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
        // Returning the position makes every row its own view type, so a held view is only rebound
        // at the same index.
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
