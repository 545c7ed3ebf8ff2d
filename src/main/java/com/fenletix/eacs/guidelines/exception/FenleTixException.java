package com.fenletix.eacs.guidelines.exception;

/**
 * A failed lookup in the app's own content, such as a screen nickname that no screen has. The
 * title goes into the error report that the user can send.
 */
public class FenleTixException extends Exception {

    public FenleTixException(String title) {
        super(title);
    }

    public String getTitle() {
        return getMessage();
    }
}
