/* Stand-in for Fast Android Networking's DownloadListener (not served by any registry): the outcome of a download. */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError error);
}
