/*
 * Displays the chosen options of a product specification, one row per SpecificationOption with a
 * bullet, name, quantity and price. Options priced at zero or less keep their row, but all four of
 * its views are hidden. The price text joins the session's currency symbol with the shared decimal
 * format from ErrorHandler.
 */
package com.renlaro.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.model.SpecificationOption;
import com.renlaro.store.parse.ErrorHandler;
import com.renlaro.store.utils.SessionManager;
import com.renlaro.store.widgets.CustomTextView;

import java.util.List;

public class SpecificationAdapter3 extends RecyclerView.Adapter{
	private List<SpecificationOption> specs;
	private Context context;

	public SpecificationAdapter3(List<SpecificationOption> specs,Context context){
		this.specs = specs;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// The count includes zero-priced options, since they are hidden at bind time rather than
		// filtered out of the list.
		return specs.size();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSpecification((SpecificationViewHolder)holder, position);
	}
	public void bindSpecification(final SpecificationViewHolder holder, int position){
		SpecificationOption specification = specs.get(position);

		// Options without a price are hidden
		if(specification.getPrice()>0) {
			// Each view is made visible again because a recycled holder may have been hidden for a
			// zero-priced option.
			holder.bulletIcon.setVisibility(View.VISIBLE);
			holder.specView.setVisibility(View.VISIBLE);
			holder.qtyView.setVisibility(View.VISIBLE);
			holder.subPriceView.setVisibility(View.VISIBLE);

			// The symbol is prefixed with no space, e.g. symbol "$" and a price formatted as
			// "12.50" give "$12.50".
			holder.subPriceView.setText(SessionManager.getInstance(context).getCurrencySymbol() + ErrorHandler.getInstance().decimalFormat.format(specification.getPrice()));

			holder.specView.setText(specification.getName());
			// Appending "" turns the quantity into a String, so setText shows it as text.
			holder.qtyView.setText(specification.getQuantity() + "");
		}else{
			holder.bulletIcon.setVisibility(View.GONE);
			holder.specView.setVisibility(View.GONE);
			holder.qtyView.setVisibility(View.GONE);
			holder.subPriceView.setVisibility(View.GONE);
		}

	}
	public SpecificationViewHolder inflateHolder(ViewGroup parent, int viewType){
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_display_specification,parent,false);
		return new SpecificationViewHolder(view);
	}


	class SpecificationViewHolder extends RecyclerView.ViewHolder{
		CustomTextView specView;
		CustomTextView subPriceView;
		CustomTextView qtyView;
		ImageView bulletIcon;


		public SpecificationViewHolder(View itemView) {
			super(itemView);
			specView = (CustomTextView)itemView.findViewById(R.id.tvSpecification);
			subPriceView = (CustomTextView)itemView.findViewById(R.id.tvSubSpeciPrice);
			qtyView = (CustomTextView)itemView.findViewById(R.id.tvSpecificationQty);
			bulletIcon = (ImageView)itemView.findViewById(R.id.ivBullet);
		}
	}
}
