/*
 * Gives a ViewPager one ImageView per DetailItem. Glide loads the file at the item's path when the
 * pager asks for that page, and the view is removed when the page leaves the range the pager
 * keeps.
 */
package com.example.ayurnew.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.ayurnew.models.DetailItem;

import java.io.File;
import java.util.ArrayList;

/**
 * One page image per page of the viewer.
 */
public class Pdf_SwipeImageAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<DetailItem> items;

    public Pdf_SwipeImageAdapter(Context context, ArrayList<DetailItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a view matches its key
        // only by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(new File(items.get(position).getPath())).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view is all the cleanup needed, since that same view was the key returned
        // for the page.
        container.removeView((View) object);
    }
}
