/*
 * Shows a list of report comments in a RecyclerView. Each row gives the commenter, the comment
 * text and a formatted creation date. The adapter keeps the list it is given, not a copy, so its
 * owner's changes show after a notify call.
 */
package com.welraro.consultant.report_comment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;
import com.welraro.consultant.report_comment.response.ReportCommentListResp;
import com.welraro.consultant.utility.Utility;

import java.util.ArrayList;

public class ReportCommentListAdapter extends RecyclerView.Adapter<ReportCommentListAdapter.GridRecyclerItemViewHolder> {

    private final ArrayList<ReportCommentListResp.Datum> messageList;
    private final Activity activity;
    FragmentManager manager;
    private String backManageKey = "";
    String fromMessage = "";

    public ReportCommentListAdapter(Activity activity, ArrayList<ReportCommentListResp.Datum> messageList, FragmentManager manager) {
        this.messageList = messageList;
        this.activity = activity;
        this.manager = manager;
        this.backManageKey = "";
        this.fromMessage = "";
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.report_comment_list_raw, parent, false);
        return new GridRecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridRecyclerItemViewHolder holder, int position) {
        try {
            holder.commentBy.setText("CommentBy: " + messageList.get(position).getCommentBy().toString());
            holder.comment.setText("Comment: " +messageList.get(position).getComment().toString());
            holder.messageTime.setText(Utility.newFormattedDateAssessment(messageList.get(position).getCreateDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position, and onCreateViewHolder runs once for each new position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the three text views once per holder, so binding does not search the row layout
     * again.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView commentBy;
        TextView comment;
        TextView messageTime;

        public GridRecyclerItemViewHolder(View itemView) {
            super(itemView);
            commentBy = (TextView) itemView.findViewById(R.id.commentBy);
            comment = (TextView) itemView.findViewById(R.id.comment);
            messageTime = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
}
