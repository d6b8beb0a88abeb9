// Stand-in for Material Components' Snackbar (an AAR that can't be had here): shows its message in
// a bar at the bottom of the activity's content for the given duration.
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(0xFF323232);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) view.getRootView();
        return new Snackbar(parent, text, duration);
    }

    public Context getContext() {
        return view.getContext();
    }

    public View getView() {
        return view;
    }

    public Snackbar setBackgroundTint(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public void show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(view, params);
        // Any duration other than LENGTH_LONG is removed after 1500 ms here, including Material's
        // LENGTH_INDEFINITE and custom lengths in milliseconds. Material keeps an indefinite bar
        // up and honours custom lengths.
        view.postDelayed(() -> parent.removeView(view), duration == LENGTH_LONG ? 2750 : 1500);
    }
}
