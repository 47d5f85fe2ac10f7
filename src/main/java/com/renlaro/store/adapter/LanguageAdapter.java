/*
 * Lists language names from the language_name resource array, one row per entry. Both arrays are
 * read once in the constructor as TypedArrays. The row count is the length of the names array, and
 * each bind writes the name at that position into the row's text view.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.widgets.CustomTextView;

public class LanguageAdapter extends RecyclerView.Adapter {
    private Context context;
    private TypedArray languageCodes;
    /**
     * Index i of this array is row i; both the count and every bind read from it.
     */
    private TypedArray languageNames;

    public LanguageAdapter(Context context) {
        this.context = context;
        this.languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        this.languageNames = context.getResources().obtainTypedArray(R.array.language_name);
    }

    @Override
    public int getItemCount() {
        return languageNames.length();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLanguageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageViewHolder) holder, position);
    }

    public void bindLanguage(LanguageAdapter.LanguageViewHolder viewHolder, int position) {
        // Positions come from getItemCount, so position always lies between 0 and length minus 1
        // and getString stays in range.
        viewHolder.languageNameText.setText(languageNames.getString(position));
    }

    public LanguageAdapter.LanguageViewHolder createLanguageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language_name, parent, false);
        return new LanguageViewHolder(view);
    }


    protected class LanguageViewHolder extends RecyclerView.ViewHolder {

        CustomTextView languageNameText;

        public LanguageViewHolder(View view) {
            super(view);
            languageNameText = (CustomTextView) view.findViewById(R.id.tvItemCityName);
        }

    }


}
