/*
 * Lists message threads in a RecyclerView. A tap replaces the content of R.id.fragment_container
 * with MessageThreadListFragment for that thread. Each bind works out the row's look from the
 * thread data: an unread badge only for a positive count, bold black text when unread and normal
 * grey when read, the date part of the timestamp, and a stripe colour from the priority. The tap
 * also copies the thread's id, priority and subject into static WebUrlConstants fields, alongside
 * the fragment arguments.
 */
package com.welraro.consultant.message.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.message.model.MessageListResponse;
import com.welraro.consultant.message.view.MessageThreadListFragment;
import com.welraro.consultant.webservice.WebUrlConstants;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Message thread rows showing an unread badge, read or unread styling, date and priority colour.
 * A tap opens the thread.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    /**
     * Not copied; the caller's list backs the rows.
     */
    private final ArrayList<MessageListResponse.Datum> messageList;
    /**
     * Runs the replace transaction on a tap, so it must belong to the activity that holds
     * fragment_container.
     */
    private final FragmentManager manager;
    /**
     * Used only to resolve the priority colour resources.
     */
    private final Activity activity;

    public MessageListAdapter(Activity activity, ArrayList<MessageListResponse.Datum> messageList, FragmentManager manager) {
        this.messageList = messageList;
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MessageListResponse.Datum datum = messageList.get(position);
        // Shown only for a count above zero; zero, and negative counts too, hide the badge.
        holder.batchLayout.setVisibility(datum.getUnReadCount() > 0 ? View.VISIBLE : View.GONE);
        // Locale.US keeps the digits and grouping the same on every device; for example, 1234
        // shows as 1,234.
        holder.batchCount.setText(NumberFormat.getNumberInstance(Locale.US).format(datum.getUnReadCount()));

        // Style and colour are set on every bind, because a recycled row would otherwise keep the
        // previous thread's look.
        int style = datum.IsRead() ? Typeface.NORMAL : Typeface.BOLD;
        int color = datum.IsRead() ? Color.parseColor("#787979") : Color.BLACK;
        for (TextView textView : new TextView[]{holder.subject, holder.message, holder.date}) {
            textView.setTypeface(null, style);
            textView.setTextColor(color);
        }
        holder.subject.setText(datum.getSubject());
        holder.message.setText(datum.getMessage());
        // Keeps the text before the first "T", so a timestamp like yyyy-MM-ddTHH:mm:ss shows as
        // yyyy-MM-dd; a string without a "T" is shown whole.
        holder.date.setText(datum.getCreatedDate().split("T")[0]);

        // Priority is matched ignoring case, so "HIGH" and "high" both give the red stripe; the
        // literal is on the left, so a null priority matches nothing instead of throwing.
        if ("High".equalsIgnoreCase(datum.getPriority())) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.high_red_priority));
        } else if ("Medium".equalsIgnoreCase(datum.getPriority())) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.medium_amber_priority));
        } else if ("Low".equalsIgnoreCase(datum.getPriority())) {
            holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.low_green_priority));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept as the notification path keeps them: the note picker's back key reopens
                // the thread from these.
                WebUrlConstants.MESSAGE_NOTES_ID = datum.getId().toString();
                // Priority and subject go into the statics next to the id, so the note picker can
                // rebuild the same arguments.
                WebUrlConstants.MESSAGE_NOTES_PRIORITY = datum.getPriority();
                WebUrlConstants.MESSAGE_NOTES_SUBJECT = datum.getSubject();
                // A new fragment is built on each tap; its arguments carry the same three values
                // the statics now hold.
                Fragment fragment = new MessageThreadListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", datum.getId().toString());
                bundle.putString("priority", datum.getPriority());
                bundle.putString("subject", datum.getSubject());
                fragment.setArguments(bundle);
                // Replaces the current fragment without adding to the back stack, so the fragment
                // manager's Back does not return to this list.
                manager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binds only set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView subject, message, date, batchCount;
        LinearLayout layoutColor;
        FrameLayout batchLayout;

        ViewHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.message_list_subject);
            message = view.findViewById(R.id.message_list_msg);
            date = view.findViewById(R.id.message_list_date);
            layoutColor = view.findViewById(R.id.layout_color);
            batchLayout = view.findViewById(R.id.batch_layout);
            batchCount = view.findViewById(R.id.batchCount);
        }
    }
}
