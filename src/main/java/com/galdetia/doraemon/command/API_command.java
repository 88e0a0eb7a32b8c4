/*
 * Retrofit service interface whose methods each name a path relative to the client's base URL and
 * return a Call that runs once via execute or enqueue. Courses, stores and teachers give the about
 * data. Schedule, reservation and booking-order calls cover paying, booking and cancelling. The
 * qrcode calls fetch a token and report check-in, entry and exit.
 */
package com.galdetia.doraemon.command;

import com.galdetia.doraemon.data.request.CheckInRequest;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.data.request.ExitRequest;
import com.galdetia.doraemon.data.request.ReservationRequest;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.QrCodeResponse;
import com.galdetia.doraemon.data.response.course.QrTokenResponse;
import com.galdetia.doraemon.data.response.course.ReservationResponse;
import com.galdetia.doraemon.data.response.my.passcard.PassCard;
import com.galdetia.doraemon.fragment.course.cancel.CancelBookingRequest;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The club server's REST calls. Every call sends the api key as the "apiKey" header.
 */
public interface API_command {

    /**
     * First page of courses; filter 0 group, 1 private, 2 all.
     */
    @GET("courses")
    Call<InfoCourseResponse> CourseInformations(@Header("apiKey") String apiKey, @Query("filter") Integer filter);

    /**
     * The page after the course with id lastId.
     */
    @GET("courses")
    Call<InfoCourseResponse> CourseInformations(@Header("apiKey") String apiKey, @Query("lastId") String lastId, @Query("filter") Integer filter);

    /**
     * The only call answered with a list rather than a single object.
     */
    @GET("stores")
    Call<List<InfoStoreResponse>> StoreInformations(@Header("apiKey") String apiKey);

    @GET("teachers")
    Call<InfoTeacherResponse> TeacherInformations(@Header("apiKey") String apiKey);

    /**
     * page and size are sent as text query values; Retrofit leaves out any query whose value is
     * null, as with a null course filter.
     */
    @GET("schedules/{scheduleId}/payMethods")
    Call<ChoosePayMethodResponse> ChoosePayMethod(@Header("apiKey") String apiKey, @Path("scheduleId") String scheduleId, @Query("page") String page, @Query("size") String size);

    /**
     * Answered with ErrorResponse, whose message or data carries what to show.
     */
    @POST("schedules/{scheduleId}/redsunPay")
    Call<ErrorResponse> RedsunPayConfirm(@Header("apiKey") String apiKey, @Path("scheduleId") String scheduleId);

    /**
     * Same body as forceReservationCourse, but without force=true, so a booking at the same time
     * is not forced through.
     */
    @POST("schedules/{scheduleId}/reservations")
    Call<ReservationResponse> ReservationCourse(@Header("apiKey") String apiKey, @Path("scheduleId") String scheduleId, @Body ReservationRequest request);

    /**
     * Books even when the member already has a booking at the same time.
     */
    @POST("schedules/{scheduleId}/reservations?force=true")
    Call<ReservationResponse> forceReservationCourse(@Header("apiKey") String apiKey, @Path("scheduleId") String scheduleId, @Body ReservationRequest request);

    @GET("bookingOrders/{bookingOrderId}")
    Call<BookingOrderInfoResponse> BookingOrderInfo(@Header("apiKey") String apiKey, @Path("bookingOrderId") String bookingOrderId);

    /**
     * Answered with ErrorResponse, not with a booking order.
     */
    @POST("bookingOrders/{bookingOrderId}/cancel")
    Call<ErrorResponse> CancelBooking(@Header("apiKey") String apiKey, @Path("bookingOrderId") String bookingOrderId, @Body CancelBookingRequest request);

    /**
     * The token, entry and exit calls take a version query; QRCodeCheckIn does not.
     */
    @GET("qrcode/token")
    Call<QrTokenResponse> QRCodeToken(@Header("apiKey") String apiKey, @Query("version") String version);

    @POST("qrcode/checkIn")
    Call<QrCodeResponse> QRCodeCheckIn(@Header("apiKey") String apiKey, @Body CheckInRequest request);

    @POST("qrcode/entry")
    Call<QrCodeResponse> QRCodeEntry(@Header("apiKey") String apiKey, @Query("version") String version, @Body EntryRequest request);

    @POST("qrcode/exit")
    Call<QrCodeResponse> QRCodeExit(@Header("apiKey") String apiKey, @Query("version") String version, @Body ExitRequest request);

    /**
     * ticketId fills the path, e.g. 12 gives passCards/12.
     */
    @GET("passCards/{ticketId}")
    Call<PassCard> PassCardDetail(@Header("apiKey") String apiKey, @Path("ticketId") String ticketId);
}
