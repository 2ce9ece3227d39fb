/*
 * Lists strings in a RecyclerView, one per row inflated from recycle_view. Each row's delete
 * button calls removeAt with the holder's current adapter position, which takes that entry out of
 * the list and tells the RecyclerView to animate the row away. The adapter keeps the caller's
 * ArrayList itself, not a copy, so a removal also changes the caller's list.
 */
package com.welraro.consultant.extra_work.view_results.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welraro.consultant.R;

import java.util.ArrayList;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {
    Context context;
    private ArrayList<String> arrayList;


    RecycleAdapter(Activity context , ArrayList<String> arrayList ){
        this.context = context;
        this.arrayList = arrayList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // A failed lookup is printed, and the row keeps whatever text it had.
            holder.txt_id.setText(arrayList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The list shrinks before the notify call, so getItemCount already reports the smaller size
     * when the RecyclerView reacts. A position of -1, which getAdapterPosition returns for an
     * unbound holder, makes remove throw; the catch prints it and nothing changes.
     */
    private void removeAt(int position) {
        try {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_id;
        Button txt_delete;

        private MyViewHolder(View itemView) {
            super(itemView);

            txt_id = itemView.findViewById(R.id.text_id);
            txt_delete = itemView.findViewById(R.id.txt_delete);

            txt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeAt(getAdapterPosition());
                }
            });
        }

    }
}
