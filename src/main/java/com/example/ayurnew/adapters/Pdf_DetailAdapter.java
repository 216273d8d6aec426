package com.example.ayurnew.adapters;

import com.example.ayurnew.activities.Pdf_DetailActivity;
import com.example.ayurnew.models.DetailItem;

import java.util.ArrayList;

/**
 * The pages of a saved document in a grid; a tap opens the page viewer on that page, with the
 * document's folder under "folder".
 */
public class Pdf_DetailAdapter extends Pdf_ShowImageAdatper {

    public Pdf_DetailAdapter(Pdf_DetailActivity activity, ArrayList<DetailItem> items, String folder) {
        super(activity, items, "folder", folder);
    }
}
