/*
 * Lets the user choose how many seats to book for one schedule, which partners fill them and which
 * point or pay method to use, then sends the booking. Arguments read in onAttach identify the
 * schedule. onCreateView builds the views and adapters, then loadPayMethods fetches the options,
 * or reads a cached copy, and bindPayMethods turns them into a map from seat count to pay options.
 * The plus and minus buttons move selectedCount and swap the options shown. The pay button may
 * first show a summary dialog and a server-supplied alert, then calls confirmRedsunPay for point
 * type 0 or reserveCourse for any other type. selectedCount, selectedPoint and the partner lists
 * are shared by all these handlers.
 */
package com.galdetia.doraemon.course.cancel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.adapter.PayMethodAdapter;
import com.galdetia.doraemon.adapter.partner.PartnerTagAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.StatusEvent;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.fragment.booking.dialog.BookingDialogFragment;
import com.galdetia.doraemon.fragment.booking.dialog.BookingParams;
import com.galdetia.doraemon.fragment.dialog.common.ConfirmDialog;
import com.galdetia.doraemon.fragment.record.RecordFragment;
import com.galdetia.doraemon.service.DataObserver;
import com.galdetia.doraemon.service.ObservableHub;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.util.FileUtils;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.NetworkUtils;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.galdetia.doraemon.view.CustomDialog;
import com.repaas.fitness.sevenfitness.R;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the selection state that the click listener, the two adapter callbacks and the network
 * callbacks all read and write. The pay flow needs selectedPoint to be set first through the pay
 * method list.
 */
public class CoursePayFragment extends com.galdetia.doraemon.fragment.BaseFragment {

	/**
	 * Taken from the fragment arguments. It keys the cached response file and is sent with every
	 * request.
	 */
	private String scheduleId;
	private String courseName;
	private String storeId;
	private Button payButton;
	private TextView payMethodTitle;
	private TextView payMethodDescription;
	private TextView canPayMaxText;
	private TextView freeSeatText;
	ImageView plusButton;
	ImageView minusButton;
	TextView countText;
	/**
	 * Maps a seat count to the pay options offered for that many seats. A list that holds both
	 * regular and custom points has one null between the two groups, for example 2 -> [A, null,
	 * C].
	 */
	HashMap<Integer, List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>> pointListByCount = new HashMap<>();
	PayMethodAdapter payTypeAdapter;
	/**
	 * Set only by payTypeAdapter's onItemSelected. The pay branches dereference it without a null
	 * check.
	 */
	ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean selectedPoint;
	/**
	 * Kept between minCount and maxCount, because refreshCount and bindPayMethods disable plus and
	 * minus when the count equals a bound.
	 */
	int selectedCount = 0;
	int minCount = 0;
	int maxCount = 0;
	private int freeSeatCount = 0;
	List<String> selectedPartnerNames;
	private List<String> selectedPartnerIds;
	/**
	 * True when the loaded response has at least one partner tag. It makes the pay button show a
	 * summary dialog first.
	 */
	boolean needsPayCheck = false;
	PartnerTagAdapter partnerTagAdapter;
	private int storeHasInvoice;

