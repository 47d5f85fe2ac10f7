package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's option groups on the order screens, one row per group: its name, its "choose" hint,
 * whether it is required, and its options. In a group whose maximum is 1 a tap selects that option
 * alone; in the others a tap turns the option on or off, up to the group's maximum (0 means no
 * limit), and a selected option's quantity can be raised or lowered. The adapter keeps the
 * options' selected flags, quantities and the group's selected count; the screen is told through
 * the callbacks so that it can reprice.
 */
public abstract class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.GroupViewHolder> {

    private Context context;
    private ArrayList<ProductSpecification> groups;

    public SpecificationAdapter(Context context, ArrayList<ProductSpecification> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** An option of a multiple-choice group was turned on or off. */
    public abstract void onMultipleItemClick();

    /** A selected option's quantity went up. */
    public abstract void onIncreaseQuantity();

    /** A selected option's quantity went down. */
    public abstract void onDecreaseQuantity();

    /**
     * An option of a single-choice group was chosen: the group's position, the option's position
     * and the option chosen before (-1 when none was).
     */
    public abstract void onSingleItemClick(int adapterPosition, int position, int selectedPosition);

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_specification_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        ProductSpecification group = groups.get(position);
        holder.nameText.setText(group.getName());
        holder.chooseText.setText(group.getChooseMessage());
        holder.requiredText.setVisibility(group.isRequired() ? View.VISIBLE : View.GONE);
        holder.optionsLayout.removeAllViews();
        for (int i = 0; i < group.getOptions().size(); i++) {
            View optionView = LayoutInflater.from(context).inflate(R.layout.item_order_specification_option, holder.optionsLayout, false);
            bindOption(optionView, position, i);
            holder.optionsLayout.addView(optionView);
        }
    }

    private void bindOption(View view, final int groupPosition, final int optionPosition) {
        final ProductSpecification group = groups.get(groupPosition);
        final SpecificationOption option = group.getOptions().get(optionPosition);
        final boolean singleChoice = group.getMaxSelection() == 1;

        CheckBox optionCheck = view.findViewById(R.id.cbSpecification);
        optionCheck.setText(option.getName());
        optionCheck.setChecked(option.isSelected());
        ((TextView) view.findViewById(R.id.tvSpecificationPrice)).setText(SessionManager.getInstance(context).getCurrencySymbol()
                + ErrorHandler.getInstance().decimalFormat.format(option.getPrice()));
        view.findViewById(R.id.llOptionQuantity).setVisibility(!singleChoice && option.isSelected() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvOptionQuantity)).setText(String.valueOf(option.getQuantity()));

        optionCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (singleChoice) {
                    int selectedPosition = -1;
                    List<SpecificationOption> options = group.getOptions();
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).isSelected()) {
                            selectedPosition = i;
                        }
                        options.get(i).setSelected(false);
                    }
                    option.setSelected(true);
                    group.setSelectedCount(1);
                    notifyItemChanged(groupPosition);
                    onSingleItemClick(groupPosition, optionPosition, selectedPosition);
                } else {
                    if (option.isSelected()) {
                        option.setSelected(false);
                        group.setSelectedCount(group.getSelectedCount() - 1);
                    } else if (group.getMaxSelection() == 0 || group.getSelectedCount() < group.getMaxSelection()) {
                        option.setSelected(true);
                        group.setSelectedCount(group.getSelectedCount() + 1);
                    }
                    notifyItemChanged(groupPosition);
                    onMultipleItemClick();
                }
            }
        });
        view.findViewById(R.id.btnOptionIncrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option.setQuantity(option.getQuantity() + 1);
                notifyItemChanged(groupPosition);
                onIncreaseQuantity();
            }
        });
        view.findViewById(R.id.btnOptionDecrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option.getQuantity() > 1) {
                    option.setQuantity(option.getQuantity() - 1);
                    notifyItemChanged(groupPosition);
                    onDecreaseQuantity();
                }
            }
        });
    }

    protected class GroupViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, chooseText, requiredText;
        LinearLayout optionsLayout;

        public GroupViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvSpecificationGroupName);
            chooseText = view.findViewById(R.id.tvChooseMessage);
            requiredText = view.findViewById(R.id.tvRequired);
            optionsLayout = view.findViewById(R.id.llSpecificationOptions);
        }
    }
}
