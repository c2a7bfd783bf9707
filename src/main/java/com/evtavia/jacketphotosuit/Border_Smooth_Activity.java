/*
 * Shows the cut-out photo over a tiled transparency pattern, lets the user soften its edge with a
 * seek bar, then saves the result and opens EditFrameActivity with the saved path. The image
 * starts from DTG_Constant.smoothbitmap, and the static bitmap field tracks what main_img shows.
 * On release, the seek listener either restores Activity_Edit_Eraser.bitmap or blurs it on a
 * worker thread through processingBitmap_Blur, processBlurEffect, getBlurAlpha and its two resize
 * helpers. Saving captures the view, rescales it, writes a PNG through takeScreenshot and passes
 * the path on. onDestroy recycles the bitmaps this screen holds.
 */
package com.evtavia.jacketphotosuit;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evtavia.jacketphotosuit.multytouch.MultiTouchListener;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Border_Smooth_Activity extends AppCompatActivity implements
        View.OnClickListener {
	
    private Bitmap logo = null;
    /**
     * Colour source for the blur; processBlurEffect replaces it with a copy scaled to the source
     * size, and onDestroy recycles it.
     */
    private Bitmap orgBit;
    /**
     * Bitmap currently shown in main_img, static so other classes can read it; replaced on each
     * blur or reset, and recycled in onDestroy unless isWAsticker is set.
     */
    public static Bitmap bitmap;
    private RelativeLayout main_rel;
	private ImageView tbg_img,main_img;
    /**
     * Screen size in pixels, used to size the tiled background; height has 47 dp taken off in
     * onCreate.
     */
    private int height,width;
    private SeekBar  seekBar;
    /**
     * Screen width in pixels, published statically.
     */
    public static int dimension;
    // Otto bus, registered while the activity is resumed.
    private BusWrapper busWrapper;
    LinearLayout logo_ll;
    /**
     * When true, onDestroy leaves the static bitmap unrecycled.
     */
    boolean isWAsticker;
    private AdView adView;
    private FrameLayout advertContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth);
        busWrapper = getOttoBusWrapper(new Bus());

        tbg_img = findViewById(R.id.tbg_img);
        main_img = findViewById(R.id.main_img);
        main_rel = findViewById(R.id.main_rel);
        logo_ll = findViewById(R.id.logo_ll);

        try {
            // The shown bitmap and the blur colour source start as the same object.
            bitmap = orgBit = DTG_Constant.smoothbitmap;
        }catch (Exception e){
            e.printStackTrace();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // The tiled background is the full width and this reduced height, with the dp value
        // converted by ImageUtils.dpToPx.
        height -= ImageUtils.dpToPx(this, 47);

    
        dimension = width;

        // Maps the eraser screen's background choice to a tile drawable: 1 to 6 pick a pattern, 6
        // reuses the tile of 2, and any other value keeps the default tbg.
        int curTBg = R.drawable.tbg;
        try {
        if (Activity_Edit_Eraser.curBgType == 1)
                curTBg = R.drawable.tbg;
            else if (Activity_Edit_Eraser.curBgType == 2)
                curTBg = R.drawable.tbg1;
            else if (Activity_Edit_Eraser.curBgType == 3)
                curTBg = R.drawable.tbg2;
            else if (Activity_Edit_Eraser.curBgType == 4)
                curTBg = R.drawable.tbg3;
            else if (Activity_Edit_Eraser.curBgType == 5)
                curTBg = R.drawable.tbg4;
            else if (Activity_Edit_Eraser.curBgType == 6)
                curTBg = R.drawable.tbg1;
        }
        catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                }
        catch (ArrayIndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
        catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                }
        catch (Resources.NotFoundException e)
                {
                    e.printStackTrace();
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }catch (StackOverflowError e)
                {
                    e.printStackTrace();
                }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    // Copied into a final local so the posted Runnable can capture it.
    final int finalI = curTBg;

        // Runs later from the main thread's queue, after onCreate returns; the tile size comes
        // from display metrics, not from the view's measured size.
        main_rel.post(new Runnable() {
			
			@Override
			public void run() {
                tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(Border_Smooth_Activity.this, finalI,
                    width, height));
				main_img.setImageBitmap(bitmap);
			}
		});
        // Touch gestures on the image are handled by MultiTouchListener with rotation enabled.
        main_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));

         seekBar = findViewById(R.id.seekbar);
        // Starts at 0; the listener treats 0 as showing the unblurred eraser bitmap.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new BlurSeekListener());

        advertContainer = findViewById(R.id.ad_view_container);
        // The banner is created in code and added to the container so its adaptive size can be set
        // before loading.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_id_banner));
        advertContainer.addView(adView);


        loadAdaptiveBannerAd();
    }

    /**
     * The size has to be set on the AdView before loadAd is called.
     */
    private void loadAdaptiveBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);


        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Adaptive banners take the width in dp: for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
		// Home is consumed here; the share and rate branches fall through and return the
		// superclass result.
		if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
		} else if (item.getItemId() == R.id.share_app) {
			
			// Share text and store link are joined directly, so any separator has to be part of
			// AppData.shareText.
			String shareBody = AppData.shareText + AppData.playStoreUrl;
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(sharingIntent);
		} else if (item.getItemId() == R.id.rate_us) {
			
			// Opens the store page; a device with nothing to handle the URI gets a toast instead
			// of a crash.
			Uri uri = Uri.parse(AppData.playStoreUrl);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            Toast.makeText(getApplicationContext(),
						" unable to find market app", Toast.LENGTH_LONG).show();
	        }
		}
		return super.onOptionsItemSelected(item);
		
		}
	/**
	 * Adapts an Otto Bus to BusWrapper by passing register and unregister straight through.
	 */
	private BusWrapper getOttoBusWrapper(final Bus bus) {
        return new BusWrapper() {
            @Override
            public void register(Object object) {
                bus.register(object);
            }

            @Override
            public void unregister(Object object) {
                bus.unregister(object);
            }
        };
    }

    @Override
    public void onResume() {
        busWrapper.register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        busWrapper.unregister(this);
        super.onPause();
    }
    
    /**
     * Acts only when the thumb is released, so dragging does not start a blur job for each step;
     * the progress value is used as the blur radius in pixels.
     */
    class BlurSeekListener implements SeekBar.OnSeekBarChangeListener
    {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
    		// Zero skips blurring and shows the eraser screen's bitmap itself, so bitmap then
    		// refers to the same object as Activity_Edit_Eraser.bitmap.
    		if(seekBar.getProgress() == 0)
    		{
    			bitmap = Activity_Edit_Eraser.bitmap;
    			main_img.setImageBitmap(bitmap);
    		}
    		else
    			processingBitmap_Blur(Activity_Edit_Eraser.bitmap,seekBar.getProgress());
		}
    }
	/**
	 * The back button finishes the screen; the save button captures main_img, rescales the
	 * capture, writes it to storage and opens the frame editor with its path.
	 */
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.btn_back) {
			try {
				finish();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.save_image_btn) {

			try {

				// Captures main_img as rendered, at the view's size rather than the source
				// bitmap's size.
				main_img.setDrawingCacheEnabled(true);

				Bitmap originalBitmap = main_img.getDrawingCache();
				Bitmap scaledBitmap = null;

				int requiredWidth;
				int requiredHeight;

				float aspectRatio = (float) originalBitmap.getWidth()
						/ (float) originalBitmap.getHeight();

				// A capture at least 1000 px wide is kept at scale 1; anything narrower is
				// rescaled so its longer side becomes 1000, e.g. 720×900 (ratio 0.8) becomes
				// 800×1000 and 800×600 (ratio 1.333) becomes 1000×750.
				if (originalBitmap.getWidth() >= 1000) {

					requiredWidth = originalBitmap.getWidth();
					requiredHeight = originalBitmap.getHeight();

				} else {

					if (originalBitmap.getWidth() < originalBitmap.getHeight()) {

						requiredWidth = Math.round(1000 * aspectRatio);
						requiredHeight = 1000;

					} else {

						requiredWidth = 1000;
						requiredHeight = Math.round(1000 / aspectRatio);

					}
				}

				float scaleWidth = ((float) requiredWidth)
						/ originalBitmap.getWidth();
				float scaleHeight = ((float) requiredHeight)
						/ originalBitmap.getHeight();

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				// Applies both scale factors with filtering to produce the requiredWidth ×
				// requiredHeight copy.
				scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
						originalBitmap.getWidth(), originalBitmap.getHeight(),
						matrix, true);

				String sImagePath = takeScreenshot(this, scaledBitmap,
						getResources().getString(R.string.app_name));
				// Null means external storage was unavailable or writing failed.
				if (sImagePath == null) {
					Toast.makeText(getApplicationContext(),
							"Unable to save the picture", Toast.LENGTH_LONG).show();
					return;
				}

				Intent intent = new Intent(this, EditFrameActivity.class);
				intent.putExtra("ImagePath", sImagePath);
				// Besides the path in the intent, the saved file is decoded back into
				// DTG_Constant.defaultBitmap for the next screen.
				DTG_Constant.defaultBitmap = BitmapFactory
						.decodeFile(sImagePath);
				startActivity(intent);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodError e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    /**
     * Writes bitmap as a PNG named fileName_yyyyMMddHHmmss.png in a .temp folder under the public
     * DCIM directory, asks the media scanner to index it and returns its absolute path. Returns
     * null when storage is not mounted, when building the path throws one of the caught
     * exceptions, or when writing fails. Two calls within the same second produce the same name,
     * and the later write replaces the file.
     */
    public static String takeScreenshot(Context context, Bitmap bitmap,
            String fileName) {

        File folder = null;

        File file = null;
        Date date;

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            try {

                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).toString()
                        + File.separator + "/.temp");
                if (!folder.exists()) {
                    // If the folder still cannot be created, opening the stream below throws an
                    // IOException and the method returns null.
                    folder.mkdirs();
                }

                date = new Date();
                file = new File(folder.getAbsolutePath() + "/" + fileName + "_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(date)
                        + ".png");
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            return null;
        }
        // try-with-resources closes the stream even when compress throws; PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The broadcast lets gallery apps pick up the new file.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        return file.getAbsolutePath();

    }
    /**
     * Runs processBlurEffect on a new thread behind a non-cancelable progress dialog. The
     * one-element array carries the result out of the anonymous Runnable. The dialog's dismiss
     * listener shows the result and stores it in the static bitmap.
     */
    void processingBitmap_Blur(final Bitmap sourceBitmap, final int radius) {
        final Bitmap[] resultHolder = new Bitmap[1];
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",getString(R.string.processing_image), true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                    resultHolder[0] = processBlurEffect(sourceBitmap, radius);
                    progressDialog.dismiss();
            }
        }).start();
        // The result is applied only when the dialog is dismissed, and the worker dismisses it
        // only after the blur is finished.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                main_img.setImageBitmap(bitmap = resultHolder[0]);
            }
        });
    }

    /**
     * Builds the softened cut-out in two SRC_IN passes. First, orgBit (scaled to the source size)
     * is kept only where the grown blurred mask [1] has alpha. Then that layer is kept only where
     * the shrunk blurred mask [0] has alpha. SRC_IN keeps source pixels scaled by the destination
     * alpha, so each output pixel is about orgBit's colour times both mask alphas, fading toward
     * the edge. Both masks are recycled here; the returned bitmap belongs to the caller.
     */
    private Bitmap processBlurEffect(Bitmap srcBitmap, int radius){
        Bitmap overBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        // Replaces the field with a copy at the source's size so both passes line up pixel for
        // pixel; later calls scale the already resized copy.
        orgBit = Bitmap.createScaledBitmap(orgBit, srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        Bitmap[] blurredBitmap = getBlurAlpha(srcBitmap, radius);
        Canvas overCanvas = new Canvas();
        overCanvas.setBitmap(overBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        overCanvas.drawBitmap(blurredBitmap[1], 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overCanvas.drawBitmap(orgBit, 0, 0, paint);
        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas resultCanvas = new Canvas();
        resultCanvas.setBitmap(resultBitmap);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        resultCanvas.drawBitmap(blurredBitmap[0], 0, 0, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(overBitmap, 0, 0, paint2);
        blurredBitmap[0].recycle();
        blurredBitmap[1].recycle();
        return resultBitmap;
    }

    /**
     * Blurs dst's alpha channel: extractAlpha keeps only alpha, and drawing it with a NORMAL
     * BlurMaskFilter of the given radius spreads its edge both inward and outward. Returns, at
     * dst's size, the blurred mask shrunk by radius on each side (index 0) and grown by radius on
     * each side (index 1).
     */
    public Bitmap[] getBlurAlpha(Bitmap dst, int radius) {
        Bitmap alphaBitmap = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), dst.getConfig());
        Bitmap extractAlpha = dst.extractAlpha();
        Canvas alphaCanvas = new Canvas();
        alphaCanvas.setBitmap(alphaBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter((float) radius, BlurMaskFilter.Blur.NORMAL));
        alphaCanvas.drawBitmap(extractAlpha, 0, 0, paint);
        return new Bitmap[]{getresizedAlpha(alphaBitmap, radius), getresizedAlphaInc(alphaBitmap, radius)};
    }

    /**
     * Scales the mask down by radius on each side and draws it centred, which pulls its edge
     * inward: at radius 10, a 500×600 mask is drawn at 480×580, offset (10, 10). Width and height
     * must each exceed 2 × radius, or createScaledBitmap receives a zero or negative size and
     * throws.
     */
    public Bitmap getresizedAlpha(Bitmap alphaBitmap, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(alphaBitmap.getWidth(), alphaBitmap.getHeight(), alphaBitmap.getConfig());
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(alphaBitmap, alphaBitmap.getWidth() - (radius * 2), alphaBitmap.getHeight() - (radius * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(resizeBitmap, (float) radius, (float) radius, null);
        return bitmap;
    }

    /**
     * Scales the mask up by radius on each side and draws it at (-radius, -radius), so a band
     * radius pixels wide is cropped from every side and the edge moves outward: at radius 10, a
     * 500×600 mask becomes 520×620, and its middle 500×600 is kept.
     */
    public Bitmap getresizedAlphaInc(Bitmap alphaBitmap, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(alphaBitmap.getWidth(), alphaBitmap.getHeight(), alphaBitmap.getConfig());
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(alphaBitmap, alphaBitmap.getWidth() + (radius * 2), alphaBitmap.getHeight() + (radius * 2), true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(resizeBitmap, (float) -radius, (float) -radius, null);
        return bitmap;
    }



    /**
     * Recycles orgBit and logo when set, then the static bitmap unless isWAsticker is true,
     * nulling each field after recycling. bitmap may be the same object as orgBit,
     * DTG_Constant.smoothbitmap or Activity_Edit_Eraser.bitmap, so those references point at a
     * recycled bitmap afterwards.
     */
    @Override
	protected void onDestroy() {
    	
    	if(orgBit != null)
		{
			try { orgBit.recycle(); orgBit = null; }
		catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
		catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}catch (NullPointerException e)
			{
				e.printStackTrace();
			}catch (StackOverflowError e)
			{
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
		}
    	
    	if(logo != null)
		{
			try { logo.recycle(); logo = null; }
		catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
		catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
		catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}catch (NullPointerException e)
			{
				e.printStackTrace();
			}catch (StackOverflowError e)
			{
				e.printStackTrace();
			}catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
		}
    	
    	if(! isWAsticker)
    	{
	    	try {
				if(bitmap != null)
				{
			        try { bitmap.recycle(); bitmap = null; }
			    catch (OutOfMemoryError e)
					{
						e.printStackTrace();
					}
				catch (ArrayIndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
				catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				catch (Resources.NotFoundException e)
					{
						e.printStackTrace();
					}catch (NullPointerException e)
					{
						e.printStackTrace();
					}catch (StackOverflowError e)
					{
						e.printStackTrace();
			        }catch (IllegalArgumentException e) {
			            e.printStackTrace();
			        }
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
    }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    	}
		
    	// The banner is released before the superclass teardown runs.
    	adView.destroy();
    	super.onDestroy();
    }
   
}
