/*
 * Abstract two-column image grid of TeacherItem entries that sets its no-data message from string
 * resources when attached to a list.
 */
package com.galdetia.doraemon.teacher;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.imagegrid.ImageGridAdapter;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

public abstract class TeacherListAdapter extends ImageGridAdapter<TeacherItem> {
    public TeacherListAdapter(List<TeacherItem> list) {
        super(list);
    }

    @Override
    public int getColumnCount() {
        // Two teachers per row in the grid.
        return 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The no-data text is read from the list's own context each time onAttachedToRecyclerView runs.
        setText(recyclerView.getContext().getString(R.string.fragment_about_teacher_no_data));
    }
}
