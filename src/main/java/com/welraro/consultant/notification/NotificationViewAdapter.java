/*
 * Shows a list of notification records as rows with subject, message and formatted creation date,
 * and gives each row two actions. The view icon opens a dialog with the full subject and message,
 * and its only button closes it. The archive icon first asks for confirmation, then posts the
 * item's id to the server with the stored token. On a successful reply the item is removed from
 * the list and every row is redrawn; otherwise a toast is shown. The list passed in is held by
 * reference, so the caller and this adapter see the same removals.
 */
package com.welraro.consultant.notification;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welraro.consultant.R;
import com.welraro.consultant.database.PreferenceHelper;
import com.welraro.consultant.login.model.TokenResponse;
import com.welraro.consultant.utility.Utility;
import com.welraro.consultant.webservice.ApiClient;
import com.welraro.consultant.webservice.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationViewAdapter extends RecyclerView.Adapter<NotificationViewAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller; successful archives remove entries from it, and
     * getItemCount reads its size directly.
     */
    private final ArrayList<NotificationListResp.Datum> mValues;
    /**
     * Used for dialogs, toasts and the token lookup in preferences.
     */
    private final Activity mAct;

    public NotificationViewAdapter(ArrayList<NotificationListResp.Datum> items, Activity act) {
        mValues = items;
        mAct = act;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The click handlers read holder.mItem when clicked.
        holder.mItem = mValues.get(position);
        holder.tvTitle.setText(mValues.get(position).getSubject());
        holder.tvMessage.setText(mValues.get(position).getMessage());
        holder.tvDate.setText(Utility.newFormattedDate(mValues.get(position).getCreatedDate()));
        // A fresh listener is set on every bind, replacing the one left by the row's previous
        // item.
        holder.notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mAct)
                        .setTitle(holder.mItem.getSubject())
                        .setMessage(holder.mItem.getMessage())
                        .setPositiveButton(R.string.notify_archive_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        holder.notificationArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row asked about, kept in case the holder is rebound while the dialog is open.
                final NotificationListResp.Datum item = holder.mItem;
                // The confirm dialog has two buttons; only the positive one sends anything.
                new AlertDialog.Builder(mAct)
                        .setTitle(R.string.notify_archive_alert)
                        .setMessage(R.string.notify_archive_sureto_archieve)
                        .setPositiveButton(R.string.notify_archive_confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The archive request goes out only after the user confirms.
                                callArchiveApi(item.getId(), item);
                            }
                        })
                        .setNegativeButton(R.string.notify_archive_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Sends the archive request with the id in the query string and an auth header made of token
     * type, a space and access token (for example "Bearer abc"). The item is passed along so the
     * success branch can remove the exact record the user confirmed.
     */
    private void callArchiveApi(Long id, final NotificationListResp.Datum item) {
        String url = "Api/Consultant/Notification/UpdateReadStatus?id=" + id;
        TokenResponse resp = PreferenceHelper.getPreferenceObjectJson(mAct, "TOKEN_RESPONSE", TokenResponse.class);
        // With no stored token the archive does nothing and shows nothing.
        if (resp != null) {
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JsonObject> call = apiService.apiCallFormHeaderPost(url, resp.getTokenType() + " " + resp.getAccessToken());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The server reports the outcome in "IsSuccess". When it is false, its
                    // "Message" text is shown as a toast and the list stays as it is; an error
                    // status (no body) shows the generic message.
                    if (response.body() == null) {
                        Toast.makeText(mAct, R.string.notify_archives_server_error, Toast.LENGTH_SHORT).show();
                    } else if (response.body().get("IsSuccess").getAsBoolean()) {
                        // Removal is by item, since rows may have shifted since the request went out.
                        mValues.remove(item);
                        // A full refresh rather than a single-row removal, because the removed
                        // row's position is not tracked here.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mAct, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failures show the same generic message as a reply with
                    // no body.
                    Toast.makeText(mAct, R.string.notify_archives_server_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvTitle;
        public final TextView tvMessage;
        public final TextView tvDate;
        private final ImageView notificationView;
        private final ImageView notificationArchive;
        /**
         * The record currently bound to this row; replaced each time the row is rebound.
         */
        public NotificationListResp.Datum mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvTitle = (TextView) view.findViewById(R.id.tvTittle);
            tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            notificationView = view.findViewById(R.id.notificationView);
            notificationArchive = view.findViewById(R.id.notificationArchive);
        }
    }
}
