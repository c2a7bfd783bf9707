/*
 * Shows one video inside a pager page. After the layout is inflated, onViewCreated reads the path
 * kept under "video_path" in the fragment arguments and hands it to the UniversalVideoView
 * together with the media controller from the same layout. It then seeks to position 100, and does
 * so again each time playback completes. A loading overlay is shown at once and hidden 1400 ms
 * later by a posted runnable, while findCachedViewById serves views from a small id-to-view map
 * that onDestroyView empties.
 */
package com.evtavia.jacketphotosuit.mycreation;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtavia.jacketphotosuit.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.HashMap;

public final class PagerVideoFragment extends Fragment {
    private String path = "";
    /**
     * Maps a boxed view id to its View; it is created on the first lookup and emptied when the
     * view hierarchy goes away, so it never hands out views from an old hierarchy.
     */
    private HashMap viewCache;
    private UniversalVideoView videoView;

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns null when the fragment has no view yet or no longer has one. An id that is not found
     * is stored as null, and the next call treats that as a miss and looks it up again. Caught
     * errors are printed and also yield null.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            try {
                View root = this.getView();
                if (root == null) {
                    return null;
                }

                view = root.findViewById(id);
                viewCache.put(id, view);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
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

        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearFindViewByIdCache();
    }

    /**
     * The system recreates fragments through this constructor, so the path has to live in the
     * arguments bundle rather than in a field.
     */
    public PagerVideoFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_video, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);

        this.videoView = view.findViewById(R.id.videoView);
        // requireArguments throws IllegalStateException when no arguments were set, and a bundle
        // without the key gives a null path.
        this.path = requireArguments().getString("video_path");
        ((UniversalVideoView) view.findViewById(R.id.videoView)).setVideoPath(this.path);
        ((UniversalVideoView) view.findViewById(R.id.videoView)).setMediaController((UniversalMediaController) view.findViewById(R.id.media_controller));
        ((UniversalVideoView) view.findViewById(R.id.videoView)).seekTo(100);
        ((UniversalVideoView) view.findViewById(R.id.videoView)).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer it) {
                ((UniversalVideoView) view.findViewById(R.id.videoView)).seekTo(100);
            }
        });
        // Hide the loading overlay after a short delay
        (new Handler()).postDelayed(new Runnable() {
            // Runs on the main looper 1400 ms after view creation, whether or not the video has
            // loaded by then.
            public final void run() {
                view.findViewById(R.id.progressLayout).setVisibility(View.INVISIBLE);
            }
        }, 1400L);
    }

    public PagerVideoFragment(String videopath) {
        this();
        // Kept in the arguments, which the system hands back when it recreates the page
        Bundle args = new Bundle();
        args.putString("video_path", videopath);
        setArguments(args);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
