/*
 * Names of tracked user actions, grouped by a screen prefix before the first underscore.
 * Analytics.Tracker logs the constant name itself, so renaming a constant changes the logged text.
 */
package com.galdetia.doraemon.tracking.analytics;

public enum AnalyticsEvent {
    About_Tab_Store,
    About_Tab_Store_NoChange,
    About_Tab_Class,
    About_Tab_Class_NoChange,
    About_Tab_Teacher,
    About_Tab_Teacher_NoChange,
    CourseInfo_Reload,
    CourseInfo_CourseInfoCard,
    Checkout_Close,
    Checkout_Minus,
    Checkout_Plus,
    Checkout_PayBtn,
    Checkout_PayBtn_BookingRecord,
    Checkout_PaymentTypeList,
    CourseList_CourseCard_Tag,
    CourseList_CourseCard_NoTag,
    MyBooking_AddToCalendar,
    BookingRecord_AddToCalendar,
    BookingRecord_Close,
    CourseMain_GiftCard,
    CourseMain_GiftCard_Close
}
