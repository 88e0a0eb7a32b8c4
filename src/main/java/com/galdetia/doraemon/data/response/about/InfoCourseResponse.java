/*
 * Response of API_command.CourseInformations: one page of courses plus the total count. The next
 * page is asked for by passing the last courseId here as lastId, and loading can stop once the
 * number loaded reaches count.
 */
package com.galdetia.doraemon.data.response.about;

import com.galdetia.doraemon.data.response.PhotoInfo;

import java.util.List;

public class InfoCourseResponse {

    /**
     * How many courses match the filter, over all pages.
     */
    private int count;
    private List<CourseBean> courses;

    public int getCount() {
        return count;
    }

    public List<CourseBean> getCourses() {
        return courses;
    }

    public static class CourseBean {

        private String courseId;
        private String name;
        private PhotoInfo photo;

        public String getCourseId() {
            return courseId;
        }

        public String getName() {
            return name;
        }

        public PhotoInfo getPhoto() {
            return photo;
        }
    }
}
