/*
 * Base for fragments whose host must be a FragmentActivity: onAttach stores the host in the
 * package-visible activity field, which the three click listeners created with each instance read
 * when clicked, so those listeners only work after attach.
 */
package com.ixletro.rewards.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class BaseFragment extends Fragment {

	private final String TAG = "BaseFragment";
	FragmentActivity activity;
	RelativeLayout leftLayout;
	RelativeLayout rightLayout;
	
	View.OnClickListener facebookListener = new FacebookClickListener(this);
	View.OnClickListener twitterListener = new TwitterClickListener(this);
    View.OnClickListener linkListener = new ShareClickListener(this);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of any other type ends attach with a new ClassCastException carrying the host's
		// description.
		try {
			this.activity = (FragmentActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
