/*
 * Shows notes in a RecyclerView, each row with title, text, a round thumbnail and the date part of
 * its creation time, and sends a row tap to one of several screens chosen by the backManageString
 * given at construction. The same string hides the delete icon when the list was opened from the
 * message or support flows. Tapping delete stores the row index in pos, asks for confirmation and
 * sends a delete request with this adapter as the callback. When that request succeeds, onSuccess
 * removes the index held in pos from the shared list.
 */
package com.welraro.consultant.extra_work.view_notes.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.extra_work.view_notes.model.ViewNoteListResponse;
import com.welraro.consultant.extra_work.view_notes.view.ViewNoteDetailsFragment;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.message.view.MessageCreateFragment;
import com.welraro.consultant.message.view.MessageThreadListFragment;
import com.welraro.consultant.pitch_matter.view.PitchMatterCreateFragment;
import com.welraro.consultant.support.view.SupportCreateFragment;
import com.welraro.consultant.support.view.SupportListThreadFragment;
import com.welraro.consultant.utility.HelperActivity;
import com.welraro.consultant.webservice.ApiCallbacks;
import com.welraro.consultant.webservice.WebServiceCaller;
import com.welraro.consultant.webservice.WebUrlConstants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as its own ApiCallbacks, so the delete response comes back to onSuccess or onError in this
 * class.
 */
public class ViewNotesAdapter extends RecyclerView.Adapter<ViewNotesAdapter.GridRecyclerItemViewHolder> implements ApiCallbacks {
    /**
     * This is the caller's list object, not a copy, so a successful delete also removes the note
     * from the list the caller holds.
     */
    private final ArrayList<ViewNoteListResponse.Datum> viewNotesList;
    private final Activity activity;
    /**
     * Index of the row whose delete icon was tapped last; onSuccess removes whatever index this
     * holds when the response arrives.
     */
    int pos;
    FragmentManager manager;
    /**
     * url keeps the last delete path, venueName is passed only to the details screen, and
     * backManageString picks both the tap target and whether delete shows.
     */
    private String url = "", venueName = "", backManageString = "";

    public ViewNotesAdapter(Activity activity, ArrayList<ViewNoteListResponse.Datum> viewNotesList, FragmentManager manager, String venueName, String backManageString) {
        this.viewNotesList = viewNotesList;
        this.activity = activity;
        this.manager = manager;
        this.venueName = venueName;
        this.backManageString = backManageString;
    }

