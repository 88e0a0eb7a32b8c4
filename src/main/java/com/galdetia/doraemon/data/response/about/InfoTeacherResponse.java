/*
 * Response of API_command.TeacherInformations; unlike courses, teachers come as one list with no
 * count or paging.
 */
package com.galdetia.doraemon.data.response.about;

import com.galdetia.doraemon.data.response.PhotoInfo;

import java.util.List;

public class InfoTeacherResponse {

    private List<TeacherBean> teachers;

    public List<TeacherBean> getTeachers() {
        return teachers;
    }

    public static class TeacherBean {

        private String id;
        private String name;
        private PhotoInfo photo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public PhotoInfo getPhoto() {
            return photo;
        }
    }
}
