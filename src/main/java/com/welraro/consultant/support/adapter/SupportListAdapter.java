/*
 * Shows support messages in a RecyclerView, one row per message. Each row has a subject, message
 * text, creation date, an unread-count badge and a colored strip for its priority. Read messages
 * are drawn in normal grey text and unread ones in bold black. Tapping a row replaces the shared
 * fragment container with the message's thread screen, passing its id, priority and subject.
 */
package com.welraro.consultant.support.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.support.model.SupportListResponse;
import com.welraro.consultant.support.view.SupportListThreadFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SupportListAdapter extends RecyclerView.Adapter<SupportListAdapter.GridRecyclerItemViewHolder> {

    /**
     * Held by reference, not copied; positions used in binding and clicks index straight into this
     * list.
     */
    private final ArrayList<SupportListResponse.Datum> supportMessageList;
    FragmentManager manager;
    private final Activity activity;

    /**
     * The fragment manager is used only for the transaction run when a row is tapped.
     */
    public SupportListAdapter(Activity activity, ArrayList<SupportListResponse.Datum> supportMessageList, FragmentManager manager) {
        this.supportMessageList = supportMessageList;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_list_raw, parent, false);
        return new GridRecyclerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GridRecyclerItemViewHolder holder, final int position) {
        try {
            // The badge is visible only for a positive unread count; a reused row hides it again.
            // Any exception here is logged so the rest of the row still binds.
            if(supportMessageList.get(position).getUnReadCount() > 0){
                holder.batchLayout.setVisibility(View.VISIBLE);
                // The US number format groups thousands, so an unread count of 1234 shows as
                // "1,234".
                holder.batchCount.setText(NumberFormat.getNumberInstance(Locale.US).format(supportMessageList.get(position).getUnReadCount()));
            } else {
                holder.batchLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both branches set typeface and color on all three text views, so a reused row never
        // keeps the other state's style.
        if(supportMessageList.get(position).IsRead()){
            holder.supportListSubject.setTypeface(null, Typeface.NORMAL);
            holder.supportListMsg.setTypeface(null, Typeface.NORMAL);
            holder.supportListDate.setTypeface(null, Typeface.NORMAL);

            holder.supportListSubject.setTextColor(Color.parseColor("#787979"));
            holder.supportListMsg.setTextColor(Color.parseColor("#787979"));
            holder.supportListDate.setTextColor(Color.parseColor("#787979"));
        }else{
            holder.supportListSubject.setTypeface(null, Typeface.BOLD);
            holder.supportListMsg.setTypeface(null, Typeface.BOLD);
            holder.supportListDate.setTypeface(null, Typeface.BOLD);

            holder.supportListSubject.setTextColor(Color.BLACK);
            holder.supportListMsg.setTextColor(Color.BLACK);
            holder.supportListDate.setTextColor(Color.BLACK);
        }

        holder.supportListSubject.setText(supportMessageList.get(position).getSubject().toString());
        holder.supportListMsg.setText(supportMessageList.get(position).getMessage().toString());
        // Only the part before the first "T" is shown, so a timestamp shaped like
        // "yyyy-MM-ddTHH:mm:ss" keeps its date part, and a value without "T" is shown whole.
        String[] dateSplit = supportMessageList.get(position).getCreatedDate().split("T");
        holder.supportListDate.setText(dateSplit[0]);

        // Priority is matched ignoring case against High, Medium and Low; any other value sets no
        // color, leaving the strip's background as it already was.
        if (supportMessageList.get(position).getPriority().equalsIgnoreCase("High")) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.high_red_priority));
        } else if (supportMessageList.get(position).getPriority().equalsIgnoreCase("Medium")) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.medium_amber_priority));
        } else if (supportMessageList.get(position).getPriority().equalsIgnoreCase("Low")) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.low_green_priority));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener uses the position captured at this bind. The id is passed as a
                // string, and the transaction is not added to the back stack.
                Fragment supportListThreadFragment = new SupportListThreadFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", supportMessageList.get(position).getId().toString());
                bundle.putString("priority", supportMessageList.get(position).getPriority());
                bundle.putString("subject", supportMessageList.get(position).getSubject());
                supportListThreadFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, supportListThreadFragment);
                fragmentTransaction.commit();
            }
        });


    }

    @Override
    public int getItemCount() {
        return supportMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a held view is only rebound
        // at the same index.
        return position;
    }

    /**
     * Looks up the row's views once per holder. batchLayout is the view whose visibility the bind
     * toggles for the unread badge, and batchCount holds the badge's number.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {

        TextView supportListSubject;
        TextView supportListMsg;
        TextView supportListDate;
        LinearLayout layoutColor;
        RelativeLayout supportRawLayout;
        TextView batchCount;
        FrameLayout batchLayout;

        public GridRecyclerItemViewHolder(View view) {
            super(view);
            supportListSubject = view.findViewById(R.id.support_list_subject);
            supportListMsg = view.findViewById(R.id.support_list_msg);
            supportRawLayout = view.findViewById(R.id.support_raw_layout);
            supportListDate = view.findViewById(R.id.support_list_date);
            layoutColor = view.findViewById(R.id.layout_color);
            batchLayout = view.findViewById(R.id.batch_layout);
            batchCount = view.findViewById(R.id.batchCount);
        }
    }
}
