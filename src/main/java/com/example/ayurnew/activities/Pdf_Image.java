/*
 * Stateless dialog button handler that only dismisses its dialog, shared through the single
 * INSTANCE.
 */
package com.example.ayurnew.activities;

import android.content.DialogInterface;

public final class Pdf_Image implements DialogInterface.OnClickListener {
    public final static Pdf_Image INSTANCE = new Pdf_Image();
    private Pdf_Image(){}
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
