/*
 * Shows courses in a fixed two-column image grid and sets the grid's no-data text once it is
 * attached to a RecyclerView, leaving selection handling abstract.
 */
package com.galdetia.doraemon.adapter.course;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.imagegrid.ImageGridAdapter;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

public abstract class CourseAdapter extends ImageGridAdapter<CourseItem> {
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// The message needs a Context, so it is set on attachment rather than in the constructor.
		setText(recyclerView.getContext().getString(R.string.fragment_about_course_no_data));
	}

	public CourseAdapter(List<CourseItem> items) {
		super(items);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}
}
