/*
 * Response of RedsunPayConfirm and CancelBooking. message carries a dialog with a title, text and
 * buttons. data carries a result whose type picks a toast or a dialog. Either may be null, so
 * readers check which one is filled.
 */
package com.galdetia.doraemon.data.response.basic;

import java.util.List;

/**
 * A server message for a dialog (message) or for a scan result (data).
 */
public class ErrorResponse {

    private Message message;
    private Data data;

    public Message getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Message {

        private String title;
        private String content;
        private List<Button> buttons;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<Button> getButtons() {
            return buttons;
        }
    }

    /**
     * androidAction names what the button does (e.g. "ForcedBooking", "GOTO"); androidTargetView
     * names the page it leads to.
     */
    public static class Button {

        private String title;
        private String androidAction;
        private String androidTargetView;

        public String getTitle() {
            return title;
        }

        public String getAndroidAction() {
            return androidAction;
        }

        public String getAndroidTargetView() {
            return androidTargetView;
        }
    }

    /**
     * type 0 is a short notice (toast); any other type is shown as a dialog.
     */
    public static class Data {

        private int type;
        private String title;
        private String content;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
