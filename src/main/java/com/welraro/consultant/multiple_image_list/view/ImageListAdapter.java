/*
 * Feeds a RecyclerView from a list of AssessmentImages. Each row loads its image URL with Glide,
 * shows its comment and, unless the adapter is view-only, shows a close icon. A tap on that icon
 * reports the row's current adapter position to the listener. The adapter keeps the caller's list
 * itself, not a copy, so if the listener removes an entry from that list it must also call a
 * notify method for the grid to match.
 */
package com.welraro.consultant.multiple_image_list.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welraro.consultant.R;
import com.welraro.consultant.multiple_image_list.view.interfaces.OnCloseBtnClickListener;
import com.welraro.consultant.self_assessment.AssessmentImages;

import java.util.ArrayList;

/**
 * The grid of an assessment's photos with their notes. Unless viewOnly, each photo has a close
 * button that hands its position to the listener.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    private final ArrayList<AssessmentImages> images;
    private final Activity activity;
    private final OnCloseBtnClickListener listener;
    private final boolean viewOnly;

    public ImageListAdapter(ArrayList<AssessmentImages> images, Activity activity, OnCloseBtnClickListener listener, boolean viewOnly, String venueName) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never need a null
        // check.
        this.images = images == null ? new ArrayList<>() : images;
        this.activity = activity;
        this.listener = listener;
        this.viewOnly = viewOnly;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AssessmentImages image = images.get(position);
        // The placeholder drawable shows until the load finishes. Glide ties requests to the
        // target view, so a recycled holder's old request is replaced instead of finishing into
        // the wrong row.
        Glide.with(activity).load(image.getFileUrl()).placeholder(R.drawable.loadingb).into(holder.image);
        holder.comment.setText(image.getComment());
        // Visibility is set on every bind because holders are recycled; without this, a reused row
        // could keep the state of the row it held before.
        holder.close.setVisibility(viewOnly ? View.GONE : View.VISIBLE);
        holder.close.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind argument, so it
            // stays correct after earlier rows are removed. NO_POSITION means the row is leaving
            // or the adapter is mid-update, and the tap is dropped.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onClose(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView comment;
        final ImageView close;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            comment = itemView.findViewById(R.id.tvComment);
            close = itemView.findViewById(R.id.ivClose);
        }
    }
}
