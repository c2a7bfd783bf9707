/*
 * Builds and shows a grid of the app's saved GIFs, and lets the user delete a chosen set of them.
 * onViewCreated calls loadData, which scans the app's "Movies/<app name> Videos" folder, sorts
 * files newest first and fills mGifList with a date row before each new day, then hands that list
 * to a CreationNewVideoAdapter in a two-column grid. A long press in the adapter turns on
 * selection mode (isLongClicked) and slides up a delete bar. The bar is slid away again by
 * isAllowBackPressed or when loadData runs. A ContentObserver registered in onStart reruns
 * loadData whenever MediaStore images change, and onDestroy unregisters it.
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

public final class SavedPhotosFragment extends Fragment {

    public Activity mActivity;
    /**
     * Flat list of date rows and file rows in display order; the same list object is passed to the
     * adapter, so loadData's clear-and-refill changes what the adapter holds.
     */
    public ArrayList<CreationPhotoModel> mGifList = new ArrayList<>();
    public CreationNewVideoAdapter mAdapter;
    /**
     * True while selection mode is on; isAllowBackPressed reads it to decide whether a back press
     * only leaves that mode.
     */
    public boolean isLongClicked;
    private View mView;
    private ContentObserver observer;
    private Handler handler;
    /**
     * Maps a view id to its looked-up View for findCachedViewById; it is emptied in onDestroyView.
     */
    private HashMap findViewCache;
    /**
     * Static, so it outlives a single fragment instance; set by the load callback in
     * findCachedViewById, and set to null after dismissal, after a failed show and in onDestroy.
     */
    public static InterstitialAd interstitialAd;

    public void clearFindViewByIdCache() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the cached view for id, or finds it under getView() and stores it. When the fragment
     * has no view it returns null without caching. A null lookup result is stored too, but because
     * get then returns null the next call searches again. Each call also starts an interstitial
     * load whose callback fills the static ad field.
     */
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View) this.findViewCache.get(id);
        // A miss covers both an absent key and a stored null, so the lookup is retried in either
        // case.
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.findViewCache.put(id, view);
        }

        AdRequest adIntersRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getString(R.string.ad_id_interstitial), adIntersRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content Show failed.
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Clearing the field after dismissal means
                                        // showInterstitial takes the PassIntent branch until a
                                        // later load callback supplies a new ad.
                                        interstitialAd = null;
                                        PassIntent();

                                    }
                                });
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here keeps later calls from returning views of the destroyed
        // hierarchy; the next lookup goes to the new root view.
        this.clearFindViewByIdCache();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.evtavia.jacketphotosuit.R.layout.fragment_saved_gif, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity must be set before loadData, which uses it for the app name string.
        this.mActivity = this.getActivity();
        this.mView = view;

        this.loadData();
    }

    /**
     * Shows the loaded interstitial after clearing AppOpenManager's ad state, or calls PassIntent
     * when no ad has loaded yet.
     */
    private void showInterstitial() {
        if (interstitialAd != null) {
            AppOpenManager.appOpenAd = null;
            AppOpenManager.isShowingAd = false;
            interstitialAd.show(getActivity());
        } else {
            PassIntent();

        }

    }

    public static void PassIntent() {
    }

    /**
     * Rebuilds the list from disk and switches between the grid and the empty-state layout. It
     * also leaves selection mode, since isLongClicked is reset and the delete bar is slid down.
     */
    public final void loadData() {
        this.isLongClicked = false;
        ConstraintLayout layoutDelete = (ConstraintLayout) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
        if (layoutDelete != null) {
            // Posting defers the animation until after layout, so getHeight returns the bar's
            // measured height instead of 0.
            layoutDelete.post(
                    new Runnable() {
                        public final void run() {
                            ConstraintLayout layout = (ConstraintLayout) findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
                            if (layout != null) {
                                ViewPropertyAnimator animator = layout.animate();
                                if (animator != null) {
                                    ConstraintLayout heightLayout = (ConstraintLayout) findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
                                    animator = animator.translationYBy(heightLayout != null ? (float) heightLayout.getHeight() : null);
                                    if (animator != null) {
                                        animator = animator.withEndAction(new Runnable() {
                                            public final void run() {
                                                ConstraintLayout hiddenLayout = (ConstraintLayout) findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
                                                if (hiddenLayout != null) {
                                                    // GONE after the slide keeps the hidden bar from
                                                    // taking layout space or receiving clicks.
                                                    hiddenLayout.setVisibility(View.GONE);
                                                }

                                            }
                                        });
                                        if (animator != null) {
                                            animator = animator.setDuration(500L);
                                            if (animator != null) {
                                                animator.start();
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
            );
        }

        this.mGifList.clear();
        File storageDir = Environment.getExternalStorageDirectory();
        String separator = File.separator;
        String appName = this.mActivity.getString(com.evtavia.jacketphotosuit.R.string.app_name);
        // With app_name "X" this resolves to <external storage>/Movies/X Videos.
        File videoDir = new File(storageDir.toString() + separator + "Movies/" + appName + " Videos");

        if (videoDir.exists()) {
            File[] files = videoDir.listFiles(new AlbumHelper.GifFilter());
            // listFiles returns null on an I/O error, so an empty array stands in and the method
            // goes on to show the empty state.
            if (files == null) {
                files = new File[0];
            }

            Log.d("DATE==>>>>", String.valueOf(files.length));
            if (files.length != 0) {
                File file;
                // sort newest first by last modified
                for (int i = 0; i < files.length; ++i) {
                    // Each pass i compares files[i] with every later file and swaps whenever the
                    // later one is newer, which puts the newest remaining file at i. Example:
                    // modified times 5, 9, 7 become 9, 5, 7 after i=0 and 9, 7, 5 after i=1.
                    int next = i + 1;
                    int length = files.length;

                    for (int j = next; j < length; ++j) {
                        if (files[i].lastModified() < files[j].lastModified()) {
                            file = files[i];
                            files[i] = files[j];
                            files[j] = file;
                        }
                    }
                }

                // lastModified tracks the day of the current group; it starts at the newest file
                // because the first date row is added before the loop.
                long lastModified = files[0].lastModified();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                ArrayList<CreationPhotoModel> gifList = this.mGifList;
                String headerDate = sdf.format(lastModified);
                gifList.add(new CreationPhotoModel(headerDate, "", true, false));

                for (int index = 0; index < files.length; ++index) {
                    file = files[index];
                    // Comparing the formatted day strings groups by calendar day, not by exact
                    // timestamp. Example: files from day A, day A, day B give rows: A date, A
                    // file, A file, B date, B file.
                    boolean sameDate = areEqual(sdf.format(lastModified), sdf.format(file.lastModified()));
                    if (sameDate) {
                        ArrayList<CreationPhotoModel> list = this.mGifList;
                        String date = sdf.format(file.lastModified());
                        String path = file.getAbsolutePath();
                        list.add(new CreationPhotoModel(date, path, false, false));
                    } else {
                        // A new day adds a date row with an empty path and the flag true before
                        // the file row, and moves the group marker to this file's time.
                        lastModified = file.lastModified();
                        ArrayList<CreationPhotoModel> list = this.mGifList;
                        String date = sdf.format(lastModified);
                        list.add(new CreationPhotoModel(date, "", true, false));
                        list = this.mGifList;
                        date = sdf.format(lastModified);
                        String path = file.getAbsolutePath();
                        list.add(new CreationPhotoModel(date, path, false, false));
                    }
                }
            }
        }

        ConstraintLayout deleteLayout = (ConstraintLayout) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
        if (deleteLayout != null) {
            // The listener gathers the paths of rows whose isDeletable is true; with none it shows
            // a toast, otherwise it asks for confirmation before deleting anything.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    ArrayList<String> paths = new ArrayList<>();
                    Iterator iterator = mGifList.iterator();

                    while (iterator.hasNext()) {
                        CreationPhotoModel model = (CreationPhotoModel) iterator.next();
                        if (model.isDeletable()) {
                            paths.add(model.getPath());
                        }
                    }

                    if (paths.size() <= 0) {
                        Toast.makeText(mActivity, "Select GIF to delete", Toast.LENGTH_SHORT).show();
                    } else {
                        confirmationDialog(paths);
                    }

                }
            });
        }

        ConstraintLayout noVideoLayout;
        RecyclerView recyclerView;
        // Any scan that found at least one file yields a non-empty list, because it always holds a
        // date row plus a row per file.
        if (this.mGifList.size() > 0) {
            noVideoLayout = (ConstraintLayout) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.noVideoLayout);
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.GONE);
            }

            recyclerView = (RecyclerView) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.recyclerVideoMain);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            this.setDatatoAdapter();
        } else {
            noVideoLayout = (ConstraintLayout) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.noVideoLayout);
            if (noVideoLayout != null) {
                noVideoLayout.setVisibility(View.VISIBLE);
            }

            recyclerView = (RecyclerView) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.recyclerVideoMain);
            if (recyclerView != null) {
                // INVISIBLE hides the grid but keeps its space in the layout, unlike the GONE used
                // for the empty-state layout.
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Sets up a two-span grid and a new adapter over mGifList. The click callbacks start the
     * viewer activity or turn on selection mode.
     */
    private final void setDatatoAdapter() {
        Activity activity = this.mActivity;
        GridLayoutManager layoutManager;
        layoutManager = new GridLayoutManager(activity, 2);
        GridLayoutManager.SpanSizeLookup spanSizeLookup;
        spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows of view type 2 take one of the two spans, so two fit side by side; any
                // other type fills the full row, as the date rows do.
                int viewType = mAdapter.getItemViewType(position);
                Log.d("TYPE===>>", String.valueOf(viewType));
                return viewType == 2 ? 1 : 2;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.recyclerVideoMain);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
        }

        Activity adapterActivity = this.mActivity;
        ArrayList<CreationPhotoModel> gifList = this.mGifList;
        CreationNewVideoAdapter.OnImageClick onImageClick = new CreationNewVideoAdapter.OnImageClick() {
            @Override
            public void onImageClick(String path) {
                // The chosen file's path goes to ViewGifPagerActivity under the "video_path" key;
                // the interstitial attempt comes after the activity is started.
                Intent intent = new Intent(mActivity, ViewGifPagerActivity.class);
                intent.putExtra("video_path", path);
                startActivity(intent);
                showInterstitial();
            }

            @Override
            public void onLongClick() {
                isLongClicked = true;
                ((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).setVisibility(View.VISIBLE);

                ((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).post(new Runnable() {
                    // Runs after layout so the height is known; the bar is first placed one height
                    // below its resting spot, then animated up by that height back to 0.
                    public final void run() {
                        ConstraintLayout layout = (ConstraintLayout) findCachedViewById(R.id.layoutDelete);
                        layout.setTranslationY(((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).getHeight());

                        layout = (ConstraintLayout) findCachedViewById(R.id.layoutDelete);
                        layout.animate()
                                .translationYBy(-(float) ((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).getHeight())
                                .setDuration(500L)
                                .start();

                    }
                });

            }
        };
        this.mAdapter = new CreationNewVideoAdapter(adapterActivity, gifList, onImageClick);
        recyclerView = (RecyclerView) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.recyclerVideoMain);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.mAdapter);
        }

    }

    /**
     * Shows a confirmation dialog and only on the positive choice deletes each collected path
     * through AlbumHelper. It then calls isAllowBackPressed to leave selection mode and slide the
     * delete bar away.
     */
    public final void confirmationDialog(ArrayList<String> paths) {
        CustomDialogFragment dialog = new CustomDialogFragment(
                new CustomDialogFragment.OnClickPositive() {
                    @Override
                    public void onClickPositive() {
                        Iterator iterator = paths.iterator();
                        while (iterator.hasNext()) {
                            AlbumHelper.delete(mActivity, (String) iterator.next());
                        }
                        isAllowBackPressed();
                    }
                }
                , "DELETE", "CANCEL", "DELETE",
                "Are you sure want to remove?");
        dialog.show(getChildFragmentManager(), "dialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler and observer survive onStop, so repeated onStart calls reuse them rather
        // than registering a second observer.
        if (handler == null) {
            handler = new Handler();
        }
        // register only once; the observer is released in onDestroy
        if (observer == null) {
            observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    // Any change under the external images URI reloads the whole list from disk;
                    // false in the register call means descendant URIs are not watched.
                    loadData();
                    super.onChange(selfChange);
                }
            };

            ContentResolver contentResolver = mActivity.getContentResolver();
            Uri myUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (observer != null) {
                contentResolver.registerContentObserver(myUri, false, observer);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the static ad here keeps it from being shown after this fragment is gone.
        interstitialAd = null;
        if (observer != null) {
            mActivity.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (handler != null) {
            // A null token removes every pending callback and message on the handler, so no queued
            // observer work runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Returns true when not in selection mode, so the caller can handle back as usual. Otherwise
     * it clears the flag, tells the adapter to refresh through setDataChanged, slides the delete
     * bar down by its height over 500 ms and then hides it. It returns false so the press is
     * consumed.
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

            ConstraintLayout layoutDelete = (ConstraintLayout) this.findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
            layoutDelete.post(new Runnable() {
                public final void run() {
                    ConstraintLayout layout = (ConstraintLayout) findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
                    ViewPropertyAnimator animator = layout.animate();
                    layout = (ConstraintLayout) findCachedViewById(com.evtavia.jacketphotosuit.R.id.layoutDelete);
                    animator = animator.translationYBy(layout.getHeight());
                    animator = animator.withEndAction(new Runnable() {
                        public final void run() {
                            ((ConstraintLayout) findCachedViewById(R.id.layoutDelete)).setVisibility(View.GONE);
                        }
                    });
                    animator.setDuration(500L).start();
                }
            });
            return false;
        }
    }
}
