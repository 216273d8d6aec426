/*
 * Binds each DocItem to a pd_item_doc row that shows its name and thumbnail. Tapping a row starts
 * Pdf_DetailActivity with the item's name under the "folder" extra, so the name is also the folder
 * that screen opens. The list is read on every bind and every count.
 */
package com.example.ayurnew.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ayurnew.R;
import com.example.ayurnew.activities.Pdf_DetailActivity;
import com.example.ayurnew.models.DocItem;

import java.util.ArrayList;

/**
 * The saved documents on the home screen; a tap opens the document.
 */
public class Pdf_DocsAdapter extends RecyclerView.Adapter<Pdf_DocsAdapter.ViewHolder> {
    private final Activity activity;
    /**
     * Kept by reference, not copied, so changes the caller makes appear only after the adapter is
     * notified.
     */
    private final ArrayList<DocItem> docItems;

    public Pdf_DocsAdapter(Activity activity, ArrayList<DocItem> docItems) {
        this.activity = activity;
        this.docItems = docItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.pd_item_doc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click lambda keeps the item bound now; when a holder is recycled,
        // its next bind gives it a new listener.
        final DocItem docItem = docItems.get(position);
        holder.name.setText(docItem.getName());
        holder.thumbnail.setImageBitmap(docItem.getBitmap());
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, Pdf_DetailActivity.class);
            intent.putExtra("folder", docItem.getName());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return docItems.size();
    }

    /**
     * Looks up both child views once per inflated row, so a bind does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.doc_name);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
