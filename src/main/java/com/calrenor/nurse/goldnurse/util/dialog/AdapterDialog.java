/*
 * Builds a dialog without a title around a ListView of plain text rows. It sits at the bottom of
 * the screen and spans the full width.
 */
package com.calrenor.nurse.goldnurse.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrenor.nurse.goldnurse.util.MysDialog;

import java.util.ArrayList;

/**
 * Bottom list dialog: tapping a row closes it and hands the row and its position to MysDialog.
 */
public class AdapterDialog extends Dialog {

    public AdapterDialog(Context context, ArrayList<String> items, final MysDialog mysDialog) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first, so the callback runs with this dialog already
                // closed.
                dismiss();
                mysDialog.setContent(view, position);
            }
        });
        setContentView(listView);
        Window window = getWindow();
        // Set after setContentView so the list spans the screen width and is only as tall as its
        // rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
