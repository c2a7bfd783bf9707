package com.evtavia.jacketphotosuit.fragments;

import androidx.fragment.app.Fragment;

/**
 * Only a parameter type of {@code Helpers.setBackgroundColorRes}: a plain
 * androidx Fragment gives it the {@code getResources()} it calls.
 */
public class MainFragment extends Fragment {
}
