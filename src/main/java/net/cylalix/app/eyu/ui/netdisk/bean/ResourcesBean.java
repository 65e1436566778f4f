/*
 * Holds one netdisk or resource-library entry as deserialized data and adds what lists and detail
 * pages need on top of it. getItemType feeds the multi-type list adapters from isFolder().
 * getDownLoadFilePath and isFileExists tie the entry to a file under the app's download directory,
 * named from resId and fileExt. hasCircleAuth compares the logged-in user from the application
 * with userId. Every field except the transient choose flag travels with the object when it is
 * passed through Serializable extras or arguments.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.utils.LocalFileControl;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 网盘 / 资源库中的一项：文件夹（isFolder 为 "0"）或资源文件。
 * resourceType 见 Resources.RESOURCE_TYPR_*（7 为班级圈子的资源），format 见 Resources.FORMAT_*（"0" 为网址）。
 */
public class ResourcesBean implements Serializable, MultiItemEntity {

    /**
     * Item type values returned by getItemType; lists register their layouts against these two
     * numbers.
     */
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_RESOURCE = 2;

    /**
     * Resource id and the base of the local download file name; ResourcesDetailAudioFragment plays
     * it directly when it starts with http.
     */
    private String resId;
    private String fid;
    private String contentId;
    private String title;
    private String fileExt;
    private long fileLength;
    private String fileMd5;
    /** 不为 null：只有扩展名的文件（如网页 previewFile 打开的）为 ""，按其它文件打开 */
    private String format = "";
    private String type;
    /**
     * Compared with Resources.RESOURCE_TYPE_CIRCLE in hasCircleAuth; this class has no setter for
     * it, so it is only filled by deserialization.
     */
    private int resourceType;
    /**
     * A String flag, not a boolean: only the exact value "0" counts as a folder, so null or any
     * other value makes the entry a resource.
     */
    private String isFolder;
    private String url;
    private String downUrl;
    private String prevUrl;
    private String html4Path;
    private String thumbnailUrl;
    private String imageThumbnailUrl;
    private String localPath;
    private String createTime;
    /**
     * Owner id, matched against the current user's personid for circle resources.
     */
    private String userId;
    private String platformCode;
    private String courseId;
    private String chapterName;
    private String resSource;
    private List<String> tagNameList;
    private boolean collected;
    private boolean expanded;

    public String creatorName;
    public String dirId;
    public String dirName;
    public String groupId;

    /**
     * 选择文件时是否选中
     */
    public transient boolean choose;

    /**
     * 文件夹为 1，其他为 2（与各列表的 addItemType 对应）。
     */
    @Override
    public int getItemType() {
        // Because isFolder() is false for a missing flag, an entry without isFolder always gets
        // the resource layout.
        return isFolder() ? TYPE_FOLDER : TYPE_RESOURCE;
    }

    /**
     * 班级圈子的资源（resourceType 7）只有上传者本人能管理；其他资源都可以。
     */
    public static boolean hasCircleAuth(ResourcesBean bean) {
        // Any resource type other than circle passes without looking at the user.
        if (bean.getResourceType() != Resources.RESOURCE_TYPE_CIRCLE) {
            return true;
        }
        // For circle resources the user must be logged in with a non-null personid equal to
        // userId; a missing user, a missing personid or a null userId all give false.
        JyUser jyUser = EyuApplication.I.getJyUser();
        return jyUser != null && jyUser.getPersonid() != null && jyUser.getPersonid().equals(bean.getUserId());
    }

    /**
     * 下载到本地的位置：下载目录下以资源 ID 和扩展名命名，例如 "file/abc123.pdf"。
     */
    public String getDownLoadFilePath() {
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // a resId of a/b:c gives a_b_c and adds no path segments; a null resId gives an empty base
        // name.
        String name = resId == null ? "" : resId.replaceAll("[^A-Za-z0-9._-]", "_");
        // The dot and extension are appended only for a non-empty fileExt; for example, resId r1
        // with a null extension gives just r1.
        if (fileExt != null && fileExt.length() > 0) {
            name = name + "." + fileExt;
        }
        // The directory comes from LocalFileControl for the application context, so entries with
        // the same resId and fileExt map to the same file.
        return LocalFileControl.getInstance(EyuApplication.I).getFilePath() + File.separator + name;
    }

    public boolean isFileExists() {
        // Only checks that the path exists; fileLength and fileMd5 are not compared.
        return new File(getDownLoadFilePath()).exists();
    }

    /**
     * 按扩展名取资源图标。
     */
    public int getResourceIcon() {
        return Resources.getResourceIcon(fileExt);
    }

    public boolean isFolder() {
        return "0".equals(isFolder);
    }

    public void setIsFolder(String isFolder) {
        this.isFolder = isFolder;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPrevUrl() {
        return prevUrl;
    }

    public void setPrevUrl(String prevUrl) {
        this.prevUrl = prevUrl;
    }

    public String getHtml4Path() {
        return html4Path;
    }

    public void setHtml4Path(String html4Path) {
        this.html4Path = html4Path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImageThumbnailUrl() {
        return imageThumbnailUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getResSource() {
        return resSource;
    }

    public List<String> getTagNameList() {
        return tagNameList;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
