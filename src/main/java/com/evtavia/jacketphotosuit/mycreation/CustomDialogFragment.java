package com.evtavia.jacketphotosuit.mycreation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/** Confirmation dialog: title, message, a negative button that only closes it and a positive one that calls the listener. */
public class CustomDialogFragment extends DialogFragment {
    private final OnClickPositive onClickPositive;
    private final String title;
    private final String negativeText;
    private final String positiveText;
    private final String message;

    public interface OnClickPositive {
        void onClickPositive();
    }

    /**
     * The arguments live in fields, not in a Bundle, so a fragment recreated by the system does
     * not have them.
     */
    public CustomDialogFragment(OnClickPositive onClickPositive, String title, String negativeText,
                                String positiveText, String message) {
        this.onClickPositive = onClickPositive;
        this.title = title;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.message = message;
    }

    /** Used by the system to recreate the dialog, e.g. after a rotation: its listener is gone, so it closes in onCreate. */
    public CustomDialogFragment() {
        this(null, null, null, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onClickPositive == null) {
            // A recreated instance has no listener and is closed before its positive button can be
            // pressed.
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClickPositive.onClickPositive();
                    }
                })
                .create();
    }
}
