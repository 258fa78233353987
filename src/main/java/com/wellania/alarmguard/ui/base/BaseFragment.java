package com.wellania.alarmguard.ui.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the main screen's pages. One lifecycle serves both spellings: each framework callback
 * also calls its short hook (q create, r create view, n start, x resume, w pause, s destroy), and
 * the view comes from the two-argument onCreateView, which calls r.
 */
public class BaseFragment extends Fragment {
    // The fragment's arguments, read when it is created
    public Bundle i;
    // Whether this page is the one shown; the main screen shows one page and hides the other
    public boolean visibleToUser = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        i = getArguments();
        q(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return r(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        n();
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    @Override
    public void onPause() {
        super.onPause();
        w();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        s();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visibleToUser = !hidden;
    }

    public void q(Bundle savedInstanceState) {
    }

    public View r(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void n() {
    }

    public void x() {
    }

    public void w() {
    }

    public void s() {
    }

    public FragmentActivity c() {
        return (FragmentActivity) getActivity();
    }

    public Context e() {
        return getActivity();
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }
}
