/*
 * Shows the profile menu as a list with one row per string of the profile_menu array, each row's
 * text taken from the array at that row's position.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.HomeActivity;
import com.renlaro.store.R;
import com.renlaro.store.widgets.CustomTextView;

/**
 * The profile menu rows, from the profile_menu array. Their order is the one that
 * ProfileFragment.onItemClick switches on; the last row is log out.
 */
public class ProfileMenuAdapter extends RecyclerView.Adapter<ProfileMenuAdapter.MenuViewHolder> {
    private String[] menuNames;

    public ProfileMenuAdapter(HomeActivity activity) {
        // The strings are read once, when the adapter is built, so the rows keep the texts and
        // count that the array had at that moment.
        menuNames = activity.getResources().getStringArray(R.array.profile_menu);
    }

    @Override
    public int getItemCount() {
        return menuNames.length;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // The position indexes straight into the array, so row n shows the nth string;
        // getItemCount returns the array length, which keeps every position in range.
        holder.menuNameText.setText(menuNames[position]);
    }

    protected class MenuViewHolder extends RecyclerView.ViewHolder {
        CustomTextView menuNameText;

        public MenuViewHolder(View view) {
            super(view);
            menuNameText = (CustomTextView) view.findViewById(R.id.tvMenuName);
        }
    }
}
