/*
 * Loads each DetailItem's image file into a grid cell with Glide. A tap starts Pdf_ImageActivity
 * with the whole item list, the tapped position and the folder name, under an extra key chosen at
 * construction. The public constructor uses "directory", and the package-private one lets
 * Pdf_DetailAdapter pass "folder", so one grid serves both screens.
 */
package com.example.ayurnew.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.ayurnew.R;
import com.example.ayurnew.activities.Pdf_ImageActivity;
import com.example.ayurnew.models.DetailItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The pages of a new document in a grid; a tap opens the page viewer on that page, with the
 * document's folder under "directory".
 */
public class Pdf_ShowImageAdatper extends RecyclerView.Adapter<Pdf_ShowImageAdatper.ViewHolder> {
    private final Activity activity;
    private final ArrayList<DetailItem> items;
    /**
     * Name of the intent extra that carries folder; it differs between the two screens that use
     * this grid.
     */
    private final String folderExtra;
    private final String folder;

    public Pdf_ShowImageAdatper(Activity activity, ArrayList<DetailItem> items, String directoryName) {
        this(activity, items, "directory", directoryName);
    }

    Pdf_ShowImageAdatper(Activity activity, ArrayList<DetailItem> items, String folderExtra, String folder) {
        this.activity = activity;
        this.items = items;
        this.folderExtra = folderExtra;
        this.folder = folder;
    }

    /**
     * Rebinds every cell after the caller has changed the shared items list in place.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((ImageView) LayoutInflater.from(activity).inflate(R.layout.pd_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(activity).load(new File(items.get(position).getPath())).into(holder.page);
        holder.page.setOnClickListener(v -> {
            Intent intent = new Intent(activity, Pdf_ImageActivity.class);
            // The whole list travels in the intent as a Serializable ArrayList, which relies on
            // DetailItem being Serializable.
            intent.putExtra("mItems", items);
            // Read when clicked rather than captured from position, so the index stays right if
            // items moved after binding.
            intent.putExtra("position", holder.getAdapterPosition());
            intent.putExtra(folderExtra, folder);
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView page;

        ViewHolder(ImageView page) {
            super(page);
            this.page = page;
        }
    }
}
