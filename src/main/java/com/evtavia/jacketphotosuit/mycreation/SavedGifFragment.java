/*
 * Lists saved files from the "<app name> Videos" folder under external Movies in a two-column grid
 * grouped by day. loadData scans the folder through AlbumHelper.GifFilter, sorts the files newest
 * first and rebuilds mGifList as date-header rows followed by item rows, and setDatatoAdapter
 * binds that list to a new CreationNewVideoAdapter. A long click opens selection mode with a
 * delete bar that slides up. Confirming deletes each item the adapter flagged deletable, then
 * isAllowBackPressed closes the mode. A MediaStore image observer registered in onStart reruns
 * loadData on each change and is released in onDestroy. Tapping an item opens ViewGifPagerActivity
 * and then shows an interstitial if one is loaded.
 */
package com.evtavia.jacketphotosuit.mycreation;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evtavia.jacketphotosuit.AppOpenManager;
import com.evtavia.jacketphotosuit.R;
import com.evtavia.jacketphotosuit.myalbum.AlbumHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SavedGifFragment extends Fragment {
    /**
     * True while the grid is in the selection mode opened by a long click; isAllowBackPressed uses
     * it to decide whether back should leave the screen.
     */
    public boolean isLongClicked;
    public CreationNewVideoAdapter mAdapter;
    public ArrayList<CreationPhotoModel> mGifList = new ArrayList();
    public Activity mActivity;
    private View mView;
    private Handler handler;
    private ContentObserver observer;
    /**
     * Static, so one loaded ad is shared by every instance; it is cleared when the ad is
     * dismissed, fails to show, or the fragment is destroyed.
     */
    public static InterstitialAd interstitialAd;
    private HashMap viewCache;

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Besides returning the cached or newly found view (null when the fragment has no view), each
     * call starts an interstitial load, and the ad that arrives replaces the static
     * interstitialAd.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getString(R.string.ad_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new  FullScreenContentCallback(){
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                    }

                    // Once the ad closes, the field is null again, so showInterstitial goes
                    // straight to PassIntent until another load finishes.
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        PassIntent();
                    }
                });


            }

        });
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearFindViewByIdCache();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_gif, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mActivity = this.getActivity();
        this.mView = view;
        this.loadData();
    }


        /**
         * With an ad loaded, it clears AppOpenManager's app-open ad and showing flag and then
         * shows the interstitial over the host activity; with none loaded, it goes straight to
         * PassIntent.
         */
        private final void showInterstitial() {
        if (interstitialAd != null) {
            AppOpenManager.appOpenAd  = null;
            AppOpenManager.isShowingAd = false;
            interstitialAd.show((Activity)this.getActivity());

        } else {

            PassIntent();
        }

    }

    public static void PassIntent()
    {


    }


    /**
     * Rebuilds mGifList from disk and refreshes the screen; it runs from onViewCreated and again
     * whenever the MediaStore observer fires. It starts by leaving selection mode and sliding the
     * delete bar away.
     */
    public final void loadData() {
        this.isLongClicked = false;
        ConstraintLayout slideLayout = (ConstraintLayout) findCachedViewById(R.id.layoutDelete);
        if (slideLayout != null) {
            // Slide the delete bar out of view and hide it
            slideLayout.post(new Runnable() {
                public final void run() {
                    ConstraintLayout layout = (ConstraintLayout) findCachedViewById(R.id.layoutDelete);
                    if (layout != null) {
                        ViewPropertyAnimator animator = layout.animate();
                        if (animator != null) {
                            ViewPropertyAnimator hideAnimator = animator.translationYBy((float) ((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).getHeight());
                            if (hideAnimator != null) {
                                hideAnimator = hideAnimator.withEndAction(new Runnable() {
                                    public final void run() {
                                        ConstraintLayout deleteBar = (ConstraintLayout) findCachedViewById(R.id.layoutDelete);
                                        if (deleteBar != null) {
                                            deleteBar.setVisibility(View.GONE);
                                        }

                                    }
                                });
                                if (hideAnimator != null) {
                                    hideAnimator = hideAnimator.setDuration(500L);
                                    if (hideAnimator != null) {

                                        hideAnimator.start();

                                    }
                                }
                            }
                        }
                    }

                }
            });
        }

        // Cleared before the folder check, so a missing folder leaves the list empty and the
        // empty-state layout is shown further down.
        this.mGifList.clear();

        String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "Movies/" + this.mActivity.getString(R.string.app_name) + " Videos";

        File gifFolder = new File(dir);

        if(gifFolder.exists()) {
        File[] files = gifFolder.listFiles(new AlbumHelper.GifFilter());
        // listFiles returns null when the path cannot be listed as a directory, and an empty array
        // lets the code below run unchanged.
        if (files == null) {
            files = new File[0];
        }
        Log.d("DATE==>>>>", String.valueOf(files.length));
        if (files.length != 0) {
            // Sort files by last modified time, newest first
            int next;
            // Exchange sort in which each position i takes the newest file among positions i to
            // the end. Example with modification times 5, 9, 7: i=0 swaps in 9 to give 9, 5, 7,
            // then i=1 swaps in 7 to give 9, 7, 5.
            for (int i = 0; i < files.length; i = next) {
                next = i + 1;
                int count = files.length;

                for (int j = next; j < count; ++j) {
                    long current = files[i].lastModified();
                    long other = files[j].lastModified();
                    if (current < other) {
                        File temp = files[i];
                        files[i] = files[j];
                        files[j] = temp;
                    }
                }
            }

            // lastModified holds the day of the current group; the first header is added before
            // the loop so the newest file always has one, and file 0 then matches it without
            // adding a second.
            long lastModified = files[0].lastModified();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

            ArrayList<CreationPhotoModel> gifList = this.mGifList;
            String headerDate = dateFormat.format(lastModified);
            gifList.add(new CreationPhotoModel(headerDate, "", true, false));

            int fileCount = files.length;

            // Insert a date header whenever the day changes
            for (int k = 0; k < fileCount; ++k) {
                File file = files[k];

                // Days are compared as formatted dd MMM yyyy strings in the default locale and
                // time zone, so files from the same calendar day share one header. Example, newest
                // first with days A, A, B: the rows become header A, item, item, header B, item.
                if (!areEqual(dateFormat.format(lastModified), dateFormat.format(file.lastModified()))) {
                    long modified = file.lastModified();

                    lastModified = modified;

                    ArrayList<CreationPhotoModel> headerList = this.mGifList;
                    String newHeaderDate = dateFormat.format(modified);
                    headerList.add(new CreationPhotoModel(newHeaderDate, "", true, false));
                    ArrayList<CreationPhotoModel> itemList = this.mGifList;
                    String itemDate = dateFormat.format(modified);
                    String itemPath = file.getAbsolutePath();
                    itemList.add(new CreationPhotoModel(itemDate, itemPath, false, false));
                } else {
                    ArrayList<CreationPhotoModel> itemList = this.mGifList;
                    String itemDate = dateFormat.format(file.lastModified());
                    String itemPath = file.getAbsolutePath();
                    itemList.add(new CreationPhotoModel(itemDate, itemPath, false, false));
                }
            }
        }

    }

        // Reassigned on every reload, replacing the previous listener. A tap collects the paths of
        // items flagged deletable; with none it shows a toast, otherwise it asks for confirmation.
        ConstraintLayout deleteLayout = (ConstraintLayout)this.findCachedViewById(R.id.layoutDelete);
        if (deleteLayout != null) {
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    final ArrayList<String> paths = new ArrayList<>();
                    Iterator<CreationPhotoModel> iterator = (SavedGifFragment.this.mGifList).iterator();

                    while(iterator.hasNext()) {
                        CreationPhotoModel model = iterator.next();
                        if (model.isDeletable()) {
                            paths.add(model.getPath());
                        }
                    }

                    if (paths.size() <= 0) {
                        Toast.makeText(SavedGifFragment.this.mActivity, (CharSequence)"Select GIF to delete", Toast.LENGTH_SHORT).show();
                    } else {
                        SavedGifFragment.this.confirmationDialog(paths);
                    }

                }
            });
        } 

        // Whenever any file was found the list holds at least one header, so a non-empty list
        // means the grid has content to show.
        if (this.mGifList.size() > 0) {
            ConstraintLayout noVideoLayout = (ConstraintLayout)this.findCachedViewById(R.id.noVideoLayout);
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.GONE);
            }

            RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.recyclerVideoMain);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            this.setDatatoAdapter();
        } else {
            ConstraintLayout noVideoLayout = (ConstraintLayout)this.findCachedViewById(R.id.noVideoLayout);
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.VISIBLE);
            }

            RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.recyclerVideoMain);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Null-safe equality: two nulls are equal, and a null and a non-null are not.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Creates a fresh adapter on every call, so each reload rebinds the grid to the rebuilt
     * mGifList.
     */
    private final void setDatatoAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(this.mActivity, 2);
        layoutManager.setSpanSizeLookup((GridLayoutManager.SpanSizeLookup)(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int position) {
                int type = SavedGifFragment.this.mAdapter.getItemViewType(position);
                Log.d("TYPE===>>", String.valueOf(type));
                // On the two-column grid, view type 2 takes one column so two such rows sit side
                // by side, and every other type fills the whole row. mAdapter is assigned below
                // before being attached, so it is set whenever layout asks for a span.
                return type == 2 ? 1 : 2;
            }
        }));
        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(R.id.recyclerVideoMain);
        if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
        }

        this.mAdapter = new CreationNewVideoAdapter(this.mActivity, this.mGifList, (CreationNewVideoAdapter.OnImageClick)(new CreationNewVideoAdapter.OnImageClick() {
            public void onImageClick(String path) {
                Intent i = new Intent(SavedGifFragment.this.mActivity, ViewGifPagerActivity.class);
                i.putExtra("video_path", path);
                SavedGifFragment.this.startActivity(i);
              // The viewer activity is started first, and the ad, when one is loaded, is then
              // shown over it.
              SavedGifFragment.this.showInterstitial();
            }

            public void onLongClick() {
                SavedGifFragment.this.isLongClicked = true;
                ConstraintLayout deleteBar = (ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete);
                // The bar is made visible first so it gets laid out; the posted runnable then
                // places it one height below its resting place and animates it back up by the same
                // amount.
                deleteBar.setVisibility(View.VISIBLE);
                // Slide the delete bar up from below
                deleteBar.post(new Runnable() {
                    public final void run() {

                        ConstraintLayout layout = (ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete);
                        layout.setTranslationY((float)((ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight());
                        ViewPropertyAnimator animator = layout.animate();
                        ViewPropertyAnimator showAnimator = animator.translationYBy((float)(-((ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight()));
                        if (showAnimator != null) {
                            showAnimator = showAnimator.setDuration(500L);
                            if (showAnimator != null) {
                                showAnimator.start();
                            }
                        }

                    }
                });
            }
        }));
        RecyclerView adapterView = (RecyclerView)this.findCachedViewById(R.id.recyclerVideoMain);
        if (adapterView != null) {
            adapterView.setAdapter((RecyclerView.Adapter)this.mAdapter);
        }
    }

    /**
     * Each confirmed path goes to AlbumHelper.delete, and isAllowBackPressed then leaves selection
     * mode and hides the bar; the button and message texts are passed as plain strings.
     */
    public final void confirmationDialog(final ArrayList<String> paths) {
        (new CustomDialogFragment(new CustomDialogFragment.OnClickPositive() {
            public void onClickPositive() {
                Iterator<String> iterator = paths.iterator();

                while(iterator.hasNext()) {
                    String it = iterator.next();
                    AlbumHelper.delete(SavedGifFragment.this.mActivity, it);
                }

                SavedGifFragment.this.isAllowBackPressed();
            }
        }, "DELETE", "CANCEL", "DELETE", "Are you sure want to remove?")).show(this.getChildFragmentManager(), "dialog");
    }

    /**
     * The handler and the observer are created once and kept across stop and start; both are
     * released only in onDestroy.
     */
    public void onStart() {
        super.onStart();
        if (handler == null) {
            this.handler = new Handler();
        }

        // register only once; the observer is released in onDestroy
        if (observer != null) {
            return;
        }
        // onChange runs on the handler's thread, the main thread that created it in onStart, so
        // loadData can touch views there. It watches external MediaStore images only, not
        // descendant URIs.
        observer = new ContentObserver(handler) {
        public void onChange(final boolean selfChange) {
            loadData();
            super.onChange(selfChange);

        }

        };
        ContentResolver contentResolver = this.mActivity.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentObserver contentObserver = this.observer;

        if (contentObserver != null) {
            contentResolver.registerContentObserver(uri, false, contentObserver);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Clearing the static field also drops the ad for any other instance, and removing pending
        // handler callbacks keeps none from running after destruction.
        interstitialAd = null;
        if (this.observer != null) {
            this.mActivity.getContentResolver().unregisterContentObserver(this.observer);
            this.observer = null;
        }

        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages((Object)null);
            this.handler = null;
        }

    }

    /**
     * Returns true when not in selection mode. Otherwise it leaves the mode, has the adapter
     * refresh through setDataChanged, slides the bar down, hides it and returns false.
     */
    public final boolean isAllowBackPressed() {
        if (!this.isLongClicked) {
            return true;
        } else {
            this.isLongClicked = false;
            CreationNewVideoAdapter adapter = this.mAdapter;
            if (adapter != null) {
                adapter.setDataChanged();
            }

            ConstraintLayout deleteBar = (ConstraintLayout)this.findCachedViewById(R.id.layoutDelete);
            deleteBar.post(new Runnable() {
                public final void run() {
                    ConstraintLayout layout = (ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete);
                    ViewPropertyAnimator animator = layout.animate();
                    ViewPropertyAnimator hideAnimator = animator.translationYBy((float)((ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight());
                    if (hideAnimator != null) {
                        hideAnimator = hideAnimator.withEndAction(new Runnable() {
                            public final void run() {
                                ConstraintLayout hiddenBar = (ConstraintLayout)SavedGifFragment.this.findCachedViewById(R.id.layoutDelete);
                                hiddenBar.setVisibility(View.GONE);
                            }
                        });
                        if (hideAnimator != null) {
                            hideAnimator = hideAnimator.setDuration(500L);
                            if (hideAnimator != null) {
                                hideAnimator.start();
                            }
                        }
                    }

                }
            });
            return false;
        }
    }
}
