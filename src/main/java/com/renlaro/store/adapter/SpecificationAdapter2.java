/*
 * Lists product specifications for AddItemActivity in one of two modes. In specification mode it
 * shows the specifications list with a bullet icon that follows the activity's editMode; otherwise
 * it shows priced entries from a second list. One adapter instance is the click listener for every
 * row's bullet and layout. Each bind stores the row position in those views' tags, and onClick
 * reads the tag back to find the specification. Clicks are ignored until setClickEnabled(true) is
 * called.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.AddItemActivity;
import com.renlaro.store.R;
import com.renlaro.store.model.ProductSpecification;
import com.renlaro.store.utils.SelectionState;
import com.renlaro.store.utils.SessionManager;

import java.util.ArrayList;

public class SpecificationAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<ProductSpecification> specifications;
    private ArrayList<ProductSpecification> items;
    private String type;
    /**
     * specificationMode is fixed at construction and chooses which list backs the rows;
     * clickEnabled starts out false.
     */
    private boolean clickEnabled,specificationMode;

    public SpecificationAdapter2(Context context,ArrayList<ProductSpecification> specifications, boolean specificationMode){
        this.context=context;
        this.specifications=specifications;
        this.specificationMode=specificationMode;
    }

    @Override
    public int getItemCount() {
        return specificationMode ? specifications.size() : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SpecificationViewHolder) holder,position);
    }

    public void bindViewHolder(SpecificationViewHolder holder,int position){
        if(specificationMode) {

            ProductSpecification specification = specifications.get(position);
            holder.nameView.setText(specification.getName());

            // The context must be an AddItemActivity. Its editMode shows the cross icon when true
            // and the plain bullet otherwise.
            updateCheckIcon(holder.bulletView,((AddItemActivity) context).editMode);

            // Specifications shown in this mode carry no price line.
            holder.subPriceView.setVisibility(View.GONE);
        }else{
            // Only the "item" type fills the row; for any other type the holder is left as it was.
            if(type.equals("item")){
                ProductSpecification  specification = items.get(position);
                holder.nameView.setText(specification.getName());
                // The price is the session's currency symbol followed by the double as Java prints
                // it, for example the symbol then "12.5" for 12.5, with no decimal formatting.
                holder.subPriceView.setText(SessionManager.getInstance(context).getCurrencySymbol() + String.valueOf(specification.getPrice()));
                holder.subPriceView.setVisibility(View.VISIBLE);
            }
        }

        // The tags carry the bound position so the shared onClick knows which row was tapped.
        // Rebinding renews them after the list changes.
        holder.bulletView.setTag(position);
        holder.specificationLayout.setTag(position);
    }

    public void setClickEnabled(boolean enabled){
        this.clickEnabled=enabled;
    }

    public SpecificationViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.adapter_display_specification, parent, false);
        return new SpecificationViewHolder(v);
    }

    /**
     * Each icon gets its own padding dimension: the small margin for the cross and the top margin
     * for the bullet.
     */
    private void updateCheckIcon(ImageView checkIcon, boolean forAdd) {
        if (forAdd) {
            checkIcon.setImageResource(R.drawable.ic_cross);
            int padding = (int) context.getResources().getDimension(R.dimen.general_small_margin);
            checkIcon.setPadding(padding, padding, padding, padding);
        } else {
            checkIcon.setImageResource(R.drawable.ic_black);
            int padding = (int) context.getResources().getDimension(R.dimen.general_top_margin);
            checkIcon.setPadding(padding, padding, padding, padding);

        }
    }

    @Override
    public void onClick(View view) {

        if(clickEnabled) {
            switch (view.getId()){
                case R.id.ivBullet:
                    // The tag was stored as an Integer in bindViewHolder, so this cast unboxes it.
                    int spPos=(int)view.getTag();
                    if(specificationMode){
                        ProductSpecification specification= specifications.get(spPos);
                        ((AddItemActivity)context).onSpecificationBulletClick(specification);
                    }

                    // Every row is rebound after the activity handles the tap, so any change it
                    // made shows at once.
                    notifyDataSetChanged();

                    break;
                case R.id.llSpecification:

                    if (specificationMode) {
                        // The tapped position goes into the static SelectionState.position, where
                        // it stays after this call. openSpecification is then called with no
                        // specification and the same position.
                        SelectionState.position = (int) view.getTag();
                        ((AddItemActivity) context).openSpecification(null, (int) view.getTag());
                    }
                    break;
            }
        }
    }

    class SpecificationViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView,subPriceView;
        private ImageView bulletView;
        private LinearLayout specificationLayout;

        SpecificationViewHolder(View itemView) {
            super(itemView);
            subPriceView = (TextView) itemView.findViewById(R.id.tvSubSpeciPrice);
            nameView = (TextView) itemView.findViewById(R.id.tvSpecification);
            bulletView= (ImageView) itemView.findViewById(R.id.ivBullet);
            // Listeners are set once per holder rather than on each bind; the row is identified by
            // the view's tag instead.
            bulletView.setOnClickListener(SpecificationAdapter2.this);
            specificationLayout = (LinearLayout) itemView.findViewById(R.id.llSpecification);
            specificationLayout.setOnClickListener(SpecificationAdapter2.this);

        }
    }

}
