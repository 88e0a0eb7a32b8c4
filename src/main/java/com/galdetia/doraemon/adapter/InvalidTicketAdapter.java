/*
 * Shows invalid tickets as header rows (a date) and child rows (title, subtitle, tag and three
 * descriptions), or the EmptyStateAdapter empty-state row with an icon and a no-data message when
 * the list is empty. Every RecyclerView callback first checks items.isEmpty() and hands the empty
 * case to the parent, so count, type, creation and binding stay consistent. The view type is the
 * layout resource id chosen from each item's type string. onCreateViewHolder inflates that id and
 * picks the holder class, and onBindViewHolder casts back to the same class. setItems swaps the
 * whole list and rebinds all rows.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display an invalid ticket.
 */
public class InvalidTicketAdapter extends EmptyStateAdapter {
	/**
	 * Held by reference and never null-checked, so it must not be null: every callback calls
	 * isEmpty() on it.
	 */
	private ArrayList<InvalidTicket> items;

	public InvalidTicketAdapter(ArrayList<InvalidTicket> items) {
		this.items = items;
	}

	/**
	 * Replaces the list reference and signals a full data change, so every visible row is
	 * recreated or rebound against the new list.
	 */
	public void setItems(ArrayList<InvalidTicket> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// With no tickets, the row count comes from the parent's empty-state handling instead of
		// being zero.
		if (items.isEmpty()) {
			return super.getItemCount();
		}
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (items.isEmpty()) {
			return super.getItemViewType(position);
		}
		// The returned layout id doubles as the layout to inflate. Any type other than "HEADER" or
		// "CHILD" falls back to the header layout, so an item typed "FOOTER" is shown as a header
		// with its date.
		switch (items.get(position).getType()) {
			case "HEADER":
				return R.layout.item_ticket_invalid_header;
			case "CHILD":
				return R.layout.item_ticket_invalid_child;
			default:
				return R.layout.item_ticket_invalid_header;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Icon and message are set before delegating so the parent binds the empty-state row with
		// this screen's content.
		if (items.isEmpty()) {
			setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
			setText(holder.itemView.getContext().getString(R.string.fragment_ticket_invalid_no_data));
			super.onBindViewHolder(holder, position);
		}
		else {
			int viewType = getItemViewType(position);
			// Everything that is not the child layout is treated as a header, matching
			// getItemViewType's default and onCreateViewHolder's holder choice. The casts rely on
			// those three agreeing.
			if (viewType != R.layout.item_ticket_invalid_child) {
				bindHeader((InvalidHeaderViewHolder)holder, position);
			} else {
				bindChild((InvalidChildViewHolder)holder, position);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (items.isEmpty()) {
			return super.onCreateViewHolder(parent, viewType);
		}
		// attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
		// only for layout parameters.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		RecyclerView.ViewHolder viewHolder;
		if (viewType != R.layout.item_ticket_invalid_child) {
			viewHolder = new InvalidHeaderViewHolder(view);
		} else {
			viewHolder = new InvalidChildViewHolder(view);
		}
		return viewHolder;
	}

	/**
	 * Binds ticket information to an header item.
	 */
	private void bindHeader(InvalidHeaderViewHolder holder, int position) {
		final InvalidTicket item = items.get(position);
		holder.dateView.setText(item.getDate());
	}

	/**
	 * Binds ticket information to an child item.
	 */
	private void bindChild(InvalidChildViewHolder holder, int position) {
		final InvalidTicket item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.subtitleView.setText(item.getSubtitle());
		holder.tagView.setText(item.getTag());
		// A null or empty tag collapses the tag view, so child rows without a tag leave no blank
		// label.
		holder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
		holder.descriptionOneView.setText(item.getDescriptionOne());
		holder.descriptionTwoView.setText(item.getDescriptionTwo());
		holder.descriptionThreeView.setText(item.getDescriptionThree());
	}

	/**
	 * View holder for an invalid ticket header.
	 */
	public class InvalidHeaderViewHolder extends RecyclerView.ViewHolder {
		private TextView dateView;

		public InvalidHeaderViewHolder(View view) {
			super(view);
			dateView = view.findViewById(R.id.item_date);
		}
	}

	/**
	 * View holder for an invalid ticket child view.
	 */
	public class InvalidChildViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private TextView subtitleView;
		private TextView tagView;
		private TextView descriptionOneView;
		private TextView descriptionTwoView;
		private TextView descriptionThreeView;

		public InvalidChildViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.item_title);
			subtitleView = view.findViewById(R.id.item_subtitle);
			tagView = view.findViewById(R.id.item_tag);
			descriptionOneView = view.findViewById(R.id.item_description_one);
			descriptionTwoView = view.findViewById(R.id.item_description_two);
			descriptionThreeView = view.findViewById(R.id.item_description_three);
		}
	}

	/**
	 * Allow binding invalid ticket information.
	 */
	public static class InvalidTicket {
		/**
		 * Compared with "HEADER" and "CHILD" in getItemViewType. Header rows display only date;
		 * child rows display the other text fields.
		 */
		private String type;
		private String date;
		private String title;
		private String subtitle;
		private String tag;
		private String descriptionOne;
		private String descriptionTwo;
		private String descriptionThree;

		/**
		 * Only the type is fixed at construction; every displayed field stays null until its
		 * setter is called.
		 */
		public InvalidTicket(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public String getDate() {
			return date;
		}

		public String getDescriptionOne() {
			return descriptionOne;
		}

		public String getDescriptionThree() {
			return descriptionThree;
		}

		public String getDescriptionTwo() {
			return descriptionTwo;
		}

		public String getTitle() {
			return title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getTag() {
			return tag;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setDescriptionOne(String descriptionOne) {
			this.descriptionOne = descriptionOne;
		}

		public void setDescriptionThree(String descriptionThree) {
			this.descriptionThree = descriptionThree;
		}

		public void setDescriptionTwo(String descriptionTwo) {
			this.descriptionTwo = descriptionTwo;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}
}
