/*
 * Shows a paged list of courses. The first page is fetched for the filter picked in a dialog; when
 * scrolling stops on the last item, the next page is fetched after that item's course id and
 * appended. Each good first page is saved to the infoCourse file and read back when there is no
 * network or a first-page call fails. hasMore stops further paging after an empty page and is
 * reset by every first-page load. A pull to refresh, a new filter or a status 500 event from
 * ObservableHub triggers that load. Loading views and navigation go through MainActivity.
 */
package com.galdetia.doraemon.fragment.about.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.course.CourseAdapter;
import com.galdetia.doraemon.adapter.course.CourseItem;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.StatusEvent;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.dialog.picker.PickerDialogFragment;
import com.galdetia.doraemon.service.DataObserver;
import com.galdetia.doraemon.service.ObservableHub;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.galdetia.doraemon.util.FileUtils;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.NetworkUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 課程介紹
 */
public class CourseFragment extends BaseFragment {

    /**
     * Holds every loaded row in order; the scroll listener takes the last row's course id from it
     * to ask for the next page.
     */
    private CourseAdapter courseAdapter;
    /**
     * Updated only from non-null responses, so a fallback that yields null leaves the previous
     * count shown.
     */
    private TextView counterText;

    private LinkedHashMap<Integer, Integer> filterIds = new LinkedHashMap<>(); // 選項索引 -> 送給 server 的篩選值
    /**
     * Same keys as filterIds; its values in insertion order become the dialog labels, so dialog
     * index i sends filterIds.get(i).
     */
    private LinkedHashMap<Integer, String> filterNames = new LinkedHashMap<>();
    /**
     * Made with the fragment, not the view, so the chosen index outlives view re-creation; both
     * list requests read it through getSelectedIndex.
     */
    private PickerDialogFragment filterDialog = new PickerDialogFragment();
    /**
     * Turns false only after a next page comes back empty; then loadMoreCourses shows a toast
     * instead of calling the server.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_course, container, false);

        counterText = view.findViewById(R.id.txt_counter);
        // The counter and the filter button below are shown only when AppConfig.showFilter is
        // true.
        counterText.setVisibility(AppConfig.showFilter ? View.VISIBLE : View.GONE);

        final TextView filterText = view.findViewById(R.id.txt_filter);
        filterText.setTextColor(Color.parseColor(AppConfig.themeColor));
        filterText.setVisibility(AppConfig.showFilter ? View.VISIBLE : View.GONE);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same dialog instance each time, so its state carries over between
                // openings.
                filterDialog.show(getChildFragmentManager(), "PickerDialogFragment");
            }
        });

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseInfo_Reload);
                // The pull spinner stops at once; loadCourses(true) shows the activity's loading
                // view instead.
                refreshLayout.setRefreshing(false);
                loadCourses(true);
            }
        });

        // Starts empty; rows come only through showCourses, and a tap opens the detail by course
        // id.
        courseAdapter = new CourseAdapter(new ArrayList<CourseItem>()) {
            @Override
            public void onItemSelected(CourseItem item) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseInfo_CourseInfoCard);
                ((MainActivity) getActivity()).showCourseDetail(item.getCourse().getCourseId());
            }
        };

        RecyclerView courseList = view.findViewById(R.id.about_course_list);
        courseList.setAdapter(courseAdapter);
        courseList.addOnScrollListener(scrollListener);

        // 初始化篩選選單
        filterIds.clear();
        // Option index to server value: 0 (all) sends 2, 1 (private) sends 1, and 2 (group) sends
        // 0.
        filterIds.put(0, 2);
        filterIds.put(1, 1);
        filterIds.put(2, 0);
        filterNames.clear();
        filterNames.put(0, getString(R.string.course_filter_all));
        filterNames.put(1, getString(R.string.course_filter_private));
        filterNames.put(2, getString(R.string.course_filter_group));
        // LinkedHashMap keeps insertion order, so the labels come out as indexes 0, 1, 2, matching
        // filterIds.
        String[] filterList = filterNames.values().toArray(new String[filterNames.values().size()]);
        filterDialog.setItems(filterList);
        filterDialog.setOnPickListener(new PickerDialogFragment.OnPickListener() {
            @Override
            public void onPick(int id, String text) {
                filterText.setText(text);
                // The request reads the filter through filterDialog.getSelectedIndex(), not
                // through id, and replaces the list with the first page.
                loadCourses(true);
            }
        });

        // Runs on every view creation without the loading view, so returning to this page fetches
        // the first page again.
        loadCourses(false);
        return view;
    }

    /**
     * Replaces the whole list with the first page for the current filter and resets hasMore, so
     * paging works again after a refresh or filter change. showLoading only decides whether loading
     * is shown.
     */
    private void loadCourses(final boolean showLoading) {
        hasMore = true;
        // Offline: show the cached first page. If Gson yields null, showCourses clears the list
        // and leaves the counter as it was.
        if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT)) {
            showCourses(true, new Gson().fromJson(FileUtils.readFile(getContext(), "infoCourse"), new TypeToken<InfoCourseResponse>() {
            }.getType()));
            return;
        }
        if (showLoading) {
            ((MainActivity) getActivity()).showLoading();
        }
        ApiClient.init();
        // Sends the api key and the server value for the selected option; Retrofit on Android runs
        // these callbacks on the main thread, so they may touch views.
        ApiClient.retrofit.create(API_command.class)
                .CourseInformations(AppConfig.apiKey, filterIds.get(filterDialog.getSelectedIndex()))
                .enqueue(new Callback<InfoCourseResponse>() {
                    @Override
                    public void onResponse(Call<InfoCourseResponse> call, Response<InfoCourseResponse> response) {
                        if (getActivity() == null) return; // the page was left before the answer came

                        if (response.isSuccessful()) {
                            if (response.errorBody() != null) {
                                LogUtil.log("FragmentAboutCourse", response.body().toString());
                            } else {
                                // Saves the fresh page before showing it, so later offline or
                                // failed loads fall back to this copy.
                                FileUtils.writeFile(getContext(), "infoCourse", new Gson().toJson(response.body()));
                                showCourses(true, response.body());
                            }
                        } else {
                            // An error response falls back to the cached page, as the offline path
                            // does.
                            showCourses(true, new Gson().fromJson(FileUtils.readFile(getContext(), "infoCourse"), new TypeToken<InfoCourseResponse>() {
                            }.getType()));
                        }

                        ((MainActivity) getActivity()).hideLoading();
                    }

                    @Override
                    public void onFailure(Call<InfoCourseResponse> call, Throwable t) {
                        if (getActivity() == null) return; // the page was left before the answer came
                        LogUtil.log("FragmentAboutCourse", "onFailure " + t.getMessage());
                        // A failed call uses the same cached fallback; hideLoading runs even when
                        // no loading view was shown.
                        showCourses(true, new Gson().fromJson(FileUtils.readFile(getContext(), "infoCourse"), new TypeToken<InfoCourseResponse>() {
                        }.getType()));

                        ((MainActivity) getActivity()).hideLoading();
                    }
                });
    }

    /**
     * Appends the page after lastID for the current filter. Once hasMore is false it only shows a
     * toast, until the next first-page load resets the flag.
     */
    private void loadMoreCourses(String lastID) {
        if (!hasMore) {
            Toast.makeText(getContext(), getString(R.string.fragment_about_course_no_more_message), Toast.LENGTH_SHORT).show();
        } else {
            ((MainActivity) getActivity()).showLoading();
            ApiClient.init();
            ApiClient.retrofit.create(API_command.class)
                    .CourseInformations(AppConfig.apiKey, lastID, filterIds.get(filterDialog.getSelectedIndex()))
                    .enqueue(new Callback<InfoCourseResponse>() {
                        @Override
                        public void onResponse(Call<InfoCourseResponse> call, Response<InfoCourseResponse> response) {
                            if (getActivity() == null) return; // the page was left before the answer came

                            if (response.isSuccessful()) {
                                if (response.errorBody() != null) {
                                    LogUtil.log("FragmentAboutCourse", response.body().toString());
                                    hasMore = true;
                                } else if (response.errorBody() == null) {
                                    FileUtils.writeFile(getContext(), "aboutCoursesMore", new Gson().toJson(response.body()));
                                    showCourses(false, response.body());
                                    // An empty page marks the end. For example, after three pages
                                    // the fourth returns 0 courses: nothing is appended, the toast
                                    // shows and hasMore turns false.
                                    if (response.body().getCourses().size() != 0) {
                                        hasMore = true;
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.fragment_about_course_no_more_message), Toast.LENGTH_SHORT).show();
                                        hasMore = false;
                                    }
                                }
                            } else if (!response.isSuccessful()) {
                                // An error response leaves paging on, so the next stop at the list
                                // end asks again.
                                hasMore = true;
                            }
                            ((MainActivity) getActivity()).hideLoading();
                        }

                        @Override
                        public void onFailure(Call<InfoCourseResponse> call, Throwable t) {
                            if (getActivity() == null) return; // the page was left before the answer came
                            LogUtil.log("FragmentAboutCourse", "onFailure " + t.getMessage());
                            // A failed call likewise keeps retrying possible.
                            hasMore = true;
                            ((MainActivity) getActivity()).hideLoading();
                        }
                    });
        }
    }

    /**
     * 顯示課程列表與計數器文字
     */
    private void showCourses(boolean replace, InfoCourseResponse response) {
        // A null response gives an empty list: with replace true the adapter is cleared,
        // otherwise nothing is appended.
        List<CourseItem> courses = new ArrayList<>();

        if (response != null) {
            // Shows the response's total count through a format string; next pages also set it to
            // the count they carry.
            counterText.setText(getString(R.string.fragment_about_count, response.getCount()));

            // Wraps each course bean in a CourseItem, keeping server order.
            for (InfoCourseResponse.CourseBean course : response.getCourses()) {
                courses.add(new CourseItem(course));
            }
        }
        // replace is true for first pages and cached fallbacks, and false only for next pages.
        if (replace) {
            courseAdapter.setItems(courses);
        } else {
            courseAdapter.appendItems(courses);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with deleteObserver in onPause; without that removal the hub would keep reloading this
        // fragment after onPause.
        ObservableHub.getInstance().addObserver(courseObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        ObservableHub.getInstance().deleteObserver(courseObserver);
    }

    /**
     * Only StatusEvent 500 reloads the first page with the loading view; other statuses do
     * nothing. data must be a StatusEvent or the cast throws ClassCastException.
     */
    private DataObserver courseObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            if (((StatusEvent) data).getStatus() == 500) {
                loadCourses(true);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Set on the first scroll-state change this listener sees with a linear layout manager,
        // and never reset afterwards.
        int firstVisiblePosition = RecyclerView.NO_POSITION;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastVisiblePosition = 0;

            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                }
            }
            // Loads more only when scrolling stops with the last row visible. For example, with 10
            // rows, first recorded 0 and last visible 9: 0 + 1 < 10 and 9 + 1 == 10, so row 9's id
            // is sent.
            if (courseAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE
                    && firstVisiblePosition + 1 < courseAdapter.getItemCount()
                    && lastVisiblePosition + 1 == courseAdapter.getItemCount()) {

                // Here lastVisiblePosition is the last index, so this is the id of the final
                // loaded course.
                String lastCourseId = courseAdapter.getItems().get(lastVisiblePosition).getCourse().getCourseId();
                loadMoreCourses(lastCourseId);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created with the activity after a rotation, this runs before the activity has
        // its toolbar; the activity gives its menu button the same listener itself.
        if (((MainActivity) context).menuButton == null) return;
        ((MainActivity) context).menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openMenu();
            }
        });
    }
}
