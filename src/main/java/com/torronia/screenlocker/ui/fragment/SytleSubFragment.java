/*
 * Base type for StyleFragment's pages, which its event listeners drive through loadData and
 * refreshData.
 */
package com.torronia.screenlocker.ui.fragment;

public abstract class SytleSubFragment extends BaseFragment {

    protected abstract void loadData();

    protected abstract void refreshData();
}
