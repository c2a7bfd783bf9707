package com.evtavia.jacketphotosuit.mycreation;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    private final OnClickPositive onClickPositive;
    private final String positiveText;
    private final String negativeText;
    private final String title;
    private final String message;

    public interface OnClickPositive {
        void onClickPositive();
    }

    public CustomDialogFragment(OnClickPositive onClickPositive, String positiveText, String negativeText,
                                String title, String message) {
        this.onClickPositive = onClickPositive;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.title = title;
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        throw new UnsupportedOperationException("issue #8");
    }
}
