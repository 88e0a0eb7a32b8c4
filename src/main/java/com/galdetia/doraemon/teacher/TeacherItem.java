/*
 * Adapts a teacher record for the image grid by copying its name, photo URL and thumbnail URL into
 * the BaseItem fields when it is set.
 */
package com.galdetia.doraemon.teacher;

import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.imagegrid.BaseItem;

/**
 * @description 导师数据item
 */
public class TeacherItem extends BaseItem {

    private InfoTeacherResponse.TeacherBean teacher;

    /**
     * Name and images stay unset until setTeacher is called.
     */
    public TeacherItem() {
    }

    public TeacherItem(InfoTeacherResponse.TeacherBean teacherBean) {
        setTeacher(teacherBean);
    }

    public InfoTeacherResponse.TeacherBean getTeacher() {
        return teacher;
    }

    /**
     * The teacher and its photo must be non-null, since both are dereferenced, and later changes
     * to the record are not copied over.
     */
    public void setTeacher(InfoTeacherResponse.TeacherBean teacher) {
        this.teacher = teacher;
        setName(this.teacher.getName());
        setImageUrl(this.teacher.getPhoto().getUrl());
        setThumbnailUrl(this.teacher.getPhoto().getThumbnailUrl());
    }
}
