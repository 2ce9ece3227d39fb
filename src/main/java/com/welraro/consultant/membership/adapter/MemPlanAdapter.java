/*
 * Shows the membership plans in a RecyclerView, one radio button per row, and records the tapped
 * plan in the shared static fields WebUrlConstants.MEM_ID and MEM_AMOUNT. The adapter keeps no
 * selection state of its own. Each bind checks a row by comparing its id with MEM_ID. A tap writes
 * both statics and rebinds every row, so the old choice clears and the new one shows checked.
 */
package com.welraro.consultant.membership.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.membership.meme_plan_resp.Datum;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.util.ArrayList;

/**
 * Membership plans to choose from. The chosen plan's id and price are kept in
 * WebUrlConstants.MEM_ID and MEM_AMOUNT for the payment.
 */
public class MemPlanAdapter extends RecyclerView.Adapter<MemPlanAdapter.ViewHolder> {

    /**
     * Not copied: rows are read from the caller's list on every bind, so changes to that list need
     * a notify call before they show.
     */
    private final ArrayList<Datum> planList;

    /**
     * The activity argument is not stored.
     */
    public MemPlanAdapter(Activity activity, ArrayList<Datum> planList) {
        this.planList = planList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mem_plan_list_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Datum plan = planList.get(position);
        holder.planName.setText(plan.getName());
        // MEM_ID is written with String.valueOf of the id, so the check uses the same conversion;
        // for example, id 3 is compared as "3".
        holder.planName.setChecked(String.valueOf(plan.getId()).equals(WebUrlConstants.MEM_ID));
        holder.planAmount.setText(plan.getAmount());
        holder.planBenefits.setText(plan.getBenefits());
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUrlConstants.MEM_ID = String.valueOf(plan.getId());
                WebUrlConstants.MEM_AMOUNT = plan.getAmount();
                // Rebinds every row so the radio button of the previously chosen plan is
                // unchecked; without this, that row would stay checked until it is rebound.
                notifyDataSetChanged();
            }
        };
        // Both the row and the radio button get the same listener, because the RadioButton handles
        // its own taps and would otherwise toggle without updating MEM_ID.
        holder.itemView.setOnClickListener(select);
        holder.planName.setOnClickListener(select);
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton planName;
        TextView planAmount, planBenefits;

        ViewHolder(View view) {
            super(view);
            planName = view.findViewById(R.id.plan_name);
            planAmount = view.findViewById(R.id.plan_amount);
            planBenefits = view.findViewById(R.id.plan_benefits);
        }
    }
}
