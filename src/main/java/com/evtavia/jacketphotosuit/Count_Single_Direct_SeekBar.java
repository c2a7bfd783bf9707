/*
 * Wraps a seek bar with a number label and a background bubble that slide with the thumb. The
 * inner listener is installed once in initView. On every change it updates the label and the
 * bubble position, then forwards each callback to the optional listener a caller registers. The
 * bubble is visible only between start and stop of a drag.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class Count_Single_Direct_SeekBar extends FrameLayout {


    public SeekBar seekBar;
    /**
     * Gets each callback after the label is updated. Set it through setOnSeekBarChangeListener
     * rather than on seekBar itself, since replacing the seek bar's own listener stops the label
     * and bubble from following.
     */
    public SeekBar.OnSeekBarChangeListener changeListener;

    public Count_Single_Direct_SeekBar(Context context) {
        super(context);
        initView();
    }

    public Count_Single_Direct_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Count_Single_Direct_SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cut_layout_count_seek_bar, this, true);
        final View progressBg = findViewById(R.id.txt_progress_bg);
        final TextView textView = findViewById(R.id.txt_progress);
        // Keeps the label drawn above the bubble view that comes from the same layout.
        textView.bringToFront();
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setText(progress + "");
                // The shift is progress/100 of the track drawable's width; for example, progress
                // 40 on a 500 px track moves the bubble 200 px right.
                progressBg.setTranslationX((progress / 100F) * Count_Single_Direct_SeekBar.this.seekBar.getProgressDrawable().getBounds().width());
                if (changeListener != null) {
                    changeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textView.setText(seekBar.getProgress() + "");
                progressBg.setTranslationX((seekBar.getProgress() / 100F) * Count_Single_Direct_SeekBar.this.seekBar.getProgressDrawable().getBounds().width());
                progressBg.setVisibility(View.VISIBLE);
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressBg.setVisibility(View.INVISIBLE);
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        changeListener = onSeekBarChangeListener;
    }

    /**
     * When the value actually changes, the inner listener still runs, updating the label and
     * forwarding the change with fromUser false.
     */
    public void setProgress(int i) {
        seekBar.setProgress(i);
    }


}
