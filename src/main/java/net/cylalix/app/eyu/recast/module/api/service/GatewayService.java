package net.cylalix.app.eyu.recast.module.api.service;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CmsAddcollectsBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveFilesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.PersonalDiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.ProvincialResourcesBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.QueryResourceBean;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RenameFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.PersonalDiskResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.ProvincialResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryDiskResourceResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.QueryPublicResourceResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileReq;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassFileResp;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 通过"cms-gateway"统一网关转发的接口
 */
public interface GatewayService {

    /*
     * 创建文件夹
     */
    @POST("/cms-gateway/createFolderJxb")
    Flowable<CreateFolderResult> createFolder(
        @Body CreateFolderBody requestBody);

    /*
     * 重命名文件夹
     */
    @POST("/cms-gateway/renameFolder")
    Flowable<BaseResponseResult> renameFolder(
        @Body RenameFolderBody requestBody);

    /*
     * 删除文件夹
     */
    @POST("/cms-gateway/removeCatalog")
    Flowable<BaseResponseResult> removeCatalog(
        @Body RemoveCatalogBody requestBody);

    /*
     * 删除文件
     */
    @POST("/cms-gateway/delDiskRes")
    Flowable<BaseResponseResult> delDiskRes(
        @Body DelDiskResBody requestBody);

    /*
     * 移动文件
     */
    @POST("/cms-gateway/moveFiles")
    Flowable<BaseResponseResult> moveFiles(
        @Body MoveFilesBody requestBody);

    /*
     * 文件上传
     */
    @POST("/cms-gateway/createDiskResource")
    Flowable<BaseResponseResult> createDiskResource(
        @Body CreateDiskResourceBody requestBody);

    /*
     * 添加资源到收藏夹
     * */
    @POST("/cms-gateway/addOwnerCollects")
    Flowable<BaseResponseResult> addOwnerCollects(
        @Body CmsAddcollectsBody requestBody);

    /*
     * 获取个人网盘数据
     * */
    @POST("/cms-gateway/personalDisk")
    Flowable<PersonalDiskResult> personalDisk(
        @Body PersonalDiskBody requestBody);

    /*
     * 查询云盘数据
     * */
    @POST("/cms-gateway/queryDiskResource")
    Flowable<QueryDiskResourceResult> queryDiskResource(
        @Body QueryDiskResourceBody requestBody);

    /*
       * 获取课空间资源
       */
    @POST("/cms-gateway/classResourceList")
    Flowable<ClassFileResp> queryClassResource(
        @Body ClassFileReq requestBody);

    /*
     * 查询其他用户公共资源
     * */
    @POST("/cms-gateway/queryResources")
    Flowable<QueryPublicResourceResult> queryOthersPublicDiskResource(
        @Body QueryResourceBean requestBody);

    /*
     * 删除用户资源
     * */
    @POST("/cms-gateway/removeResource")
    Flowable<BaseResponseResult> delClassDiskRes(
        @Body HashMap<String, Object> requestBody);

    /*
     * 获取网盘ID
     * */
    @POST("/cms-gateway/createNetdisk")
    Flowable<CreateNetdiskResult> createNetdisk(
        @Body CreateNetdiskBody requestBody);

    /*
     * 省级资源库
     */
    @POST("/cms-gateway/solr/listZJResourcePage")
    Flowable<ProvincialResourcesResult> listZJResourcePage(
        @Body ProvincialResourcesBody requestBody);

    /*
     * 获取播放URL，缩略图等
     */
    @POST("/cms-gateway/getPlayPrevAndThumbUrl")
    Flowable<GetPlayPrevAndThumbUrlResult> getPlayPrevAndThumbUrl(
        @Body GetPlayPrevAndThumbUrlBody requestBody);
}
