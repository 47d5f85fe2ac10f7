/*
 * Shows a full-width list in one of three modes (categories, countries or cities), chosen by the
 * constructor that built it, and passes the tapped entry to onItemSelected as a plain Object.
 * onCreate picks the adapter and title by the same order of checks that onItemClick uses to pick
 * the list, so a tap position indexes the same list that was handed to the adapter.
 */
package com.renlaro.store.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.adapter.GeneralAdapter;
import com.renlaro.store.model.City;
import com.renlaro.store.model.Country;
import com.renlaro.store.model.Delivery;
import com.renlaro.store.utils.ProfileMenuClickListener;

import java.util.ArrayList;

public abstract class SelectionDialog extends Dialog implements ProfileMenuClickListener.ItemClickCallback {

	/**
	 * Only a value above 0 selects category mode; 0 or a negative id falls through to the country
	 * or city checks.
	 */
	private int categoryId;
	private ArrayList<City> cities;
	private Context context;
	private ArrayList<Country> countries;
	private ArrayList<Delivery> categories;
	private boolean showCountries;

	public SelectionDialog(Context context, ArrayList<City> cities) {
		super(context);
		this.cities = cities;
		this.context = context;
	}

	public SelectionDialog(Context context, ArrayList<Delivery> categories, int categoryId) {
		super(context);
		this.categories = categories;
		this.categoryId = categoryId;
		this.context = context;
	}

	public SelectionDialog(Context context, ArrayList<Country> countries, boolean showCountries) {
		super(context);
		this.countries = countries;
		this.showCountries = showCountries;
		this.context = context;
	}

	@Override
	public void onItemClick(View v, int position) {
		// Category mode is checked before country mode, and country mode before city mode,
		// matching onCreate; the receiver casts the result to Delivery, Country or City to match.
		Object selectedItem = (categoryId > 0) ? categories.get(position) : (showCountries) ? countries.get(position) : cities.get(position);
		onItemSelected(selectedItem);
	}

	public abstract void onItemSelected(Object obj);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_general);
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		TextView tvTitle = (TextView) this.findViewById(R.id.tvDialogTitle);
		RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		// Taps reach this dialog's onItemClick with the row position through
		// ProfileMenuClickListener.
		recyclerView.addOnItemTouchListener(new ProfileMenuClickListener(context, this));
		GeneralAdapter adapter;
		if(categoryId > 0) {
			adapter = new GeneralAdapter(context, categories, categoryId);
			tvTitle.setText(context.getResources().getString(R.string.text_select_category));
		}else if(showCountries){
			adapter = new GeneralAdapter(context, countries, true);
			tvTitle.setText(context.getResources().getString(R.string.text_select_country));
		}else{
			adapter = new GeneralAdapter(context, cities);
			tvTitle.setText(context.getResources().getString(R.string.text_select_city));
		}

		recyclerView.setAdapter(adapter);

	}


}
