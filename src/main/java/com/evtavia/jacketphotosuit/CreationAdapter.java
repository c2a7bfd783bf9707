/*
 * Binds a list of image file paths to grid items, each showing its picture loaded by Glide and a
 * share icon. Taps are not handled here: they go back to the caller's listener as adapter
 * positions, so the owner of the list decides what selecting and sharing do.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnItemClickListener listener;
    /**
     * Held by reference, so the adapter shows whatever the owning screen puts in this list, and
     * getItemCount follows its size.
     */
    private final ArrayList<String> imagePaths;

    public interface OnItemClickListener {
        void shareImage(int position);

        void selectImage(int position);
    }

    public CreationAdapter(Context context, OnItemClickListener listener, ArrayList<String> imagePaths) {
        this.context = context;
        this.listener = listener;
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates Holder instances.
        final Holder h = (Holder) holder;
        Glide.with(context).load(imagePaths.get(position)).into(h.imageView);
        h.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays right after items move; it is RecyclerView.NO_POSITION (-1) while
                // the item is being removed.
                listener.selectImage(h.getAdapterPosition());
            }
        });
        h.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.shareImage(h.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView shareView;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_creation);
            shareView = itemView.findViewById(R.id.iv_share);
        }
    }
}
