/*
 * Shows the messages of one thread as RecyclerView rows: sender, text, formatted date, an optional
 * attached-note label and an optional image loaded by Picasso. The visibility of every optional
 * part is set on each bind, so a recycled row never keeps the previous message's state.
 */
package com.welraro.consultant.message.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welraro.consultant.R;
import com.welraro.consultant.message.model.MessageThreadListResponse;
import com.welraro.consultant.utility.Utility;

import java.util.ArrayList;

/**
 * The messages of one thread: sender, text, date, an attached photo and an attached note.
 */
public class MessageThreadListAdapter extends RecyclerView.Adapter<MessageThreadListAdapter.ViewHolder> {

    /**
     * Not copied; the caller's list backs the rows.
     */
    private final ArrayList<MessageThreadListResponse.Datum> messageList;
    /**
     * Used only to format the note label string.
     */
    private final Activity activity;

    public MessageThreadListAdapter(Activity activity, ArrayList<MessageThreadListResponse.Datum> messageList) {
        this.messageList = messageList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_thread_list_raw, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MessageThreadListResponse.Datum datum = messageList.get(position);
        holder.sender.setText(datum.getSenderName());
        holder.message.setText(datum.getMessage());
        // Null or empty text hides the message view, so an image-only message leaves no blank
        // line.
        holder.message.setVisibility(TextUtils.isEmpty(datum.getMessage()) ? View.GONE : View.VISIBLE);
        holder.date.setText(Utility.newFormattedDate(datum.getCreatedDate()));
        // Visibility depends only on null: an empty NoteId still shows the label.
        holder.note.setVisibility(datum.getNoteId() == null ? View.GONE : View.VISIBLE);
        // The text is set even when the label is hidden; the string resource takes the note id as
        // its format argument.
        holder.note.setText(activity.getString(R.string.msg_thread_note_attached, datum.getNoteId()));
        // A null or empty path hides the image and skips Picasso entirely.
        if (TextUtils.isEmpty(datum.getAttachedDocPath())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // Picasso loads in the background, and a new load into the same ImageView replaces any
            // earlier request, so a recycled row does not show the old image.
            Picasso.get().load(datum.getAttachedDocPath()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sender, message, date, note;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            sender = view.findViewById(R.id.thread_sender);
            message = view.findViewById(R.id.thread_message);
            date = view.findViewById(R.id.thread_date);
            note = view.findViewById(R.id.thread_note);
            image = view.findViewById(R.id.thread_image);
        }
    }
}
