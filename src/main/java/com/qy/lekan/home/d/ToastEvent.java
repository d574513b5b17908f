package com.qy.lekan.home.d;

/**
 * Bus event: a text the screen shows as a toast.
 */
public class ToastEvent {
    /**
     * The text is fixed when the event is posted.
     */
    private final String toast;

    public ToastEvent(String toast) {
        this.toast = toast;
    }

    public String getToast() {
        return toast;
    }
}
