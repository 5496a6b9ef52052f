/* Stand-in for the SearchableDialog library (ir.mirrajabi), which no registry here serves. */
package ir.mirrajabi.searchdialog.core;

import android.app.Dialog;
import android.content.Context;

public abstract class BaseSearchDialogCompat<T extends Searchable> extends Dialog {

    public BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
