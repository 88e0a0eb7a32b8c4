/*
 * Swaps in a BaseItemAdapter through the createAdapter hook; loading and opening stay in
 * TeacherFragment. The cast to TeacherItem holds because loadTeachers only puts TeacherItem
 * objects into the adapter.
 */
package com.galdetia.doraemon.fragment.about.teacher;

import com.galdetia.doraemon.imagegrid.BaseItem;
import com.galdetia.doraemon.imagegrid.ImageGridAdapter;
import com.galdetia.doraemon.teacher.TeacherItem;
import com.galdetia.doraemon.ui.adapter.BaseItemAdapter;

import java.util.ArrayList;

/**
 * The teachers tab through BaseItemAdapter, used when AppConfig.useNewAboutTabs is set.
 */
public class NewTeacherFragment extends TeacherFragment {

    @Override
    protected ImageGridAdapter createAdapter() {
        return new BaseItemAdapter(new ArrayList<BaseItem>()) {
            @Override
            public void onItemSelected(BaseItem item) {
                openTeacher((TeacherItem) item);
            }
        };
    }
}
