/*
 * Stand-in for the AppUpdater library (com.github.javiersantos:appupdater), which no registry here
 * serves. The real one asks the app store for a newer version and offers it in a dialog. The store
 * can't be reached from here, so this one finds no newer version and shows nothing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    private final Context context;
    private Boolean cancelable = true;
    private String buttonDismiss;
    private String buttonDoNotShowAgain;

    public AppUpdater(Context context) {
        this.context = context;
    }

    /** Checks the store for a newer version: none is found here, so no dialog is shown. */
    public void start() {
    }

    public AppUpdater setCancelable(Boolean isCancelable) {
        this.cancelable = isCancelable;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.buttonDoNotShowAgain = text;
        return this;
    }
}
