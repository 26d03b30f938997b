/* Stand-in for Fast Android Networking's ANError (not served by any registry): the error a failed request reports. */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
