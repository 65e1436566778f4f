/*
 * Declares Retrofit endpoints for publishing, deleting and listing messages, each returning a
 * Flowable of the parsed result. The token is always a query parameter, and the host comes from
 * whichever Retrofit instance builds this.
 */
package net.cylalix.app.eyu.ui.spatial.api;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.spatial.bean.BaseResponseResult;
import net.cylalix.app.eyu.ui.spatial.bean.MessageListResult;
import net.cylalix.app.eyu.ui.spatial.bean.PublishMessageBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SpatailService {
  @POST("/index.php?r=openapi/messagenew/publishMessage")
  Flowable<BaseResponseResult> publishMessage(@Query("access_token") String token,@Body PublishMessageBody body);

  @GET("/index.php?r=openapi/messagenew/delMessage")
  Flowable<BaseResponseResult> delMessage(@Query("access_token") String token,@Query("id") String id);

  /**
   * type and pagesize 10 are fixed in the path; page is the int page index.
   */
  @GET("/index.php?r=openapi/messagenew/messagelist&type=message&pagesize=10")
  Flowable<MessageListResult> getMessagelist(@Query("access_token") String token,
                                             @Query("objectid") String objectid,
                                             @Query("page") int index);
}
