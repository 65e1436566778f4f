/*
 * Parses a trends array into trend objects, each holding its praises, comments and images as child
 * lists. Every child row gets tabId set to the parent trend's id, so rows stored apart can be
 * joined back to their trend. Praise and image ids are built from the parent id, while comment ids
 * come from the server. getType and getAuthor supply the values BaseRecommond asks for.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseRecommond;

/**
 * 空间的一条动态（发现页“动态”栏目），同时是缓存表 SPATIAL_BEAN 的一行（SpatialBeanDao）：
 * pageNum 保存取这一页时的起始 id，order 为在该页中的序号。赞、评论、图片分表保存。
 */
public class SpatialBean extends BaseRecommond {

    public String id;
    public String userid;
    public String username;
    public String content;
    public String createtime;
    /**
     * paserList never sets order or pageNum, so they stay 0 and null until something else fills
     * them.
     */
    public int order;
    public String pageNum;
    public List<SpatialPraiseBean> praiseList = new ArrayList<>();
    public List<SpatialCommentBean> commentList = new ArrayList<>();
    public ArrayList<SpatialImgBean> imgList = new ArrayList<>();

    @Override
    public int getType() {
        // Every trend reports type 1.
        return 1;
    }

    @Override
    public String getAuthor() {
        // The author shown for a trend is the poster's username.
        return username;
    }

    /**
     * 解析动态列表（trends/list 的 result 数组）。
     */
    public static List<SpatialBean> paserList(JSONArray array) {
        // A null array gives an empty list; entries that are not objects are skipped, so the list
        // can be shorter than the array.
        List<SpatialBean> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            SpatialBean bean = new SpatialBean();
            bean.id = object.optString("id");
            bean.userid = object.optString("userid");
            bean.username = object.optString("username");
            bean.content = object.optString("content");
            bean.createtime = object.optString("createtime");
            JSONArray praises = object.optJSONArray("praise");
            if (praises != null) {
                for (int j = 0; j < praises.length(); j++) {
                    JSONObject p = praises.optJSONObject(j);
                    if (p == null) continue;
                    SpatialPraiseBean praise = new SpatialPraiseBean();
                    praise.userid = p.optString("userid");
                    praise.username = p.optString("username");
                    // The praise id pairs trend and user: trend 42 liked by u7 gives 42_u7, so one
                    // user has a single praise id per trend.
                    praise.id = bean.id + "_" + praise.userid;
                    praise.tabId = bean.id;
                    bean.praiseList.add(praise);
                }
            }
            JSONArray comments = object.optJSONArray("comment");
            if (comments != null) {
                for (int j = 0; j < comments.length(); j++) {
                    JSONObject c = comments.optJSONObject(j);
                    if (c == null) continue;
                    SpatialCommentBean comment = new SpatialCommentBean();
                    // Unlike praises and images, the comment id is taken from the server as is.
                    comment.id = c.optString("id");
                    comment.userid = c.optString("userid");
                    comment.username = c.optString("username");
                    comment.content = c.optString("content");
                    comment.tabId = bean.id;
                    bean.commentList.add(comment);
                }
            }
            JSONArray imgs = object.optJSONArray("imgs");
            if (imgs != null) {
                for (int j = 0; j < imgs.length(); j++) {
                    JSONObject im = imgs.optJSONObject(j);
                    if (im == null) continue;
                    SpatialImgBean img = new SpatialImgBean();
                    img.url = im.optString("url");
                    // The image id uses the array index j, counted before null entries are
                    // skipped: imgs [null, {url}] under trend 42 yields one image with id 42_1.
                    img.id = bean.id + "_" + j;
                    img.tabId = bean.id;
                    bean.imgList.add(img);
                }
            }
            list.add(bean);
        }
        return list;
    }
}
