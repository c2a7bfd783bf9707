/*
 * Shows the cut-out picture from DTG_Constant.defaultBitmap in an editing area where it, and any
 * stickers added later, can be dragged, pinched and rotated. The buttons open the eraser screen,
 * pick a sticker through a result request, or save the area. A chosen sticker arrives as a
 * drawable resource id in the "res" extra and is added, centred, as a new child of the area.
 * Saving renders the whole area to a timestamped PNG in shared storage, asks the media scanner to
 * index it, and opens My Creation.
 */
package com.evtavia.jacketphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evtavia.jacketphotosuit.multytouch.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;

/** The editor: the cut-out picture (DTG_Constant.defaultBitmap) and the chosen stickers, each movable,
 *  scalable and rotatable; erase opens the manual eraser, save writes the editing area to My Creation. */
public class EditFrameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise sticker results.
     */
    private static final int REQUEST_STICKER = 11;

    private RelativeLayout edit_rel;
    private ImageView edit_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);

        edit_rel = findViewById(R.id.edit_rel);
        edit_img = findViewById(R.id.edit_img);
        edit_img.setImageBitmap(DTG_Constant.defaultBitmap);
        // The picture gets its own gesture listener, so it moves independently of each sticker.
        edit_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));

        findViewById(R.id.btn_erase).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_erase) {
            startActivity(new Intent(this, Activity_Edit_Eraser.class));
        } else if (id == R.id.btn_sticker) {
            startActivityForResult(new Intent(this, StickerSelectorListActivity.class), REQUEST_STICKER);
        } else if (id == R.id.btn_save) {
            saveImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STICKER && resultCode == RESULT_OK && data != null) {
            ImageView sticker = new ImageView(this);
            // The drawable id comes from the "res" extra, with 0 when it is absent.
            sticker.setImageResource(data.getIntExtra("res", 0));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            sticker.setOnTouchListener(new MultiTouchListener().enableRotation(true));
            edit_rel.addView(sticker, params);
        }
    }

    private void saveImage() {
        try {
            // Renders the area at its current size, so anything dragged beyond its bounds is cut
            // off; a zero size makes createBitmap throw, which the catch turns into the toast.
            Bitmap bitmap = Bitmap.createBitmap(edit_rel.getWidth(), edit_rel.getHeight(), Bitmap.Config.ARGB_8888);
            edit_rel.draw(new Canvas(bitmap));

            // A folder named after the app at the root of external storage; if mkdirs fails, the
            // write below throws and the toast is shown.
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppData.appName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The millisecond timestamp keeps file names distinct between saves.
            File file = new File(folder, AppData.appName + "_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            // Asks the media scanner to index the new file so that galleries list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            startActivity(new Intent(this, MyCreationActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save the picture", Toast.LENGTH_LONG).show();
        }
    }
}
