/*
 * Stand-in for the SearchableDialog library (ir.mirrajabi), which no registry here serves: a
 * dialog with a title, a search field and the items' titles, narrowed as the user types (any part
 * of the title, case-insensitive). A tap hands the item and its position in the shown list to the
 * listener.
 */
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final ArrayList<T> shown = new ArrayList<>();

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    final ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        final EditText searchEditText = new EditText(context);
        searchEditText.setHint(searchHint);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        layout.addView(titleTextView);
        layout.addView(searchEditText);
        layout.addView(listView);
        setContentView(layout);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(items, adapter, s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(SimpleSearchDialogCompat.this, shown.get(position), position);
            }
        });
        show(items, adapter, "");
    }

    private void show(ArrayList<T> items, ArrayAdapter<String> adapter, String search) {
        String text = search.toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (T item : items) {
            String title = item.getTitle() == null ? "" : item.getTitle();
            if (title.toLowerCase(Locale.ROOT).contains(text)) {
                shown.add(item);
                adapter.add(title);
            }
        }
    }
}
