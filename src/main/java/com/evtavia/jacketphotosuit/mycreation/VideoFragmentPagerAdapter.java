/*
 * Supplies a view pager with one PagerVideoFragment per video path in the given list, in list
 * order.
 */
package com.evtavia.jacketphotosuit.mycreation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter {
  private ArrayList<String> videos;

  public VideoFragmentPagerAdapter(@NonNull FragmentManager fragmentManager, ArrayList<String> videos) {
    super(fragmentManager);
    this.videos = videos;
  }

  /**
   * The list is stored by reference and read on each call, so the count follows later changes to
   * it.
   */
  public int getCount() { return this.videos.size(); }

  @NonNull
  public Fragment getItem(int position) {
    return new PagerVideoFragment(this.videos.get(position));
  }

  /**
   * Returning POSITION_NONE makes the pager discard and rebuild every page after
   * notifyDataSetChanged.
   */
  public int getItemPosition(@NonNull Object object) { return POSITION_NONE; }
}
