/*
 * Binds pitch-matter items into RecyclerView rows, showing title, text, formatted date, status, an
 * image loaded by Picasso and a colour band chosen by priority. Tapping a row swaps
 * fragment_container for a detail fragment whose arguments carry the constructor's venue values
 * plus the item's fields. Tapping delete records the row index in pos and calls the delete
 * endpoint with the stored token. The adapter is its own callback, so onSuccess removes the item
 * at pos and redraws the list. The hosting Activity must be a HelperActivity for the web call.
 */
package com.welraro.consultant.pitch_matter.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.pitch_matter.model.PitchMatterListResponse;
import com.welraro.consultant.pitch_matter.view.PitchMatterDetailedFragment;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Receives web call results through ApiCallbacks, so replies to delete requests come back to this
 * adapter.
 */
public class PitchMatterListAdapter extends RecyclerView.Adapter<PitchMatterListAdapter.GridRecyclerItemViewHolder> implements ApiCallbacks {
    /**
     * Held by reference, not copied, so removals in onSuccess also change the caller's list.
     */
    private final ArrayList<PitchMatterListResponse.Datum> messageList;
    private final Activity activity;
    FragmentManager manager;
    /**
     * Index of the last delete tap, read by onSuccess to choose which item to remove; each tap
     * overwrites it.
     */
    private int pos;
    private String backManageKey = "";
    private String venueId = "";
    /**
     * Passed to the detail fragment as key1, key2 and key3, together with backManageKey.
     */
    private String venueName = "";
    private String url = "";

    public PitchMatterListAdapter(Activity activity, ArrayList<PitchMatterListResponse.Datum> messageList, FragmentManager manager, String backManageKey, String venueId, String venueName) {
        this.messageList = messageList;
        this.activity = activity;
        this.manager = manager;
        this.backManageKey = backManageKey;
        this.venueId = venueId;
        this.venueName = venueName;
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pitch_matter_list_raw, parent, false);
        return new GridRecyclerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GridRecyclerItemViewHolder holder, final int position) {
        try {
            // A null or empty title leaves the title view as it was.
            if (messageList.get(position).getTitle() != null && !messageList.get(position).getTitle().equalsIgnoreCase("")) {
                holder.pmMessageTitle.setText(messageList.get(position).getTitle());
            }
            holder.messageSender.setText(messageList.get(position).getText());
            holder.messageTime.setText(Utility.newFormattedDate(messageList.get(position).getCreateDate()));
            holder.viewNotesMessage.setText(messageList.get(position).getStatus());
            // Loads an image only when a non-empty path is present, scaled to 80 by 80 pixels.
            if(messageList.get(position).getImagePath()!=null && messageList.get(position).getImagePath().length()>0) {
                Picasso.get().load(messageList.get(position).getImagePath()).resize(80, 80).into(holder.userProfilePicture);
            }
        } catch (Exception e) {
            // Any failure in the steps above is printed, and binding goes on to set the priority
            // colour.
            e.printStackTrace();
        }
        // Matches priority case-insensitively, so "HIGH" and "high" both give red. Any other value
        // leaves the background unchanged.
        if(messageList.get(position).getPriority()!=null && messageList.get(position).getPriority().length()>0){
            if(messageList.get(position).getPriority().equalsIgnoreCase("High")){
                holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.high_red_priority));
            }else if(messageList.get(position).getPriority().equalsIgnoreCase("Medium")){
                holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.medium_amber_priority));
            }else if(messageList.get(position).getPriority().equalsIgnoreCase("Low")){
                holder.layoutColor.setBackgroundColor(activity.getResources().getColor(R.color.low_green_priority));
            }
        }

        // The listener keeps the position it was bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PitchMatterDetailedFragment();
                Bundle bundle = new Bundle();
                // Keys are positional: venue id, venue name and back key, then the item's image
                // path, date, text, title and solution.
                bundle.putString("key1", venueId);
                bundle.putString("key2", venueName);
                bundle.putString("key3", backManageKey);
                bundle.putString("key4", messageList.get(position).getImagePath());
                bundle.putString("key5", messageList.get(position).getCreateDate());
                bundle.putString("key6", messageList.get(position).getText());
                bundle.putString("key7", messageList.get(position).getTitle());
                bundle.putString("key8", messageList.get(position).getSolution());
                fragment.setArguments(bundle);
                FragmentTransaction transaction = manager.beginTransaction();
                // No addToBackStack call, so Back does not undo this replace.
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved because onSuccess receives no index.
                pos = position;
                callPitchMatterDeleteApi(position,messageList.get(position).getId());
            }
        });
    }

    private void callPitchMatterDeleteApi(int position, Long id) {
        // For example, id 42 gives Api/Consultant/PitchMatter/Delete?id=42.
        url = "Api/Consultant/PitchMatter/Delete?id=" + id;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", TokenResponse.class);
        // With no stored token, no request is sent and the row stays.
        if (tokenResponse != null) {
            // The header value is the token type, a space, then the access token, such as "Bearer
            // abc". The cast fails unless the Activity is a HelperActivity.
            WebServiceCaller.callWebApiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) activity, this);
        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    @Override
    public void onSuccess(JsonObject jsonObject, String extra) {
        // Gson's get returns null when IsSuccess is absent, so getAsBoolean would then throw.
        boolean isSuccess = jsonObject.get("IsSuccess").getAsBoolean();
        if (isSuccess) {
            messageList.remove(pos);
            // Rebinds every row, so the click listeners pick up positions shifted by the removal.
            notifyDataSetChanged();
            Toast.makeText(activity, R.string.pmlist_data_delete_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(JsonObject jsonObjectError, String extra) {

    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    final class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView userProfilePicture;
        TextView pmMessageTitle;
        TextView messageSender;
        TextView messageTime;
        TextView viewNotesMessage;
        TextView messageDate;
        RelativeLayout pitch_matter_layout;
        LinearLayout layoutColor;
        ImageView delete;
        public GridRecyclerItemViewHolder(View nView) {
            super(nView);
            this.userProfilePicture = nView.findViewById(R.id.pm_user_profile_picture);
            this.pmMessageTitle = nView.findViewById(R.id.pm_message_title);
            this.messageSender = nView.findViewById(R.id.pm_message_sender);
            this.messageTime = nView.findViewById(R.id.pm_message_time);
            this.viewNotesMessage = nView.findViewById(R.id.view_notes_message);
            this.messageDate = nView.findViewById(R.id.message_date);
            this.pitch_matter_layout = nView.findViewById(R.id.pitch_matter_layout);
            this.layoutColor = nView.findViewById(R.id.pm_layout_color);
            this.delete = nView.findViewById(R.id.delete);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so RecyclerView reuses a holder only for rows at
        // the same position.
        return position;
    }

}
