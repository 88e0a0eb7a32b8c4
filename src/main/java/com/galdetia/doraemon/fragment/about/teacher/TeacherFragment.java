/*
 * Lists the teachers and opens a teacher's web page when one is picked. onCreateView asks
 * createAdapter for the grid, sets it on a new RecyclerView and starts loadTeachers; the response
 * callback turns each teacher from the server into a TeacherItem and hands the list to that
 * adapter. Subclasses change only the adapter, and picking an item must still end in openTeacher.
 * The host must be a MainActivity, which shows and hides the loading view and opens baseUrl +
 * "/teacher/" + teacher id.
 */
package com.galdetia.doraemon.fragment.about.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.imagegrid.ImageGridAdapter;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.teacher.TeacherItem;
import com.galdetia.doraemon.teacher.TeacherListAdapter;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 導師介紹
 */
public class TeacherFragment extends BaseFragment {

    /**
     * Typed as ImageGridAdapter so setItems works on whichever adapter createAdapter returned.
     */
    private ImageGridAdapter teacherAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView teacherList = new RecyclerView(getContext());
        teacherAdapter = createAdapter();
        teacherList.setAdapter(teacherAdapter);
        loadTeachers();
        return teacherList;
    }

    /**
     * The grid the teachers are shown in; NewTeacherFragment supplies its own.
     */
    protected ImageGridAdapter createAdapter() {
        return new TeacherListAdapter(new ArrayList<TeacherItem>()) {
            @Override
            public void onItemSelected(TeacherItem item) {
                openTeacher(item);
            }
        };
    }

    /**
     * Shared by both adapters' selection handlers; the page title is the teacher's name.
     */
    protected void openTeacher(TeacherItem item) {
        ((MainActivity) getActivity()).openWeb(item.getName(), AppConfig.baseUrl + "/teacher/" + item.getTeacher().getId());
    }

    private void loadTeachers() {
        // Without network the load is skipped before showLoading, so there is no loading view left
        // to hide.
        if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        // init runs before each call so ApiClient.retrofit is ready when the service is created.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class)
                .TeacherInformations(AppConfig.apiKey)
                .enqueue(new Callback<InfoTeacherResponse>() {
                    @Override
                    public void onResponse(Call<InfoTeacherResponse> call, Response<InfoTeacherResponse> response) {
                        if (getActivity() == null) return; // the page was left before the answer came
                        if (response.isSuccessful()) {
                            List<TeacherItem> teachers = new ArrayList<>();
                            // The teachers sit inside the response object rather than at its top
                            // level, as the store list does; their order is kept.
                            for (InfoTeacherResponse.TeacherBean teacher : response.body().getTeachers()) {
                                teachers.add(new TeacherItem(teacher));
                            }
                            teacherAdapter.setItems(teachers);
                        } else {
                            // The handler is built only for its effect and the instance is
                            // dropped; the loading view is hidden next either way.
                            new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                        }
                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                        if (getActivity() == null) return; // the page was left before the answer came
                        new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * The error dialog's only button closes it; nothing else to do.
     */
    private ErrorCallback dialogCallback = new ErrorCallback() {
        @Override
        public void onError(Object dialog, Object view) {
        }

        @Override
        public void onCancel() {
        }
    };
}
