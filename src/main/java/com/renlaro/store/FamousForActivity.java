package com.renlaro.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.model.Store2;
import com.renlaro.store.widgets.CustomButton;
import com.renlaro.store.widgets.CustomInputEditText;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

/**
 * The store's famous-for tags. Reads the store as "BUNDLE"; tags are added from the text field and
 * removed with a row's remove icon. The done item returns RESULT_OK with the tags as "BUNDLE"
 * (ArrayList of String); the settings screen sends them with its next save. Back returns
 * RESULT_CANCELED.
 */
public class FamousForActivity extends BaseActivity {

    private ArrayList<String> tags;
    private TagAdapter tagAdapter;
    private CustomInputEditText tagInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_for);
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_famous_for));

        tags = new ArrayList<>();
        Store2 store = getIntent().getParcelableExtra("BUNDLE");
        if (store != null && store.getFamousProductsTags() != null) {
            tags.addAll(store.getFamousProductsTags());
        }
        tagInput = findViewById(R.id.etTag);
        CustomButton addTagButton = findViewById(R.id.btnAddTag);
        addTagButton.setOnClickListener(this);
        RecyclerView tagRecycler = findViewById(R.id.rcvTags);
        tagRecycler.setLayoutManager(new LinearLayoutManager(this));
        tagAdapter = new TagAdapter();
        tagRecycler.setAdapter(tagAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarEditIcon(true, R.drawable.ic_done_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ivEditMenu) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("BUNDLE", tags);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btnAddTag) {
            addTag();
        }
    }

    private void addTag() {
        String tag = tagInput.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            tagInput.setError(getString(R.string.msg_plz_enter_tag));
        } else if (tags.contains(tag)) {
            tagInput.setError(getString(R.string.msg_tag_already_added));
        } else {
            tags.add(tag);
            tagAdapter.notifyItemInserted(tags.size() - 1);
            tagInput.getText().clear();
        }
    }

    private void removeTag(int position) {
        tags.remove(position);
        tagAdapter.notifyItemRemoved(position);
    }

    private class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_famous_tag, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            holder.tagText.setText(tags.get(position));
        }

        class TagViewHolder extends RecyclerView.ViewHolder {
            CustomTextView tagText;

            TagViewHolder(View view) {
                super(view);
                tagText = view.findViewById(R.id.tvTag);
                ImageView removeIcon = view.findViewById(R.id.ivRemoveTag);
                removeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            removeTag(position);
                        }
                    }
                });
            }
        }
    }
}
