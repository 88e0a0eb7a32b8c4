/*
 * Store image grid that replaces ImageGridAdapter's row with a store layout showing an image, a
 * themed tag, a name and a memo, while the parent keeps the empty state. Row height is computed
 * once from the parent width and column count, then cached in the inherited itemHeight. Scale
 * ratio and text sizes are all picked by the same index, (getColumnCount() + 1) %
 * scaleRatios.length. A tap reports the StoreItem through onItemSelected.
 */
package com.galdetia.doraemon.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.imagegrid.ImageGridAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

public abstract class StoreAdapter extends ImageGridAdapter<StoreItem> {

	public StoreAdapter(List<StoreItem> items) {
		super(items);
	}

	@Override
	public int getItemViewType(int position) {
		// Empty lists keep the parent's view type; otherwise every row uses the store layout.
		if (items.isEmpty()) {
			return super.getItemViewType(position);
		}
		return R.layout.item_store_image_grid;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Any view type other than the store layout, including the empty state, is bound by the
		// parent.
		if (getItemViewType(position) != R.layout.item_store_image_grid) {
			super.onBindViewHolder(holder, position);
		} else {
			bindStore((StoreViewHolder) holder, position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;

		switch (viewType)
		{
			case R.layout.item_store_image_grid:
				View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
				// Computed only while itemHeight is 0, so the first store row fixes the height for
				// every later row.
				if (itemHeight == 0) {
					int measuredParentWidth = parent.getMeasuredWidth();
					// The parent may not be measured yet when the first holder is created, so the
					// full display width is used instead.
					if (measuredParentWidth == 0) {
						WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics outMetrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(outMetrics);
						measuredParentWidth = outMetrics.widthPixels;
					}
					// Item height: column width (integer division) scaled by the ratio for this column count
					itemHeight = (int) (((double) (measuredParentWidth / getColumnCount())) * (0.5d + (double) scaleRatios[(getColumnCount() + 1) % scaleRatios.length]));
				}
				// For example, a 1080 px parent with two columns gives a column width of 540, so
				// each row is 540 × (0.5 + ratio) px tall and fills the width.
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				viewHolder = new StoreViewHolder(view);
				break;
			default:
				viewHolder = super.onCreateViewHolder(parent, viewType);
				break;
		}

		return viewHolder;
	}

	/**
	 * The index is reduced modulo scaleRatios.length, so this array needs at least that many
	 * entries.
	 */
	protected int[] detailTextSizes = new int[]{18,16,14,12};

	/**
	 * Binds store information to an item.
	 */
	private void bindStore(final StoreViewHolder holder, final int position) {
		final StoreItem item = items.get(position);
		holder.imageView.setImageURI(item.getImageUrl());
		// The store's tag and memo must be non-null, since their text is read directly.
		holder.tagView.setText(item.getStore().getTag().getText());
		// Tag and memo use detailTextSizes and the name uses the inherited textSizes, all with the
		// same column-derived index.
		holder.tagView.setTextSize(detailTextSizes[(getColumnCount() + 1) % scaleRatios.length]);
		holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
		holder.nameView.setText(item.getName());
		holder.nameView.setTextSize(textSizes[(getColumnCount() + 1) % scaleRatios.length]);
		holder.memoView.setText(item.getStore().getMemo().getText());
		holder.memoView.setTextSize(detailTextSizes[(getColumnCount() + 1) % scaleRatios.length]);
		// Rebound on every bind so a recycled row reports its current item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemSelected(item);
			}
		});
	}

	public class StoreViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView imageView;
		public TextView tagView;
		public TextView nameView;
		public TextView memoView;

		public StoreViewHolder(View view) {
			super(view);

			imageView = view.findViewById(R.id.item_image);
			tagView = view.findViewById(R.id.item_tag);
			tagView.setTextColor(view.getContext().getResources().getColor(R.color.color_textView_content));
			// Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a
			// parseable color string.
			ViewUtils.setBackground(tagView, ButtonStyles.createRoundedBackground(100, Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor)));
			nameView = view.findViewById(R.id.item_name);
			memoView = view.findViewById(R.id.item_memo);
		}
	}
}
