/*
 * Shows the videos saved in a Movies subfolder as a two-column grid grouped under date headers,
 * and lets the user select and delete them. loadData builds mVideosList from the folder, newest
 * first, adding a header entry whenever the day changes. setDatatoAdapter then binds that same
 * list to a new CreationNewVideoAdapter. A long press enters selection mode and slides a delete
 * bar up; the bar's click gathers the entries flagged deletable and confirms through a dialog, and
 * isAllowBackPressed leaves selection mode. A ContentObserver registered in onStart reruns
 * loadData when the external video media store reports a change, and onDestroy releases it.
 */
package com.evtavia.jacketphotosuit.mycreation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.evtavia.jacketphotosuit.ViewVideoActivity;
import com.evtavia.jacketphotosuit.myalbum.AlbumHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class SavedVideosFragment extends Fragment {
  /**
   * Static, so one loaded interstitial is shared by every instance; it is set when a load finishes
   * and cleared when the ad is dismissed, fails to show, or any instance is destroyed.
   */
  public static InterstitialAd interstitialAd;
  /**
   * Maps a view id to the view found in the current root view; it is cleared in onDestroyView so
   * views from a torn-down layout are not handed back.
   */
  private HashMap viewCache;

  /**
   * Created lazily in onStart; the media-store observer posts its onChange calls through it.
   */
  private Handler handler;

  /**
   * Non-null only while registered with the content resolver, which lets onStart skip a second
   * registration.
   */
  private ContentObserver observer;

  /**
   * Path of the last video tapped, passed on to ViewVideoActivity.
   */
  String path;

  /**
   * The same list object is handed to the adapter, so loadData clears and refills it in place and
   * must notify the adapter after clearing.
   */
  public ArrayList<CreationPhotoModel> mVideosList = new ArrayList<>();

  /**
   * Set in onViewCreated; onStart and onDestroy use it for the content resolver, so the view must
   * be created before onStart runs.
   */
  public Activity mActivity;

  public CreationNewVideoAdapter mAdapter;

  /**
   * True while the delete bar is shown in selection mode; loadData and isAllowBackPressed reset
   * it.
   */
  public boolean isLongClicked;

  public void clearFindViewByIdCache() {
    HashMap hashMap = this.viewCache;
    if (hashMap != null) {
      hashMap.clear();
      return;
    }
  }

  /**
   * Returns the cached view for this id, or finds it in the root view and caches it; it returns
   * null before the view exists or after it is destroyed, which is why callers check for null.
   * Every call that gets past the root-view check also starts a new interstitial ad load before
   * returning, so each lookup issues an ad request.
   */
  public View findCachedViewById(int viewId) {
    if (this.viewCache == null)
      this.viewCache = new HashMap<>();
    View view = (View)this.viewCache.get(Integer.valueOf(viewId));
    if (view == null) {
      View rootView = getView();
      if (rootView == null)
        return null;
      view = rootView.findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), view);
    }
    AdRequest adRequest = (new AdRequest.Builder()).build();
    InterstitialAd.load(
        getContext(),
        getString(R.string.ad_id_interstitial),
        adRequest,
        new InterstitialAdLoadCallback() {
          public void onAdLoaded(InterstitialAd ad) {
            SavedVideosFragment.interstitialAd = ad;
            SavedVideosFragment.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                      SavedVideosFragment.interstitialAd = null;
                      // Dismissal clears the shared ad and then calls PassIntent; a failed show
                      // only clears the ad.
                      SavedVideosFragment.this.PassIntent();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                      SavedVideosFragment.interstitialAd = null;
                    }
                  });
          }
        });
    return view;
  }

  private void showInterstitial() {
    if (interstitialAd != null) {
      AppOpenManager.appOpenAd = null;
      AppOpenManager.isShowingAd = false;
      interstitialAd.show(getActivity());
    } else {
      PassIntent();
    }
  }

  public void PassIntent() {}

  public void onDestroyView() {
    super.onDestroyView();
    // A recreated view hierarchy has new view objects under the same ids, so stale cached views
    // must be dropped here.
    clearFindViewByIdCache();
  }

  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_saved_videos, container, false); }

  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.mActivity = getActivity();
    Log.d("SAVE===>>", "FRAGMENT");
    // loadData runs once per created view here; later reloads come from the media-store observer.
    loadData();
  }

  /**
   * Rebuilds the screen from the folder contents: it resets selection mode, empties the list,
   * hides the delete bar, lists and groups the files, rewires the delete button and picks between
   * the grid and the empty-state layout. Each guarded block only prints what it catches, so a
   * failure in one block keeps whatever entries were already added and the method carries on.
   */
  public final void loadData() {
    this.isLongClicked = false;
    this.mVideosList.clear();
    // Notifying right after clearing keeps the adapter from drawing rows for entries that no
    // longer exist until the new list is bound.
    if (this.mAdapter != null)
      this.mAdapter.notifyDataSetChanged();
    RelativeLayout relativeLayout1 = (RelativeLayout)findCachedViewById(R.id.layoutDelete);
    if (relativeLayout1 != null) {
      try {
        // Posting defers the slide until the bar has been laid out, so getHeight gives its real
        // height; the bar then moves down by that height over 500 ms and is set GONE when the
        // slide ends.
        relativeLayout1.post(new Runnable() {
              public void run() {
                RelativeLayout relativeLayout = (RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete);
                if (relativeLayout != null) {
                  ViewPropertyAnimator viewPropertyAnimator = relativeLayout.animate();
                  if (viewPropertyAnimator != null) {
                    RelativeLayout relativeLayout1 = (RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete);
                    viewPropertyAnimator = viewPropertyAnimator.translationYBy((float)((relativeLayout1 == null) ? 0 : Integer.valueOf(relativeLayout1.getHeight())));
                    if (viewPropertyAnimator != null) {
                      viewPropertyAnimator = viewPropertyAnimator.withEndAction(new Runnable() {
                            public final void run() {
                              RelativeLayout relativeLayout = (RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete);
                              if (relativeLayout != null)
                                relativeLayout.setVisibility(View.GONE);
                            }
                          });
                      if (viewPropertyAnimator != null) {
                        viewPropertyAnimator = viewPropertyAnimator.setDuration(500L);
                        if (viewPropertyAnimator != null)
                          viewPropertyAnimator.start();
                      }
                    }
                  }
                }
              }
            });
      } catch (OutOfMemoryError outOfMemoryError) {
        outOfMemoryError.printStackTrace();
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
        arrayIndexOutOfBoundsException.printStackTrace();
      } catch (android.content.res.Resources.NotFoundException notFoundException) {
        notFoundException.printStackTrace();
      } catch (NullPointerException nullPointerException) {
        nullPointerException.printStackTrace();
      } catch (StackOverflowError stackOverflowError) {
        stackOverflowError.printStackTrace();
      } catch (IllegalArgumentException illegalArgumentException) {
        illegalArgumentException.printStackTrace();
      }
    }
    // Files are read from the public Movies directory, subfolder "Motion In Photo Videos/Video";
    // if the folder is missing the list stays empty and the empty-state layout is shown.
    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Motion In Photo Videos" + File.separator + "Video");
    if (file.exists()) {
      try {
        // listFiles returns null if the directory cannot be read; the length access then throws a
        // NullPointerException, which is caught below, leaving the list empty.
        File[] files = file.listFiles(new AlbumHelper.Mp4Filter());
        Log.d("DATE==>>>>", String.valueOf(files.length));
        if (files.length != 0) {
          int count = files.length;
          // Sort newest first
          for (int i = 0; i < files.length; i++) {
            for (int j = i + 1; j < count; j++) {
              if (files[i].lastModified() < files[j].lastModified()) {
                file = files[i];
                files[i] = files[j];
                files[j] = file;
              }
            }
          }
          // lastDate tracks the day of the current group; grouping compares formatted day strings,
          // so two files minutes apart on either side of midnight land in different groups.
          long lastDate = files[0].lastModified();
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
          ArrayList<CreationPhotoModel> videosList = this.mVideosList;
          // A header entry is added before each new day's videos
          videosList.add(new CreationPhotoModel((String)simpleDateFormat.format(Long.valueOf(lastDate)), "", true, false));
          int fileCount = files.length;
          for (int index = 0; index < fileCount; index++) {
            File file1 = files[index];
            // When a file's day string differs from the current group's, a header is added before
            // it. Example: files from day A, day A and day B give header A, video, video, header
            // B, video: five entries for three files.
            if (!areEqual(simpleDateFormat.format(Long.valueOf(lastDate)), simpleDateFormat.format(Long.valueOf(file1.lastModified())))) {
              lastDate = file1.lastModified();
              ArrayList<CreationPhotoModel> arrayList = this.mVideosList;
              arrayList.add(new CreationPhotoModel((String)simpleDateFormat.format(Long.valueOf(lastDate)), "", true, false));
              // This entry takes the new day's string, the same one just used for its header.
              this.mVideosList.add(new CreationPhotoModel((String)simpleDateFormat.format(Long.valueOf(lastDate)), file1.getAbsolutePath(), false, false));
            } else {
              ArrayList<CreationPhotoModel> arrayList = this.mVideosList;
              arrayList.add(new CreationPhotoModel((String)simpleDateFormat.format(Long.valueOf(file1.lastModified())), file1.getAbsolutePath(), false, false));
            }
          }
        }
      } catch (OutOfMemoryError outOfMemoryError) {
        outOfMemoryError.printStackTrace();
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
        arrayIndexOutOfBoundsException.printStackTrace();
      } catch (android.content.res.Resources.NotFoundException notFoundException) {
        notFoundException.printStackTrace();
      } catch (NullPointerException nullPointerException) {
        nullPointerException.printStackTrace();
      } catch (StackOverflowError stackOverflowError) {
        stackOverflowError.printStackTrace();
      } catch (IllegalArgumentException illegalArgumentException) {
        illegalArgumentException.printStackTrace();
      } 
    }
    // The listener is set again on every reload; it reads mVideosList at click time, so it sees
    // the list as it is when tapped.
    RelativeLayout relativeLayout = (RelativeLayout)findCachedViewById(R.id.layoutDelete);
    if (relativeLayout != null) {
      try {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
              public void onClick(View clickedView) {
                ArrayList<String> arrayList = new ArrayList();
                int size = SavedVideosFragment.this.mVideosList.size();
                for (int i = 0; i < size; i++) {
                  // Only entries whose isDeletable flag is set are collected, by path; an empty
                  // collection shows a toast instead of the dialog.
                  if ((SavedVideosFragment.this.mVideosList.get(i)).isDeletable())
                    arrayList.add((SavedVideosFragment.this.mVideosList.get(i)).getPath());
                } 
                if (arrayList.size() > 0) {
                  SavedVideosFragment.this.confirmationDialog(arrayList);
                } else {
                  Toast.makeText(SavedVideosFragment.this.mActivity, "Select video to delete", Toast.LENGTH_SHORT).show();
                } 
              }
            }); 
      } catch (OutOfMemoryError outOfMemoryError) {
        outOfMemoryError.printStackTrace();
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
        arrayIndexOutOfBoundsException.printStackTrace();
      } catch (android.content.res.Resources.NotFoundException notFoundException) {
        notFoundException.printStackTrace();
      } catch (NullPointerException nullPointerException) {
        nullPointerException.printStackTrace();
      } catch (StackOverflowError stackOverflowError) {
        stackOverflowError.printStackTrace();
      } catch (IllegalArgumentException illegalArgumentException) {
        illegalArgumentException.printStackTrace();
      } 
    }
    // With at least one entry, the grid is shown and bound and the method returns; if binding
    // throws, execution falls through to the empty-state branch below.
    if (this.mVideosList.size() > 0) {
      try {
        RelativeLayout relativeLayout2 = (RelativeLayout)findCachedViewById(R.id.noVideoLayout);
        if (relativeLayout2 != null)
          relativeLayout2.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView)findCachedViewById(R.id.recyclerVideoMain);
        if (recyclerView != null)
          recyclerView.setVisibility(View.VISIBLE);
        setDatatoAdapter();
        return;
      } catch (OutOfMemoryError outOfMemoryError) {
        outOfMemoryError.printStackTrace();
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
        arrayIndexOutOfBoundsException.printStackTrace();
      } catch (android.content.res.Resources.NotFoundException notFoundException) {
        notFoundException.printStackTrace();
      } catch (NullPointerException nullPointerException) {
        nullPointerException.printStackTrace();
      } catch (StackOverflowError stackOverflowError) {
        stackOverflowError.printStackTrace();
      } catch (IllegalArgumentException illegalArgumentException) {
        illegalArgumentException.printStackTrace();
      } 
    }
    // Reached when the list is empty or binding failed: the empty-state layout is shown and the
    // grid is made INVISIBLE rather than GONE.
    RelativeLayout noVideoLayout = (RelativeLayout)findCachedViewById(R.id.noVideoLayout);
    if (noVideoLayout != null)
      noVideoLayout.setVisibility(View.VISIBLE);
    RecyclerView recyclerView = (RecyclerView)findCachedViewById(R.id.recyclerVideoMain);
    if (recyclerView != null)
      recyclerView.setVisibility(View.INVISIBLE);
  }

  /**
   * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise equals
   * decides.
   */
  public static boolean areEqual(Object first, Object second) {
    if (first == null)
      return second == null;
    return first.equals(second);
  }

  /**
   * On the positive button each path is deleted in order through AlbumHelper.delete, then
   * isAllowBackPressed leaves selection mode and slides the bar away. An exception stops the loop
   * at the failing path, so later paths are not deleted and selection mode stays on.
   */
  public final void confirmationDialog(ArrayList<String> paths) {
    (new CustomDialogFragment(new CustomDialogFragment.OnClickPositive() {
          public void onClickPositive() {
            try {
              for (String str : paths)
                AlbumHelper.delete(SavedVideosFragment.this.mActivity, str); 
              SavedVideosFragment.this.isAllowBackPressed();
            } catch (SecurityException securityException) {
              securityException.printStackTrace();
            } catch (java.lang.NoSuchMethodError noSuchMethodError) {
              noSuchMethodError.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
              outOfMemoryError.printStackTrace();
            } catch (NullPointerException nullPointerException) {
              nullPointerException.printStackTrace();
            } catch (IllegalArgumentException illegalArgumentException) {
              illegalArgumentException.printStackTrace();
            } catch (RuntimeException runtimeException) {
              runtimeException.printStackTrace();
            } catch (Exception exception) {
              exception.printStackTrace();
            } 
          }
        }, "DELETE", "CANCEL", "DELETE", "Are you sure want to remove?")).show(getChildFragmentManager(), "dialog");
  }

  /**
   * Builds a fresh two-column grid manager and a new adapter over mVideosList on every call,
   * replacing the previous ones, and routes item taps and long presses back to this fragment.
   */
  private final void setDatatoAdapter() {
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this.mActivity, 2);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
          public int getSpanSize(int position) {
            // If getItemViewType throws, viewType stays 0 and the item spans both columns like a
            // header.
            int viewType = 0;
            try {
              viewType = SavedVideosFragment.this.mAdapter.getItemViewType(position);
              Log.d("TYPE===>>", String.valueOf(viewType));
            } catch (SecurityException securityException) {
              securityException.printStackTrace();
            } catch (java.lang.NoSuchMethodError noSuchMethodError) {
              noSuchMethodError.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
              outOfMemoryError.printStackTrace();
            } catch (NullPointerException nullPointerException) {
              nullPointerException.printStackTrace();
            } catch (IllegalArgumentException illegalArgumentException) {
              illegalArgumentException.printStackTrace();
            } catch (RuntimeException runtimeException) {
              runtimeException.printStackTrace();
            } catch (Exception exception) {
              exception.printStackTrace();
            } 
            // Video items take one column, date headers span the full row
            return (viewType == 2) ? 1 : 2;
          }
        });
    RecyclerView recyclerView = (RecyclerView)findCachedViewById(R.id.recyclerVideoMain);
    if (recyclerView != null)
      recyclerView.setLayoutManager((RecyclerView.LayoutManager)gridLayoutManager); 
    this.mAdapter = new CreationNewVideoAdapter(this.mActivity, this.mVideosList, new CreationNewVideoAdapter.OnImageClick() {
          public void onImageClick(String videoPath) {
              try {
                  // The tapped path is kept in the field and sent under the "video_path" extra to
                  // ViewVideoActivity.
                  SavedVideosFragment.this.path = videoPath;
                  try {
                      Intent intent = new Intent(SavedVideosFragment.this.mActivity, ViewVideoActivity.class);
                      intent.putExtra("video_path", SavedVideosFragment.this.path);
                      SavedVideosFragment.this.startActivity(intent);
                  } catch (ActivityNotFoundException activityNotFoundException) {
                      activityNotFoundException.printStackTrace();
                  } catch (SecurityException securityException) {
                      securityException.printStackTrace();
                  } catch (NoSuchMethodError noSuchMethodError) {
                      noSuchMethodError.printStackTrace();
                  } catch (OutOfMemoryError outOfMemoryError) {
                      outOfMemoryError.printStackTrace();
                  } catch (NullPointerException nullPointerException) {
                      nullPointerException.printStackTrace();
                  } catch (IllegalArgumentException illegalArgumentException) {
                      illegalArgumentException.printStackTrace();
                  } catch (RuntimeException runtimeException) {
                      runtimeException.printStackTrace();
                  } catch (Exception exception) {
                      exception.printStackTrace();
                  }
              } catch (ActivityNotFoundException activityNotFoundException) {
                  activityNotFoundException.printStackTrace();
              } catch (SecurityException securityException) {
                  securityException.printStackTrace();
              } catch (NoSuchMethodError noSuchMethodError) {
                  noSuchMethodError.printStackTrace();
              } catch (OutOfMemoryError outOfMemoryError) {
                  outOfMemoryError.printStackTrace();
              } catch (NullPointerException nullPointerException) {
                  nullPointerException.printStackTrace();
              } catch (IllegalArgumentException illegalArgumentException) {
                  illegalArgumentException.printStackTrace();
              } catch (RuntimeException runtimeException) {
                  runtimeException.printStackTrace();
              } catch (Exception exception) {
                  exception.printStackTrace();
              }
          }

          // Enters selection mode and shows the delete bar; the posted step first pushes it one
          // height below its place, then animates it up by that same height over 500 ms, ending at
          // its resting position.
          public void onLongClick() {
            SavedVideosFragment.this.isLongClicked = true;
            ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).setVisibility(View.VISIBLE);
            ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).post(new Runnable() {
                  public void run() {
                    ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).setTranslationY((float)((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight());
                    ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).animate().translationYBy(-((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight()).setDuration(500L).start();
                  }
                });
          }
        });
    RecyclerView recyclerView1 = (RecyclerView)findCachedViewById(R.id.recyclerVideoMain);
    if (recyclerView1 != null)
      recyclerView1.setAdapter(mAdapter); 
  }

  public void onStart() {
    super.onStart();
    // The handler is built on the thread running onStart, so observer callbacks and the loadData
    // they trigger run there.
    if (this.handler == null)
      this.handler = new Handler();
    // register only once; the observer is released in onDestroy
    if (this.observer != null)
      return;
    this.observer = (ContentObserver)new ContentObserver(this.handler) {
        // Each notification triggers a full reload of the list, not an incremental update.
        public void onChange(boolean selfChange) {
          SavedVideosFragment.this.loadData();
          super.onChange(selfChange);
        }
      };
    ContentResolver contentResolver = this.mActivity.getContentResolver();
    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    ContentObserver contentObserver = this.observer;
    // Registered with notifyForDescendants false, so only notifications for the exact external
    // video URI reach it.
    if (contentObserver != null)
      contentResolver.registerContentObserver(uri, false, contentObserver); 
  }

  public void onDestroy() {
    super.onDestroy();
    // Clearing the static field drops the shared ad for other instances too.
    interstitialAd = null;
    if (this.observer != null) {
      this.mActivity.getContentResolver().unregisterContentObserver(this.observer);
      this.observer = null;
    } 
    Handler handler = this.handler;
    if (handler != null) {
      // A null token removes all queued callbacks and messages, so observer notifications still
      // pending do not run loadData after destruction.
      handler.removeCallbacksAndMessages(null);
      this.handler = null;
    } 
  }

  /**
   * Returns false when the call was spent leaving selection mode, meaning the caller should not go
   * back, and true otherwise. Leaving resets the flag, calls setDataChanged on the adapter, and
   * slides the bar down by its height over 500 ms before hiding it.
   */
  public final boolean isAllowBackPressed() {
    if (this.isLongClicked) {
      this.isLongClicked = false;
      this.mAdapter.setDataChanged();
      ((RelativeLayout)findCachedViewById(R.id.layoutDelete)).post(new Runnable() {
            public void run() {
              ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).animate().translationYBy(((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).getHeight()).withEndAction(new Runnable() {
                    public final void run() {
                      ((RelativeLayout)SavedVideosFragment.this.findCachedViewById(R.id.layoutDelete)).setVisibility(View.GONE);
                    }
                  }).setDuration(500L).start();
            }
          });
      return false;
    } 
    return true;
  }
}
