/* Stand-in for Fast Android Networking's Priority (not served by any registry): the request priority that the app asks for. */
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
