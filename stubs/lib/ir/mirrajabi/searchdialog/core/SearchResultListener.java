/* Stand-in for the SearchableDialog library (ir.mirrajabi), which no registry here serves. */
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
