package com.evtavia.jacketphotosuit.mycreation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter {
  private ArrayList<String> images;

  public VideoFragmentPagerAdapter(@NonNull FragmentManager fragmentManager, ArrayList<String> images) {
    super(fragmentManager);
    this.images = images;
  }

  public int getCount() { return this.images.size(); }

  @NonNull
  public Fragment getItem(int position) {
    String str = this.images.get(position);
    return (Fragment)new PagerVideoFragment(str);
  }

  public int getItemPosition(@NonNull Object object) { return -2; }
}
