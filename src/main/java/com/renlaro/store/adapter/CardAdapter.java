/*
 * Shows saved payment cards in a RecyclerView owned by CreditCardFragment, one row per Card with
 * its masked number and a tick on the selected card. Taps on the card area or on its delete icon
 * are forwarded to the fragment as adapter positions, so selection and deletion are decided by the
 * fragment, not here.
 */
package com.renlaro.store.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renlaro.store.R;
import com.renlaro.store.fragments.CreditCardFragment;
import com.renlaro.store.model.Card;
import com.renlaro.store.widgets.CustomTextView;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter{
	private ArrayList<Card> cards;
	private CreditCardFragment listener;
	
	public CardAdapter(CreditCardFragment listener, ArrayList<Card> cards){
		this.cards = cards;
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() {
		return cards.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCard((CardViewHolder)holder, position);
		
	}
	public void bindCard(final CardViewHolder holder, int position){
		Card card = cards.get(position);
		// Only the last four digits are shown, e.g. last four "4242" gives "****4242".
		String cardNumber = "****" + card.getLastFour();
		holder.numberView.setText(cardNumber);
		
		// Both branches set visibility so a recycled holder does not carry a tick over from an
		// earlier card.
		if (card.isSelected()) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.selectedIcon.setVisibility(View.GONE);
		}
	}
	public CardViewHolder inflateHolder(ViewGroup parent, int viewType){
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_card, parent, false);
		return new CardViewHolder(view);
	}
	
	
	protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		CustomTextView numberView;
		ImageView deleteIcon, selectedIcon;
		LinearLayout cardLayout;

		public CardViewHolder(View itemView) {
			super(itemView);
			numberView = (CustomTextView)itemView.findViewById(R.id.tvCardNumber);
			deleteIcon = (ImageView)itemView.findViewById(R.id.ivDeleteCard);
			selectedIcon = (ImageView)itemView.findViewById(R.id.ivSelected);
			cardLayout = (LinearLayout)itemView.findViewById(R.id.llCard);
			

			cardLayout.setOnClickListener(this);
			deleteIcon.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Only the card layout and the delete icon register this listener, so no other id
			// reaches here. The fragment receives a position, not the Card, and resolves the item
			// itself.
			switch (view.getId()) {
				case R.id.llCard:
					listener.selectCard(getAdapterPosition());
					break;
			
				case R.id.ivDeleteCard:
					listener.confirmDeleteCard(getAdapterPosition());
					break;
			}
		}
	}
}
