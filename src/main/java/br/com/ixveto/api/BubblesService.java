/*
 * Retrofit endpoints: listWallpapers returns the /list.php response for an album as a String;
 * getData streams a video's raw body.
 */
package br.com.ixveto.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface BubblesService {
    @GET("/list.php")
    Call<String> listWallpapers(@Query("album") String album);

    @GET("/app/videos/{video}")
    @Streaming
    Call<ResponseBody> getData(@Path("video") String video);
}
