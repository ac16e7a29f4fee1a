/*
 * Base fragment that inflates the layout from getMenuId, caches it as the root view and passes it
 * to bindView on each onCreateView, then calls initWithContext with the hosting activity once the
 * view is created. Subclasses fill in getMenuId, bindView, initWithContext and onUserVisible.
 * setUserVisibleHint routes page visibility changes to onUserVisible or onUserInvisible.
 * onDestroyView drops the cached root, so the next onCreateView inflates a new one.
 */
package com.torronia.screenlocker.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torronia.screenlocker.ui.activity.base.ViewInitializer;

public abstract class BaseFragment extends Fragment implements ViewInitializer {

  protected final String tag = getClass().getSimpleName();

  protected Context context = null;

  private View rootView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // getActivity is null while the fragment is detached, so context can be null until this runs.
    context = getActivity();

    // Reuse an existing root view by detaching it from its old parent
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else {
      // Inflated with no parent, so the view is not attached to container here; the fragment
      // manager adds the returned view itself.
      rootView = inflater.inflate(getMenuId(), null);
    }

    bindView(rootView);
    return rootView;
  }

  public abstract void onUserVisible();

  public void onUserInvisible() {
    return;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    initWithContext(getActivity());
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();

    rootView = null;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    super.setUserVisibleHint(isVisibleToUser);
    // setUserVisibleHint can be called before the fragment is attached, in which case context is
    // set to null here.
    context = getActivity();
    if (isVisibleToUser) {
      onUserVisible();
    } else {
      onUserInvisible();
    }
  }

  @Override
  public void onLowMemory() {

    super.onLowMemory();
    // Uses the context captured in onCreateView or setUserVisibleHint, not a fresh getActivity
    // call.
    Glide.get(context).clearMemory();
  }

  protected void setClickListeners(View.OnClickListener onClickListener, View... views) {
    for (View view : views) {
      view.setOnClickListener(onClickListener);
    }
  }

  protected void setClickListenersById(View.OnClickListener onClickListener, int... ids) {
    // Does nothing before onCreateView or after onDestroyView, when there is no root view to
    // search.
    if (rootView != null) {
      for (int id : ids) {
        // Each id must exist in the root layout, since findViewById returns null for an unknown
        // id.
        rootView.findViewById(id).setOnClickListener(onClickListener);
      }
    }
  }

}
