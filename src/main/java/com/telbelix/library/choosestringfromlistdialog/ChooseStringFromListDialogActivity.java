package com.telbelix.library.choosestringfromlistdialog;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Shows the "items" extra as a list under "title" and finishes with RESULT_OK and the picked
 * item's "position"; backing out finishes cancelled. A missing or empty list shows
 * "emptyListErrorMsg" and finishes.
 */
public class ChooseStringFromListDialogActivity extends ListActivity {

    // overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {

            bundle = new Bundle();
        }
        String[] items = bundle.getStringArray("items");

        // Without a theme from the caller the list is shown as a framework dialog.
        if(!bundle.getBoolean("hasTheme")) {

            setTheme(android.R.style.Theme_DeviceDefault_Dialog);
        }
        super.onCreate(savedInstanceState);

        if(items == null || items.length == 0) {

            Toast.makeText(this, bundle.getString("emptyListErrorMsg"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setTitle(bundle.getString("title"));
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        setResult(RESULT_OK, new Intent().putExtra("position", position));
        finish();
    }
}
