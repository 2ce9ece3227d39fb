/*
 * Shows one row per assessment type, each row displaying that entry's name. Tapping a row records
 * the entry's id in the static MyAssessmentTypeFragment.AssessmentId and then replaces the
 * activity's fragment container with a TestConditionFragment. That fragment is built from the
 * venue, request id, report number and self-assessment flag passed in when this adapter was
 * created.
 */
package com.welraro.consultant.asssessmenttype.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.asssessmenttype.model.Data;
import com.welraro.consultant.extra_work.venue_detailed.TestConditionFragment;

import java.util.ArrayList;

public class AssessmentTypeAdapter extends RecyclerView.Adapter<AssessmentTypeAdapter.RecyclerItemViewHolder> {
    private final ArrayList<Data> list;
    private final Activity activity;
    private final String venueId;
    private final String venueName;
    /**
     * The manager whose transaction swaps in TestConditionFragment on a tap, replacing the content
     * of R.id.fragment_container.
     */
    FragmentManager manager;
    private String id;
    private String reportNumber;
    private boolean isSelfAssessment;
    /**
     * The list is kept by reference, so any later change to it by the caller shows up in
     * getItemCount and onBindViewHolder.
     */
    public AssessmentTypeAdapter(final ArrayList<Data> list, final Activity activity, final String venueId, final String venueName, FragmentManager manager, String id, String reportNumber, boolean isSelfAssessment) {
        this.list = list;
        this.activity = activity;
        this.venueId = venueId;
        this.venueName = venueName;
        this.manager = manager;
        this.id=id;
        this.reportNumber=reportNumber;
        this.isSelfAssessment=isSelfAssessment;
    }

    @Override
    public RecyclerItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assessmenttype, parent, false);
        return new RecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerItemViewHolder holder, final int position) {
        // The row's only text is the entry's name. A null name shows as an empty label.
        holder.btn.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Written before the next fragment is built. Because the field is static, it holds
                // the id of the last tapped row and is shared by every fragment instance.
                MyAssessmentTypeFragment.AssessmentId = list.get(position).getId();
                // All rows pass the same venue, id, report number and flag; only the id stored
                // just above differs between rows.
                TestConditionFragment testConditionFragment = TestConditionFragment.newInstance(venueId, venueName,id,reportNumber,isSelfAssessment);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.fragment_container, testConditionFragment);
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView therefore never
     * reuses a holder from one position for another and inflates a fresh row for each position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class RecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView btn;
        TextView text1;

        public RecyclerItemViewHolder(final View itemView) {
            super(itemView);
            // Only btn is looked up; it is the TextView that carries the name.
            btn = itemView.findViewById(R.id.btn);

        }

    }
}
