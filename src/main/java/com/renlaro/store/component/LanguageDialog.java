/*
 * Lists languages in a full-width dialog and reports the tapped row's display name and code to the
 * subclass through onLanguageSelected. The layout, the adapter and two parallel resource arrays
 * are set up in the constructor. The row tap listener is attached in onCreate, which the platform
 * runs when the dialog is first shown.
 */
package com.renlaro.store.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.adapter.LanguageAdapter;
import com.renlaro.store.utils.OnItemClickListener;
import com.renlaro.store.utils.RecyclerItemClickListener;
import com.renlaro.store.widgets.CustomTextView;

public abstract class LanguageDialog extends Dialog {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private Context context;
    private TypedArray languageCodes;
    private CustomTextView titleView;
    private TypedArray languageNames;

    public LanguageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_general);
        WindowManager.LayoutParams layoutParams;
        // language_code and language_name are read at the same position, so both arrays need
        // matching order and length for any row a user can tap.
        languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        titleView = (CustomTextView) this.findViewById(R.id.tvDialogTitle);
        titleView.setText(context.getResources().getString(R.string.text_select_language));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LanguageAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Stored here for onCreate, which builds the tap listener with this.context after the
        // constructor has finished.
        this.context = context;
        layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Writing the attributes back to the window is what makes the MATCH_PARENT width take
        // effect.
        getWindow().setAttributes(layoutParams);
    }


    public abstract void onLanguageSelected(String languageName, String languageCode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog stays open after a pick; dismissing it is up to the implementation.
                onLanguageSelected(languageNames.getString(position), languageCodes.getString(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }
}
