/*
 * Shows a list of BaseItem subclasses as a grid of image tiles with a caption, and falls back to
 * the parent EmptyStateAdapter's row types and binding whenever the list is empty. The value from
 * getColumnCount drives three things together: the GridLayoutManager span set on attach, the fixed
 * tile height computed when the first tile is created, and the caption text size chosen at bind
 * time. Tiles are inflated in onCreateViewHolder and filled in bindItem. A click hands the bound
 * item to onItemSelected, which subclasses implement.
 */
package com.galdetia.doraemon.imagegrid;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.recycler.decoration.SpacingItemDecoration;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageGridAdapter<D extends BaseItem> extends EmptyStateAdapter implements OnItemSelectedListener<D>
{
	/**
	 * Must stay non-null, because getItemCount, getItemViewType and appendItems call isEmpty on it
	 * without a check. setItems, and an appendItems on an empty list, store the caller's list
	 * object itself.
	 */
	protected List<D> items = new ArrayList<>();
	private RecyclerView recyclerView;
	/**
	 * Zero means not yet computed. The first tile created sets it, and every later tile reuses
	 * that height even if the parent width changes.
	 */
	public int itemHeight = 0;
	
	/**
	 * Both arrays are indexed with (getColumnCount() + 1) % 4. One column picks index 2 (text size
	 * 20, ratio 0.1), and three columns pick index 0 (text size 28).
	 */
	protected int[] textSizes = new int[] {28, 24, 20, 16};
	protected double[] scaleRatios = new double[] {0.1, 0.1, 0.1, 0.1};
	
	public ImageGridAdapter (List<D> items)
	{
		super ();
		this.items = items;
	}
	
	@Override
	public int getItemCount ()
	{
		// An empty list yields whatever count the parent gives for its empty-state content.
		if (this.items.isEmpty ())
		{
			return super.getItemCount ();
		}
		return this.items.size ();
	}
	
	public int getColumnCount ()
	{
		return 1;
	}
	
	@Override
	public int getItemViewType (final int position)
	{
		if (this.items.isEmpty ())
		{
			return super.getItemViewType (position);
		}
		else
		{
			return R.layout.item_image_grid;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType)
	{
		// Only the grid tile type is built here; every other view type comes from the parent.
		if (viewType != R.layout.item_image_grid)
		{
			return super.onCreateViewHolder (parent, viewType);
		}
		View view = LayoutInflater.from (parent.getContext ()).inflate (viewType, parent, false);
		// The width is divided as integers before scaling. With one column and a 1080 px parent,
		// 1080 / 1 = 1080, and times 1.1 this gives 1188 px. With three columns and 1000 px, 1000
		// / 3 = 333, and times 1.1 this gives 366.
		if (itemHeight == 0)
		{
			int parentWidth = parent.getMeasuredWidth ();
			// A parent that has not been measured yet reports 0, so the display width is used
			// instead.
			if (parentWidth == 0)
			{
				WindowManager wm = (WindowManager) parent.getContext ()
				                                         .getSystemService (Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay ();
				Point size = new Point ();
				display.getSize (size);
				parentWidth = size.x;
			}
			// item height: column width scaled up by the ratio for this column count
			itemHeight = (int) (((double) (parentWidth / getColumnCount ())) * (scaleRatios[(getColumnCount () + 1) % scaleRatios.length] + 1));
		}
		view.setLayoutParams (new RecyclerView.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		return new ImageViewHolder(view);
	}
	
	public void appendItems (final List<D> items)
	{
		// A null list is ignored.
		if (items == null)
		{
			return;
		}
		// On an empty adapter the given list replaces the current one rather than being added to
		// it.
		if (this.items.isEmpty ())
		{
			this.setItems (items);
		}
		else
		{
			this.items.addAll (items);
			this.notifyDataSetChanged ();
		}
	}
	
	public List<D> getItems ()
	{
		return items;
	}
	
	public void setItems (final List<D> items)
	{
		this.items = items;
		this.notifyDataSetChanged ();
	}
	
	@Override
	protected boolean isDividerEnabled ()
	{
		return false;
	}
	
	@Override
	public void onAttachedToRecyclerView (final RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView (recyclerView);
		this.recyclerView = recyclerView;
		// The grid span equals getColumnCount(), which matches the width division used for
		// itemHeight.
		this.recyclerView.setHasFixedSize (true);
		this.recyclerView.setItemAnimator (new DefaultItemAnimator ());
		this.recyclerView.addItemDecoration (new SpacingItemDecoration (recyclerView.getContext ()));
		this.recyclerView.setLayoutManager (new GridLayoutManager (recyclerView.getContext (),
			this.getColumnCount (),
			GridLayoutManager.VERTICAL,
			false));
	}
	
	private void bindItem (final ImageViewHolder viewHolder, int position)
	{
		D item = this.items.get(position);
		
		viewHolder.image.setImageURI(item.getImageUrl());
		viewHolder.name.setText(item.getName());
		
		// Uses the same index as scaleRatios, so with one column this is textSizes[2] = 20.
		viewHolder.name.setTextSize (textSizes[(getColumnCount () + 1)% scaleRatios.length]);
		
		// The listener captures the item bound now, so a click reports the item that held this
		// position at bind time.
		viewHolder.itemView.setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (final View v)
			{
				ImageGridAdapter.this.onItemSelected (item);
			}
		});
	}
	
	@Override
	public void onBindViewHolder (final RecyclerView.ViewHolder holder, final int position)
	{
		// Binding checks the view type the same way creation does, so the parent binds its own
		// empty-state holder.
		if (this.getItemViewType (position) != R.layout.item_image_grid)
		{
			super.onBindViewHolder (holder, position);
		}
		else
		{
			this.bindItem ((ImageViewHolder) holder, position);
		}
	}
	
	/**
	 * Holds the image and caption views looked up in the inflated item_image_grid layout.
	 */
	public class ImageViewHolder extends RecyclerView.ViewHolder {
		
		private Guideline itemGuidelineVerticalLeft;
		private Guideline itemGuidelineHorizontalTop;
		private Guideline itemGuidelineVerticalRight;
		private Guideline itemGuidelineHorizontalBottom;
		public SimpleDraweeView image;
		public TextView name;
		
		public ImageViewHolder(View itemView) {
			super(itemView);
			
			
			itemGuidelineVerticalLeft = itemView.findViewById(R.id.item_guideline_vertical_left);
			itemGuidelineHorizontalTop = itemView.findViewById(R.id.item_guideline_horizontal_top);
			itemGuidelineVerticalRight = itemView.findViewById(R.id.item_guideline_vertical_right);
			itemGuidelineHorizontalBottom = itemView.findViewById(R.id.item_guideline_horizontal_bottom);
			
			
			image = itemView.findViewById(R.id.item_image);
			name = itemView.findViewById(R.id.item_name);
		}
	}
}
