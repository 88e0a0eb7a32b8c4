/*
 * Wraps a course response bean as an image-grid item, copying its name, photo URL and thumbnail
 * URL into BaseItem fields whenever a course is set.
 */
package com.galdetia.doraemon.adapter.course;

import com.galdetia.doraemon.imagegrid.BaseItem;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

public class CourseItem extends BaseItem {

	private InfoCourseResponse.CourseBean course;

	public CourseItem(InfoCourseResponse.CourseBean course) {
		setCourse(course);
	}

	public CourseItem() {
	}

	public InfoCourseResponse.CourseBean getCourse() {
		return course;
	}

	public void setCourse(InfoCourseResponse.CourseBean course) {
		this.course = course;
		// The course and its photo must be non-null, since both are dereferenced here. The no-arg
		// constructor leaves all fields unset.
		setName(course.getName());
		setImageUrl(this.course.getPhoto().getUrl());
		setThumbnailUrl(this.course.getPhoto().getThumbnailUrl());
	}
}
