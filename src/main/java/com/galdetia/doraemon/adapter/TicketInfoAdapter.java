/*
 * Lists ticket information rows, each with a title, an optional icon loaded from a URI or a
 * drawable resource, a subtitle, a description and a styled tag. When there are no tickets, it
 * shows the parent's empty-state row with a no-data message. The constructor and setTickets both
 * turn a null list into an empty one, so the isEmpty() checks in each callback never dereference
 * null. Tapping a row passes that item's action string to onItemSelected, which concrete
 * subclasses implement through OnItemSelectedListener<String>.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that can display an ticket information.
 */
public abstract class TicketInfoAdapter extends EmptyStateAdapter implements OnItemSelectedListener<String> {
	/**
	 * The initializer is overwritten by the constructor; after construction this is never null.
	 */
	private ArrayList<TicketInfo> items = new ArrayList<>();

	public TicketInfoAdapter(ArrayList<TicketInfo> items) {
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
	}

	/**
	 * Null becomes an empty list, so the empty-state row appears instead of a failure on the next
	 * callback.
	 */
	public void setTickets(ArrayList<TicketInfo> items) {
		this.items = items;
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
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
		// Only one view type exists; the layout id is also what onCreateViewHolder inflates.
		return R.layout.item_ticket_info;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (items.isEmpty()) {
			setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
			setText(holder.itemView.getContext().getString(R.string.fragment_available_ticket_no_data));
			super.onBindViewHolder(holder, position);
		}
		else {
			int viewType = getItemViewType(position);
			// The check guards the cast, so a holder of another type is left unbound.
			if (viewType == R.layout.item_ticket_info) {
				bindTicket((TicketInfoViewHolder)holder, position);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (items.isEmpty()) {
			return super.onCreateViewHolder(parent, viewType);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new TicketInfoViewHolder(view);
	}

	/**
	 * Binds ticket information to an item.
	 */
	private void bindTicket(final TicketInfoViewHolder holder, int position) {
		final TicketInfo item = items.get(position);
		holder.titleView.setText(item.getTitle());
		// Without an icon object the icon view is collapsed and not loaded.
		holder.iconView.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
		if (item.getIcon() != null) {
			// A non-empty URI takes priority. Otherwise the drawable resId is used, which stays 0
			// for icons built with the URI-only constructor.
			if (!TextUtils.isEmpty(item.getIcon().getUri())) {
				holder.iconView.setImageURI(item.getIcon().getUri());
			} else {
				holder.iconView.setImageResource(item.getIcon().getResId());
			}
		}
		holder.subtitleView.setText(item.getSubtitle());
		// Subtitle and description collapse when null or empty, so the row shrinks to the fields
		// actually present.
		holder.subtitleView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);
		holder.descriptionView.setText(item.getDescription());
		holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

		holder.tagView.setText(item.getTag());
		// The item's tagVisibility is applied as-is. An item whose visibility was never set holds
		// 0, which equals View.VISIBLE, so its tag shows.
		holder.tagView.setEnabled(false);
		holder.tagView.setVisibility(item.getTagVisibility());

		holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_textView_content));
		// The listener is replaced on every bind and captures this position's item, so a recycled
		// row always dispatches its current ticket's action.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemSelected(item.getAction());
			}
		});
	}

	public class TicketInfoViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private SimpleDraweeView iconView;
		private TextView subtitleView;
		private TextView descriptionView;
		private TextView tagView;

		public TicketInfoViewHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.txt_ticket_icon_name);
			iconView = view.findViewById(R.id.img_ticket_icon);
            // Tint and the tag background are applied once when the holder is created, not on each
            // bind.
            ViewUtils.setTint(iconView, view.getContext().getResources().getColor(R.color.color_icon_tint));
			subtitleView = view.findViewById(R.id.txt_ticket_status);
			descriptionView = view.findViewById(R.id.txt_ticket_description);
			tagView = view.findViewById(R.id.txt_ticket_tag);
			ViewUtils.setBackground(tagView, ButtonStyles.createRoundedBackground(10,view.getContext().getResources().getColor(R.color.color_tag_layout_background),view.getContext().getResources().getColor(R.color.color_tag_layout_background)));

		}
	}

	/**
	 * Allows binding ticket information
	 */
	public static class TicketInfo {
		private String action;
		private TicketIcon icon;
		private String subtitle;
		private String title;
		private String description;
		private String tag;
		/**
		 * Expected to hold a View visibility constant; the default 0 means View.VISIBLE.
		 */
		private int tagVisibility;

		public String getDescription() {
			return description;
		}

		public TicketIcon getIcon() {
			return icon;
		}

		public String getAction() {
			return action;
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

		public int getTagVisibility() {
			return tagVisibility;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setIcon(TicketIcon icon) {
			this.icon = icon;
		}

		public void setAction(String action) {
			this.action = action;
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

		public void setTagVisibility(int tagVisibility) {
			this.tagVisibility = tagVisibility;
		}

		/**
		 * Icon source for a row: bindTicket prefers uri and falls back to resId only when uri is
		 * null or empty.
		 */
		public static class TicketIcon {
			public String uri;
			public int resId;

			public TicketIcon(String uri, int resId) {
				this(uri);
				this.resId = resId;
			}

			public TicketIcon(String uri) {
				this.uri = uri;
			}

			public int getResId() {
				return resId;
			}

			public String getUri() {
				return uri;
			}
		}
	}
}
