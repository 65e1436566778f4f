/*
 * Defines a Retrofit interface with three generic calls: GET, form-encoded POST, and JSON POST.
 * Each takes its URL at call time and returns the raw ResponseBody as a Flowable, leaving parsing
 * to the caller.
 */
package net.cylalix.app.eyu.recast.http.service;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IBaseService {
    @GET
    Flowable<ResponseBody> get(@Url String url);

    @POST
    @FormUrlEncoded
    Flowable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Sends a JSON body and asks for a JSON reply through fixed headers.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST
    Flowable<ResponseBody> postJson(@Url String url, @Body RequestBody body);
}