    @Override
    public GridRecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View rowItem;
        // Passing the parent with attach set to false gives the row the parent's layout params,
        // and RecyclerView attaches the row itself.
        rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notes_raw, parent, false);
        return new GridRecyclerItemViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(GridRecyclerItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // Null or empty text, title and image clear what a reused row showed before.
            if (viewNotesList.get(position).getText() != null && !viewNotesList.get(position).getText().equalsIgnoreCase(""))
                holder.viewNotesText.setText(viewNotesList.get(position).getText());
            else
                holder.viewNotesText.setText("");

            if (viewNotesList.get(position).getmTitle() != null && !viewNotesList.get(position).getmTitle().equalsIgnoreCase(""))
                holder.viewNotesTitle.setText(viewNotesList.get(position).getmTitle());
            else
                holder.viewNotesTitle.setText("");

            // An empty path counts as no image, and Picasso decodes a real image at 80 by 80
            // pixels for the small round view.
            if (viewNotesList.get(position).getImagePath() != null && viewNotesList.get(position).getImagePath().length() > 0) {
                Picasso.get().load(viewNotesList.get(position).getImagePath()).resize(80, 80).into(holder.viewNotesImage);
            } else {
                // Cancelling first stops an earlier load still running for this view from
                // replacing the placeholder later.
                Picasso.get().cancelRequest(holder.viewNotesImage);
                holder.viewNotesImage.setImageResource(R.drawable.vn_placeholder);
            }

            String date = viewNotesList.get(position).getCreateDate();
            // Keeps only the text before the first "T", so an ISO-style timestamp shows just its
            // date part and a value with no "T" shows whole.
            String[] dateParts = date.split("T");
            holder.noteListDate.setText(dateParts[0]);

            holder.deleteViewNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is stored before the dialog opens, so the
                    // later response knows which row to drop.
                    pos = position;
                    openDeleteNoteDialog(position);
                }
            });
            // In these four modes the list is a picker that hands a note back to a message or
            // support screen, so deleting is not offered there.
            if (backManageString.equalsIgnoreCase("message_notes") || backManageString.equalsIgnoreCase("support_notes") ||
                    backManageString.equalsIgnoreCase("message_create_notes") ||
                    backManageString.equalsIgnoreCase("support_create_notes")) {
                holder.deleteViewNotes.setVisibility(View.GONE);
            } else {
                holder.deleteViewNotes.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure above, for example a null create date, skips the rest of this block for
            // the row, but the tap listener below is still set.
            e.printStackTrace();
        }

        // Every branch reads the note at the position captured in this bind, so the list must not
        // shrink without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backManageString.equalsIgnoreCase("message_notes")) {
                    Fragment fragment = new MessageThreadListFragment();
                    Bundle bundle = new Bundle();
                    // The thread id, priority and subject are read from static fields on
                    // MessageThreadListFragment, so the reopened thread is the one last shown
                    // there, now with noteid attached.
                    bundle.putString("id", String.valueOf(MessageThreadListFragment.id));
                    bundle.putString("priority", MessageThreadListFragment.priority);
                    bundle.putString("subject", MessageThreadListFragment.subject);
                    bundle.putString("from", "message_notes");
                    bundle.putString("noteid", String.valueOf(viewNotesList.get(position).getId()));
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    // The new fragment replaces the container without being added to the back
                    // stack, so Back does not return to this list.
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else if (backManageString.equalsIgnoreCase("support_notes")) {
                    Fragment fragment = new SupportListThreadFragment();
                    Bundle bundle = new Bundle();
                    // Same pattern as the message branch, using the static thread fields of
                    // SupportListThreadFragment.
                    bundle.putString("id", String.valueOf(SupportListThreadFragment.id));
                    bundle.putString("priority", SupportListThreadFragment.priority);
                    bundle.putString("subject", SupportListThreadFragment.subject);
                    bundle.putString("from", "support_notes");
                    bundle.putString("noteid", String.valueOf(viewNotesList.get(position).getId()));
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else if (backManageString.equalsIgnoreCase("message_create_notes")) {
                    Fragment fragment = new MessageCreateFragment();
                    Bundle bundle = new Bundle();
                    // The draft fields saved on MessageCreateFragment are passed back so the
                    // unfinished message reopens with the chosen note attached through noteid.
                    bundle.putString("Subject", MessageCreateFragment.draftSubject);
                    bundle.putString("Priority", MessageCreateFragment.draftPriority);
                    bundle.putString("Message", MessageCreateFragment.draftMessage);
                    bundle.putString("AttachedDocPath", MessageCreateFragment.draftAttachedDocPath);
                    bundle.putString("from", "message_create_notes");
                    bundle.putString("user", MessageCreateFragment.user);
                    bundle.putString("noteid", String.valueOf(viewNotesList.get(position).getId()));
                    // These values come from static fields on WebUrlConstants and are handed back
                    // unchanged for the compose screen to restore its selection.
                    bundle.putString("nameViewResultAdapter", WebUrlConstants.NAME_VIEW_RESULT_ADAPTER);
                    bundle.putString("idViewResultAdapter", WebUrlConstants.ID_VIEW_RESULT_ADAPTER);
                    bundle.putString("key", WebUrlConstants.VENUE_ID_VIEW_RESULT_ADAPTER);
                    bundle.putString("key1", WebUrlConstants.VENUE_NAME_VIEW_RESULT_ADAPTER);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else if (backManageString.equalsIgnoreCase("support_create_notes")) {
                    Fragment fragment = new SupportCreateFragment();
                    Bundle bundle = new Bundle();
                    // Restores the support draft the same way, without the user and selection keys
                    // the message branch adds.
                    bundle.putString("Subject", SupportCreateFragment.draftSubject);
                    bundle.putString("Priority", SupportCreateFragment.draftPriority);
                    bundle.putString("Message", SupportCreateFragment.draftMessage);
                    bundle.putString("AttachedDocPath", SupportCreateFragment.draftAttachedDocPath);
                    bundle.putString("from", "support_create_notes");
                    bundle.putString("noteid", String.valueOf(viewNotesList.get(position).getId()));
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else if (backManageString.equalsIgnoreCase("pm_create")) {
                    Fragment fragment = new PitchMatterCreateFragment();
                    Bundle bundle = new Bundle();
                    // The pitch-matter screen gets its venue, back target and priority back from
                    // WebUrlConstants static fields, plus the chosen note.
                    bundle.putString("key1", WebUrlConstants.PM_VENUE_ID);
                    bundle.putString("key2", WebUrlConstants.PM_VENUE_NAME);
                    bundle.putString("key3", WebUrlConstants.PM_BACK_MANAGE);
                    bundle.putString("key4", WebUrlConstants.PM_PRIORITY);
                    bundle.putString("noteid", String.valueOf(viewNotesList.get(position).getId()));
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                } else {
                    // Any other mode, including an empty string, opens the note's own details
                    // screen with all of its fields.
                    Fragment fragment = new ViewNoteDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", viewNotesList.get(position).getImagePath());
                    bundle.putString("text", viewNotesList.get(position).getText());
                    bundle.putString("title", viewNotesList.get(position).getmTitle());
                    bundle.putString("create_date", viewNotesList.get(position).getCreateDate());
                    // Requires a non-null venue id, because toString is called on it directly.
                    bundle.putString("venue_id", viewNotesList.get(position).getVenueId().toString());
                    bundle.putString("venueName", venueName);
                    bundle.putString("backManageString", backManageString);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment);
                    fragmentTransaction.commit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return viewNotesList.size();
    }

    private void callDeleteNoteApi(Long id) {
        // The id goes into the query string, so a note with id 42 gives
        // "Api/Consultant/Note/Delete?id=42" as the path.
        url = "Api/Consultant/Note/Delete?id=" + id;
        TokenResponse tokenResponse = PreferenceHelper.getPreferenceObjectJson(activity, "TOKEN_RESPONSE", TokenResponse.class);
        // With no stored token no request is sent and the row stays; otherwise the header reads as
        // token type, a space and the access token, and activity must be a HelperActivity for the
        // cast to succeed.
        if (tokenResponse != null)
            WebServiceCaller.callWebApiCallFormHeader(url, tokenResponse.getTokenType() + " " + tokenResponse.getAccessToken(), (HelperActivity) activity, this);
    }

    private void openDeleteNoteDialog(int position) {
        final Dialog statusDialog = new Dialog(activity);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A cancelable dialog can also be closed with Back or an outside tap, which, like Cancel,
        // leaves the note in place.
        statusDialog.setCancelable(true);
        statusDialog.setContentView(R.layout.notes_delete_dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps the dialog's other settings, and only
        // width, height and gravity are changed.
        layoutParams.copyFrom(statusDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        statusDialog.getWindow().setAttributes(layoutParams);

        Button deleteNote = statusDialog.findViewById(R.id.delete_notes);
        Button cancel = statusDialog.findViewById(R.id.delete_cancels);
        deleteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request goes out; the row disappears only when
                // onSuccess reports success.
                statusDialog.dismiss();
                callDeleteNoteApi(viewNotesList.get(position).getId());
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusDialog.dismiss();
            }
        });
        statusDialog.show();
    }

    /**
     * Looks up the row's views once, so onBindViewHolder does not search the layout on every bind.
     */
    class GridRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        TextView viewNotesText, viewNotesTitle, noteListDate;
        CircleImageView viewNotesImage;
        ImageView deleteViewNotes;
        LinearLayout viewNotesRaw;

        public GridRecyclerItemViewHolder(View itemView) {
            super(itemView);
            viewNotesText = itemView.findViewById(R.id.view_notes_text);
            viewNotesTitle = itemView.findViewById(R.id.view_notes_title);
            noteListDate = itemView.findViewById(R.id.note_list_date);
            viewNotesImage = itemView.findViewById(R.id.view_notes_image);
            deleteViewNotes = itemView.findViewById(R.id.delete_view_notes);
            viewNotesRaw = itemView.findViewById(R.id.view_notes_raw);
        }
    }

    @Override
    public void onSuccess(JsonObject response, String whichApi) {
        Log.v("Json", String.valueOf(response));
        Gson gson = new Gson();
        // The delete reply is parsed with the list response class, and only its success flag is
        // read; whichApi is not checked because this adapter sends only one kind of request.
        ViewNoteListResponse deleteResponse = gson.fromJson(response, ViewNoteListResponse.class);
        if (deleteResponse.getIsSuccess()) {
            // Removes the index recorded when delete was tapped, not an id, so it relies on the
            // list order being unchanged since then.
            viewNotesList.remove(pos);
            // A full refresh rebinds every row, which updates the positions captured in the click
            // listeners to match the shorter list.
            notifyDataSetChanged();
        }
    }

    /**
     * A failed delete leaves the list and its rows unchanged.
     */
    @Override
    public void onError(JsonObject response, String whichApi) {

    }

    // Every position gets its own view type, so row views are not shared between positions.
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
