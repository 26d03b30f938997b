/* Stand-in for Fast Android Networking's Priority (not served by any registry): request priorities. */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