	/**
	 * Registered in onStart and removed in onStop. A status event of 500 reloads the pay options
	 * while the page is visible.
	 */
	private DataObserver dataObserver = new DataObserver() {
		@Override
		public void update(Observable o, Object arg) {
			super.update(o, arg);
			StatusEvent mData = (StatusEvent) arg;
			Log.i("CoursePayFragment", "mData---->>" + mData.getStatus());
			if (mData.getStatus() == 500) {
				loadPayMethods();
			}
		}
	};
	/**
	 * Passed to every error and message dialog on this page. onError reads the tag_first tag of
	 * the clicked view, and an action of "ForcedBooking" retries the booking through the forced
	 * endpoint.
	 */
	ErrorCallback networkErrorCallback = new ErrorCallback() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onError(Object caller, Object extraInfo) {
			if (((View) extraInfo).getTag(R.id.tag_first) != null) {
				String action = ((TextView) extraInfo).getTag(R.id.tag_first).toString();
				switch (action) {
					case "ForcedBooking":
						reserveCourse(true);
						break;
				}
			}
		}
	};

	/**
	 * Replaces both partner lists with new empty ones, so ids and names are cleared together.
	 */
	private PartnerTagAdapter.SelectionListener partnerTagCallback = new PartnerTagAdapter.SelectionListener() {

		@Override
		public void onSelectionCleared() {
			selectedPartnerNames = new ArrayList<>();
			selectedPartnerIds = new ArrayList<>();
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		private ConfirmDialog dialog = new ConfirmDialog();

		// Bounds are checked by equality. Each click moves by one and the buttons are disabled at
		// each end, so the count cannot pass minCount or maxCount. For example, with min 1 and max
		// 3, reaching 3 disables plus. The partner limit follows the count. The options list
		// becomes the map entry for that count, which is null if the server sent no group for it.
		private void refreshCount(int count) {
			minusButton.setEnabled(count != minCount);
			plusButton.setEnabled(count != maxCount);
			countText.setText(String.valueOf(count));
			partnerTagAdapter.setMaxSelectable(count);
			payTypeAdapter.replacePoints(pointListByCount.get(count));
		}

		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
				case R.id.img_cancel:
					Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Close);
					CoursePayFragment.this.getActivity().onBackPressed();
					break;
				case R.id.imageview_minus:
					Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Minus);
					// The pre-decrement updates selectedCount before refreshCount reads it, so the
					// field and the display stay equal.
					refreshCount(--selectedCount);
					break;
				case R.id.imageview_plus:
					Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_Plus);
					refreshCount(++selectedCount);
					break;
				case R.id.btn_pay:

					// Disabled to stop repeated submits. The network callbacks, offline checks and
					// alert confirm buttons enable it again.
					view.setEnabled(false);

					Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn);
					// When partner tags exist, the user first sees a summary of the seat count,
					// the partner names and the chosen method.
					if (needsPayCheck) {
						String title = getString(R.string.fragment_coursepay_paycheck_title);
						String inputCounter = String.format(getString(R.string.fragment_coursepay_paycheck_counter), selectedCount);
						String partnerList = "";
						// 未選取的名額以預設名稱補上
						for (int blanks = selectedCount - selectedPartnerNames.size(); blanks > 0; blanks--) {
							// Empty seats come first. For example, 3 seats with one selected
							// partner P give "D、D、P", where D is AppConfig.defaultPointName.
							partnerList += (TextUtils.isEmpty(partnerList) ? "" : "、") + AppConfig.defaultPointName;
						}
						for (String partnerName : selectedPartnerNames) {
							partnerList += (TextUtils.isEmpty(partnerList) ? "" : "、") + partnerName;
						}
						partnerList = String.format(getString(R.string.fragment_coursepay_paycheck_list), partnerList);
						// Needs selectedPoint to be non-null, so a pay method must already be
						// selected.
						String choosedMethod = String.format(getString(R.string.fragment_coursepay_paycheck_method), selectedPoint.getPointName());
						String message = inputCounter + "\n" + partnerList + "\n" + choosedMethod;

						// One ConfirmDialog instance lives in the listener and is set up again on
						// each pay click.
						dialog.setType(0);
						dialog.setAnchorView(view);
						dialog.setTitle(title);
						dialog.setMessage(message);
						dialog.setButtonCount(3);
						dialog.addButton("CANCEL", getString(R.string.default_text_cancel));
						dialog.addButton("CONFIRM", getString(R.string.default_text_confirm));
						dialog.setButtonListener("CONFIRM", new View.OnClickListener() {

							@Override
							public void onClick(View confirmView) {
								// 確認付款
								dialog.dismiss();

								// A point that carries an alert shows it before paying. The
								// alert's confirm button only closes it and re-enables pay. Its
								// cancel button goes on with the payment.
								if (selectedPoint.getAlertDialog() != null) {

									ErrorResponse errorResponse = selectedPoint.getAlertDialog();
									String messageTitle = errorResponse.getMessage().getTitle().toString();
									String messageContent = errorResponse.getMessage().getContent().toString();
									List<String> buttonTitle = new ArrayList<>();
									buttonTitle.clear();
									// The alert dialog is built only when the message has a
									// buttons list, and its titles are copied in order.
									if (errorResponse.getMessage().getButtons() != null) {
										for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
											buttonTitle.add(errorResponse.getMessage().getButtons().get(i).getTitle());
										}
										final CustomDialog messageDialog = new CustomDialog();
										messageDialog.show((Activity) getContext(), networkErrorCallback, messageTitle, messageContent, buttonTitle);
										messageDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												messageDialog.dismiss();
												view.setEnabled(true);
											}
										});
										messageDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												messageDialog.dismiss();
												// Point type 0 goes through the confirm request.
												// Every other type books directly.
												if (selectedPoint.getPointType() == 0) {
													confirmRedsunPay();
												} else {
													reserveCourse(false);
												}
											}
										});
									}
								} else {
									if (selectedPoint.getPointType() == 0) {
										confirmRedsunPay();
									} else {
										reserveCourse(false);
									}

								}
							}
						});
						dialog.show(getFragmentManager(), "CoursePayFragment");
					} else {

						// Same alert and payment branching as inside the summary dialog, without
						// the summary step.
						if (selectedPoint.getAlertDialog() != null) {
							ErrorResponse errorResponse = selectedPoint.getAlertDialog();
							String messageTitle = errorResponse.getMessage().getTitle().toString();
							String messageContent = errorResponse.getMessage().getContent().toString();
							List<String> buttonTitle = new ArrayList<>();
							buttonTitle.clear();
							if (errorResponse.getMessage().getButtons() != null) {
								for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
									buttonTitle.add(errorResponse.getMessage().getButtons().get(i).getTitle());
								}
								final CustomDialog messageDialog = new CustomDialog();
								messageDialog.show((Activity) getContext(), networkErrorCallback, messageTitle, messageContent, buttonTitle);
								messageDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										messageDialog.dismiss();
										view.setEnabled(true);
									}
								});
								messageDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										messageDialog.dismiss();
										if (selectedPoint.getPointType() == 0) {
											confirmRedsunPay();
										} else {
											reserveCourse(false);
										}
									}
								});
							}
						} else {
							if (selectedPoint.getPointType() == 0) { // Redsun Pay
								confirmRedsunPay();

							} else {
								reserveCourse(false);
							}
						}
					}
					break;
			}
		}
	};

	/**
	 * Resets both partner lists and reads the schedule, course, store and invoice flag from the
	 * arguments before any view exists.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(getContext());

		selectedPartnerNames = new ArrayList<>();
		selectedPartnerIds = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing key gives null for the strings and 0 for STORE_HAS_INVOICE, because of how
			// Bundle getters default.
			scheduleId = bundle.getString("SCHEDULE_ID");
			courseName = bundle.getString("COURSE_NAME");
			storeId = bundle.getString("STORE_ID");
			storeHasInvoice = bundle.getInt("STORE_HAS_INVOICE");
		}
		// Re-created with the activity after a rotation, this runs before the activity has
		// its toolbar; the activity gives its back button the same listener itself.
		if (((MainActivity) getActivity()).backButton == null) return;
		((MainActivity) getActivity()).backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).onBackButtonClick();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_course_pay, container, false);
		// Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a
		// parseable color string.
		int colorTheme = Color.parseColor(AppConfig.themeColor);

		ImageView cancelButton = rootView.findViewById(R.id.img_cancel);
		cancelButton.setOnClickListener(clickListener);
		ViewUtils.setTint(cancelButton, colorTheme);

		freeSeatText = rootView.findViewById(R.id.textview_free_seat);
		payMethodTitle = rootView.findViewById(R.id.pay_method_title);
		payMethodDescription = rootView.findViewById(R.id.pay_method_description);

		minusButton = rootView.findViewById(R.id.imageview_minus);
		minusButton.setOnClickListener(clickListener);
		// The tint is a state list built from the disable tint resource and the theme color, so
		// setEnabled changes how the icon looks.
		ViewUtils.setTint(minusButton, ButtonStyles.createColorStateList(
				getContext().getResources().getColor(R.color.color_icon_disable_tint),
				colorTheme, colorTheme, colorTheme, colorTheme));

		plusButton = rootView.findViewById(R.id.imageview_plus);
		plusButton.setOnClickListener(clickListener);
		ViewUtils.setTint(plusButton, ButtonStyles.createColorStateList(
				getContext().getResources().getColor(R.color.color_icon_disable_tint),
				colorTheme, colorTheme, colorTheme, colorTheme));

		// Selecting an item toggles it: a second selection removes its id and name. The id list
		// goes into the request, and the name list goes into the summary dialog.
		partnerTagAdapter = new PartnerTagAdapter(new ArrayList<ChoosePayMethodResponse.PartnerTagItem>(), partnerTagCallback) {
			@Override
			public void onItemSelected(ChoosePayMethodResponse.PartnerTagItem item) {
				if (selectedPartnerIds.contains(item.getId())) {
					selectedPartnerIds.remove(item.getId());
				} else {
					selectedPartnerIds.add(item.getId());
				}

				if (selectedPartnerNames.contains(item.getName())) {
					selectedPartnerNames.remove(item.getName());
				} else {
					selectedPartnerNames.add(item.getName());
				}
			}
		};
		((RecyclerView) rootView.findViewById(R.id.recycler_partner_tag_list)).setAdapter(partnerTagAdapter);

		countText = rootView.findViewById(R.id.textview_pay_now);
		canPayMaxText = rootView.findViewById(R.id.textview_can_pay_max);
		// Starts empty until bindPayMethods supplies the list for the current count. A selection
		// is kept in selectedPoint.
		payTypeAdapter = new PayMethodAdapter(new ArrayList<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>()) {
			@Override
			public void onItemSelected(ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean selectedItem) {
				selectedPoint = selectedItem;
			}
		};
		((RecyclerView) rootView.findViewById(R.id.pay_type_list)).setAdapter(payTypeAdapter);
		payButton = rootView.findViewById(R.id.btn_pay);
		payButton.setOnClickListener(clickListener);
		// Text color and rounded background both come from state lists, so the disabled pay button
		// looks different.
		payButton.setTextColor(ButtonStyles.createColorStateList(
				getContext().getResources().getColor(R.color.color_button_disable),
				getContext().getResources().getColor(R.color.color_button_content),
				getContext().getResources().getColor(R.color.color_button_content),
				getContext().getResources().getColor(R.color.color_button_content),
				getContext().getResources().getColor(R.color.color_button_content)));
		ViewUtils.setBackground(payButton, ButtonStyles.createRoundedBackground(0,
				colorTheme,
				getContext().getResources().getColor(R.color.color_disable_background)));

		// Runs on every view creation, so coming back to this page fetches the options again.
		loadPayMethods();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with the removal in onStop.
		ObservableHub.getInstance().addObserver(dataObserver);
	}

	/**
	 * 取得預約課程付款方式列表
	 */
	private void loadPayMethods() {
		// Offline, the last cached JSON for this schedule is used. If it parses to null,
		// bindPayMethods shows the zero state.
		if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_LONG)) {
			ChoosePayMethodResponse data = new Gson().fromJson(FileUtils.readFile(getContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>() {
			}.getType());
			bindPayMethods(data);
			return;
		}

		(((MainActivity) getActivity())).showLoading();

		// The client is initialised before each request, and the interface is created from its
		// retrofit field.
		ApiClient.init();
		ApiClient.retrofit.create(API_command.class).ChoosePayMethod(AppConfig.apiKey, scheduleId, "1", "100").enqueue(new retrofit2.Callback<ChoosePayMethodResponse>() {
			@Override
			public void onResponse(Call<ChoosePayMethodResponse> call, Response<ChoosePayMethodResponse> response) {
				if (getActivity() == null) return; // the page was left before the answer came
				if (response.isSuccessful()) {
					if (response.errorBody() != null) {
						LogUtil.log("CoursePayFragment", response.body().toString());
					} else if (response.errorBody() == null) {
						// Each successful body is cached under the schedule id so offline and
						// failed loads can show it later.
						FileUtils.writeFile(getContext(), "choosePayMethod" + scheduleId, new Gson().toJson(response.body()));
						bindPayMethods(response.body());
					}
				} else if (!response.isSuccessful()) {
					// 400, 401 and 403 pass the server error body to the dialog handler. Other
					// codes show a generic dialog of type 0.
					if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
						new ErrorDialogHandler(getContext(), networkErrorCallback, true, response.isSuccessful(), response.errorBody(), 0);
					} else {
						new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 0);
					}
					// 顯示對話框並使用暫存資料
					ChoosePayMethodResponse data = new Gson().fromJson(FileUtils.readFile(getContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>() {
					}.getType());
					// After the error dialog, the page still fills from the cached copy when one
					// exists.
					bindPayMethods(data);
				}
				((MainActivity) getActivity()).hideLoading();
			}

			@Override
			public void onFailure(Call<ChoosePayMethodResponse> call, Throwable t) {
				if (getActivity() == null) return; // the page was left before the answer came
				// A transport failure also falls back to the cache after showing a generic dialog.
				LogUtil.log("CoursePayFragment", "onFailure " + t.getMessage());
				new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 0);
				// 連線失敗時，顯示對話框並使用暫存資料
				ChoosePayMethodResponse data = new Gson().fromJson(FileUtils.readFile(getContext(), "choosePayMethod" + scheduleId), new TypeToken<ChoosePayMethodResponse>() {
				}.getType());
				bindPayMethods(data);
				(((MainActivity) getActivity())).hideLoading();
			}
		});
	}

	/**
	 * Sends the confirm request for the schedule. The answer is a message whose first button can
	 * carry the action "GOTO", which opens the booking dialog with the current selection.
	 */
	final void confirmRedsunPay() {
		// Offline, nothing is sent, and the pay button is enabled again so the user can retry.
		if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_LONG)) {
			payButton.setEnabled(true);
			return;
		}

		(((MainActivity) getActivity())).showLoading();

		ApiClient.init();
		ApiClient.retrofit.create(API_command.class).RedsunPayConfirm(AppConfig.apiKey, scheduleId).enqueue(new retrofit2.Callback<ErrorResponse>() {
			@Override
			public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
				if (getActivity() == null) return; // the page was left before the answer came
				if (response.isSuccessful()) {
					if (response.errorBody() != null) {
						LogUtil.log("CoursePayFragment", response.body().toString());
					} else if (response.errorBody() == null) {
						// A successful body is shown as a CustomDialog with its title, content and
						// button titles.
						ErrorResponse errorResponse = response.body();
						String messageTitle = errorResponse.getMessage().getTitle().toString();
						String messageContent = errorResponse.getMessage().getContent().toString();
						List<String> buttonTitle = new ArrayList<>();
						buttonTitle.clear();
						if (errorResponse.getMessage().getButtons() != null) {
							for (int i = 0; i < errorResponse.getMessage().getButtons().size(); i++) {
								buttonTitle.add(errorResponse.getMessage().getButtons().get(i).getTitle());
							}
							final CustomDialog messageDialog = new CustomDialog();
							messageDialog.show((Activity) getContext(), networkErrorCallback, messageTitle, messageContent, buttonTitle);
							// The first button's action and target view are stored as tags on the
							// confirm button, which the click listener below and
							// networkErrorCallback both read.
							messageDialog.confirmButton.setTag(R.id.tag_first, errorResponse.getMessage().getButtons().get(0).getAndroidAction());
							messageDialog.confirmButton.setTag(R.id.tag_second, errorResponse.getMessage().getButtons().get(0).getAndroidTargetView());
							messageDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (view.getTag(R.id.tag_first) != null && view.getTag(R.id.tag_first).toString().equals("GOTO")) {
										// 跳轉至訂課頁
										BookingDialogFragment bookingDialogFragment = new BookingDialogFragment();
										// The count is parsed from countText, which always mirrors
										// selectedCount. getDescriptionAll must hold a decimal
										// integer, or Integer.valueOf throws
										// NumberFormatException.
										BookingParams params = new BookingParams(scheduleId, courseName, storeId, Integer.valueOf(countText.getText().toString()), Integer.valueOf(selectedPoint.getDescriptionAll()), storeHasInvoice, AppConfig.language, selectedPartnerIds);
										bookingDialogFragment.setParams(params);
										bookingDialogFragment.show(getFragmentManager(), "CoursePayFragment");
									}
									messageDialog.dismiss();
								}
							});
						}
					}
				} else if (!response.isSuccessful()) {
					// Same status mapping as the load, except that other codes use type 1.
					if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
						new ErrorDialogHandler(getContext(), networkErrorCallback, true, response.isSuccessful(), response.errorBody(), 0);
					} else {
						new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 1);
					}
				}
				// Runs for success and error alike, so the user can press pay again.
				payButton.setEnabled(true);
				(((MainActivity) getActivity())).hideLoading();
			}

			@Override
			public void onFailure(Call<ErrorResponse> call, Throwable t) {
				if (getActivity() == null) return; // the page was left before the answer came
				// Timeouts get dialog type 2, and every other failure gets type 1.
				if (t instanceof SocketTimeoutException) {
					new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 2);  //連線逾時type = 2
				} else {
					new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 1);
				}

				payButton.setEnabled(true);
				(((MainActivity) getActivity())).hideLoading();
			}
		});
	}

	/**
	 * Books the selected seats. forced is true only on the retry from networkErrorCallback's
	 * "ForcedBooking" action, which sends the same request to the forced endpoint.
	 */
	final void reserveCourse(boolean forced) {
		if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_LONG)) {
			payButton.setEnabled(true);
			return;
		}

		(((MainActivity) getActivity())).showLoading();
		// Built once from the selected point's type and customer point id, the seat count and the
		// selected partner ids, then shared by either call.
		final ReservationRequest request = new ReservationRequest(selectedPoint.getPointType(), selectedPoint.getCustPointId(), selectedCount, selectedPartnerIds);

		ApiClient.init();
		API_command api = ApiClient.retrofit.create(API_command.class);
		// Only one of the two calls is enqueued. The normal call is replaced when forced is set.
		Call<ReservationResponse> mCall = api.ReservationCourse(AppConfig.apiKey, scheduleId, request);
		if (forced)
			mCall = api.forceReservationCourse(AppConfig.apiKey, scheduleId, request);
		mCall.enqueue(new retrofit2.Callback<ReservationResponse>() {
			@Override
			public void onResponse(Call<ReservationResponse> call, final Response<ReservationResponse> response) {
				if (getActivity() == null) return; // the page was left before the answer came
				if (response.isSuccessful()) {
					if (response.errorBody() != null) {
						LogUtil.log("CoursePayFragment", response.body().toString());
					} else if (response.errorBody() == null) {
						// 通知相關頁面刷新
						CourseScheduleFragment.refreshHandler.sendEmptyMessage(-1);
						// The three pages are signalled by message -1 through their static
						// handlers.
						CourseDayFragment.refreshHandler.sendEmptyMessage(-1);
						RecordFragment.refreshHandler.sendEmptyMessage(-1);

						Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_PayBtn_BookingRecord);
						// Shows the server's message from the response body.
						Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

						payButton.setEnabled(true);
						((MainActivity) getActivity()).hideLoading();
						// Going back detaches this page, so the activity is kept for the next page.
						MainActivity activity = (MainActivity) getActivity();
						activity.onBackPressed();
						// Opens the page named by the response after the back navigation, using
						// the activity reference held before detaching.
						activity.openPage(response.body().getNextPage());
					}
				} else if (!response.isSuccessful()) {
					if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
						new ErrorDialogHandler(getContext(), networkErrorCallback, true, response.isSuccessful(), response.errorBody(), 0);
					} else {
						new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 1);
					}
					// On an error the page stays open and can be used again.
					payButton.setEnabled(true);
					(((MainActivity) getActivity())).hideLoading();
				}
			}

			@Override
			public void onFailure(Call<ReservationResponse> call, Throwable t) {
				if (getActivity() == null) return; // the page was left before the answer came
				// Logged before the dialog. The page stays and pay is enabled again.
				LogUtil.log("CoursePayFragment", "onFailure " + t.getMessage());
				if (t instanceof SocketTimeoutException) {
					new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 2);  //連線逾時type = 2
				} else {
					new ErrorDialogHandler(getContext(), networkErrorCallback, false, false, null, 1);
				}
				payButton.setEnabled(true);
				(((MainActivity) getActivity())).hideLoading();
			}
		});
	}

	/**
	 * Rebuilds the count and options state. Counts reset to zero first, so a null response leaves
	 * the count at 0 with plus and minus both disabled. Example: groups {1: points [A], custom
	 * [C]} and {2: points [], custom [D]} give 1 -> [A, null, C] and 2 -> [D].
	 */
	private void bindPayMethods(ChoosePayMethodResponse response) {

		selectedCount = 0;
		minCount = 0;
		maxCount = 0;
		freeSeatCount = 0;

		if (response != null) {

			pointListByCount.clear();
			List<ChoosePayMethodResponse.BookingCountToPointListBean> pointGroup = response.getBookingCountList();
			for (ChoosePayMethodResponse.BookingCountToPointListBean group : pointGroup) {

				// An empty list is never stored, so a count with no options of either kind has no
				// key.
				if (!group.getPointList().isEmpty()) {
					pointListByCount.put(group.getBookingCount(), group.getPointList());
				}
				if (!group.getCustomPointList().isEmpty()) {
					if (pointListByCount.containsKey(group.getBookingCount())) {
						// 以 null 隔開一般點數與自訂點數
						if (!pointListByCount.get(group.getBookingCount()).contains(null)) {
							pointListByCount.get(group.getBookingCount()).add(null);
						}
						pointListByCount.get(group.getBookingCount()).addAll(group.getCustomPointList());
					} else {
						pointListByCount.put(group.getBookingCount(), group.getCustomPointList());
					}
				}
			}

			// The title shows only when some count has options.
			payMethodTitle.setVisibility(pointListByCount.isEmpty() ? View.GONE : View.VISIBLE);
			payMethodDescription.setText(response.getDescription());
			payMethodDescription.setVisibility(TextUtils.isEmpty(response.getDescription()) ? View.GONE : View.VISIBLE);
			// Every non-null response starts at one seat, which is also the lower bound.
			selectedCount = minCount = 1;  // default pay 1
			maxCount = response.getMaxCount();
			// getPartnerTags must be non-null here, and an empty list turns the summary dialog
			// off.
			needsPayCheck = response.getPartnerTags().size() != 0;
			freeSeatCount = response.getFreeSeatCount();

			partnerTagAdapter.setItems(response.getPartnerTags());
		}

		// Same equality rule as refreshCount. For example, maxCount 1 with count 1 disables both
		// buttons.
		minusButton.setEnabled(selectedCount != minCount);
		plusButton.setEnabled(selectedCount != maxCount);

		countText.setText(String.valueOf(selectedCount));
		canPayMaxText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_can_pay_max), maxCount));
		freeSeatText.setText(String.format(getContext().getResources().getString(R.string.fragment_coursepay_free_seat), freeSeatCount));

		// The options list gets the entry for the starting count, which is null when the server
		// sent nothing for it.
		payTypeAdapter.replacePoints(pointListByCount.get(selectedCount));

		// Pay is enabled only when the map holds options for at least one count.
		payButton.setEnabled(!pointListByCount.isEmpty());

		(((MainActivity) getActivity())).hideLoading();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Removed so status events that arrive while the page is stopped do not start loads.
		ObservableHub.getInstance().deleteObserver(dataObserver);
	}
}
