/*
 * Shows files and folders for selection in a two-type list and loads that list off the UI thread.
 * Type 1 rows are folders or a leading back row, and type 2 rows are selectable files. A click
 * either navigates, reloading through loadData with a MyCallBack that swaps the adapter's data, or
 * toggles the file's path in the shared FileManageActivity.pathList after checking the count and
 * length limits, then announces the change on EventBus. Two AsyncTasks build FileBean lists:
 * LoadDataTask lists one directory with folders first, and LoadFileTask gathers files from fixed
 * directories under ROOT_PATH, newest first. Each bean's selection state is restored from pathList
 * when it is built.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class FileManageAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemClickListener
{
    /**
     * Pattern: two-digit year/month/day, then the AM/PM marker directly followed by a 24-hour hour
     * and minutes. SimpleDateFormat is not thread-safe; here it is used only from convert.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd aHH:mm");
    /**
     * Mode flag: -1 makes folder rows use the alternative folder icon and hands folder clicks to
     * FileManageActivityV6.showNext instead of listing the folder here. The one-argument
     * constructor leaves it at 0.
     */
    private int pos;

    public FileManageAdapter(List<FileBean> data)
    {
        super(data);
        // Types 1 and 2 must match the item type each FileBean reports so the right layout is
        // inflated; convert switches on the same numbers.
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        // The adapter is its own click listener, so onItemClick below handles every row.
        setOnItemClickListener(this);
    }

    public FileManageAdapter(List<FileBean> data,int pos)
    {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        setOnItemClickListener(this);
        this.pos=pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item)
    {
        switch (helper.getItemViewType())
        {
            case 1:
                // A row with no prePath is a real folder; a row with a prePath is the back row
                // that LoadDataTask puts at index 0.
                if (EmptyUtils.isEmpty(item.prePath))
                {
                    if (pos==-1 ) {
                        // The divider line is hidden only at adapter position 0, so the topmost
                        // row has no line above it.
                        helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                                .setText(R.id.title, item.fileName)
                                .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                    }else {
                        helper.setImageResource(R.id.image, R.drawable.file_dir_icon)
                                .setText(R.id.title, item.fileName)
                                .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                    }

                } else
                {
                    helper.setImageResource(R.id.image, R.drawable.icon_back_up)
                            .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                    // The back row names the parent: the root gets a fixed label, and any other
                    // path gets the prefix followed by its last segment, e.g. prePath "/a/b/Docs"
                    // gives a title ending in "Docs".
                    if (FileManageActivity.ROOT_PATH.equalsIgnoreCase(item.prePath))
                        helper.setText(R.id.title, "返回内部存储");
                    else
                        helper.setText(R.id.title, "返回" + item.prePath.substring(item.prePath.lastIndexOf(File.separator) + 1));
                }
                break;
            case 2:
                helper.setText(R.id.title, item.fileName)
                        .setChecked(R.id.checkbox, item.choose);
                // The source label, set only by findFileData, is shown when present; directory
                // listings leave it empty, so the label is hidden.
                if (EmptyUtils.isEmpty(item.resource))
                    helper.setGone(R.id.resource, false);
                else
                {
                    helper.setGone(R.id.resource, true)
                            .setText(R.id.resource, item.resource);
                }
                int id;
                // The icon is chosen from the text after the last dot, e.g. "x/report.pdf" gives
                // "pdf"; with no dot, lastIndexOf returns -1, so the whole path is passed.
                if (EmptyUtils.isEmpty(item.path))
                    id = Resources.getResourceIcon("");
                else
                    id = Resources.getResourceIcon(item.path.substring(item.path.lastIndexOf(".") + 1));
                // For image-type files Glide loads the file itself as the thumbnail, with a
                // default drawable on error; other types use the static icon.
                if (id == R.mipmap.icon_work_extra_image)
                {
                    ImageView view = helper.getView(R.id.icon);
                    Glide.with(mContext).load(item.path).error(R.drawable.icon_image_default).into(view);
                } else
                    helper.setImageResource(R.id.icon, id);
                helper.setText(R.id.time, format.format(item.createTime))
                        .setText(R.id.size, FileUtil.formatFileSize(item.fileSize))
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Branches are tried in order: back row, folder, then the selection rules. Selecting is
        // refused when pathList plus FileManageActivityV6.resourcesBeans has exactly limit
        // entries, e.g. limit 9 with 5 paths and 4 beans shows the toast.
        FileBean fileBean = mData.get(position);

        // The back row reloads its parent directory into this same adapter.
        if (!EmptyUtils.isEmpty(fileBean.prePath))
            loadData(fileBean.prePath, new MyCallBack(mContext));
        else if (fileBean.isDir) {
            if (pos==-1) {
                // In mode -1 the context must be a FileManageActivityV6, or this cast throws
                // ClassCastException.
                FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                activityV6.showNext(-2,"0", fileBean.fileName);
            }else {
                loadData(fileBean.path, new MyCallBack(mContext));
            }

        } else if (!fileBean.choose && FileManageActivity.pathList.size()+FileManageActivityV6.resourcesBeans.size()==FileManageActivity.limit)//选中时
            ToastUtil.showToast(mContext, "最多选择" + FileManageActivity.limit + "个文件");
        else if(!fileBean.choose && FileManageActivity.maxLength>0&& FileManageActivity.curLength>FileManageActivity.maxLength)
        {
            // Reached when selecting while maxLength is positive and curLength already exceeds it;
            // a maxLength of zero or less disables this check. This adapter never updates
            // curLength itself.
            ToastUtil.showToast(mContext, "文件长度超过限制");
        }
        else {
            // Deselecting is never blocked, because both guards above apply only to unchosen
            // files. The bean flag and pathList change together, so later listings, which rebuild
            // choose from pathList, stay consistent.
            if (fileBean.choose)
            {
                FileManageActivity.pathList.remove(fileBean.path);
                fileBean.choose = false;
            } else
            {
                FileManageActivity.pathList.add(fileBean.path);
                fileBean.choose = true;
            }
            // Two events go through the default EventBus: one carrying the new state and path,
            // then a plain string.
            EventBus.getDefault().post(new FileChooseEvent(fileBean.choose, fileBean.path));
            EventBus.getDefault().post("FileManageActivity");
            // Redraws only this row so its checkbox shows the new choose flag.
            notifyItemChanged(position);
        }
    }

    /**
     * Bridges a load task back to this adapter; it captures the context used to build the loading
     * and empty views.
     */
    private class MyCallBack implements CallBack
    {
        private Context context;

        public MyCallBack(Context context)
        {
            this.context = context;
        }

        @Override
        public void onLoad()
        {
            // While loading, the empty view is a loading indicator.
            setEmptyView(EmptyViewUtil.createDataLoadView(context));
        }

        @Override
        public void onSuccess(List<FileBean> list)
        {
            // Replaces the whole list, then switches the empty view to a no-files message, so an
            // empty result shows that message rather than the loader.
            setNewData(list);
            setEmptyView(EmptyViewUtil.createListEmptyView(context, "暂无可用文件"));
        }
    }

    /** 文件 MIME 类型 */
    public static final String[] FILE_TYPE = {
            // 图片
            "image/bmp", "image/jpeg", "image/png",
            // 视频
            "video/3gpp", "video/x-ms-asf", "video/x-msvideo", "video/vnd.mpegurl",
            "video/x-m4v", "video/quicktime", "video/mp4", "video/mpeg",

            // 音频
            "audio/x-mpegurl", "audio/mp4a-latm", "audio/x-mpeg", "audio/mpeg", "audio/ogg",
            "audio/x-wav", "audio/x-ms-wma",
            // 文档
            "application/msword", "application/pdf", "application/vnd.ms-powerpoint", "text/plain", "application/vnd.ms-works",
            // 打包压缩文件
            "application/x-gtar", "application/x-gzip", "application/x-compress",
            "application/zip"};

    /**
     * Extensions accepted by both filters; matching is a plain suffix test on the path, see
     * LFileFilter1.accept.
     */
    public static final String[] FREQUENCE_EXT = {".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".mp3", ".mp4", ".avi", ".pdf",
            ".png", ".bmp", ".gif", ".jpg", ".jpeg", ".image", ".txt", ".html", ".tir", ".url", ".zip"};
    /**
     * Directories under ROOT_PATH scanned by findFileData; each starts with a separator, so it is
     * appended directly to ROOT_PATH.
     */
    public static final String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin/";
    public static final String WX_FILE_PATH = "/tencent/MicroMsg/Download/";
    public static final String QQ_IMAGE_PATH = "/tencent/QQ_Images/";
    public static final String QQ_FILE_PATH = "/tencent/QQfile_recv/";

    /**
     * Membership is by exact path string, the same form onItemClick adds.
     */
    private static boolean isExist(String path)
    {

        return FileManageActivity.pathList.contains(path);
    }

    /**
     * wx picks the sources: 0 scans all four fixed directories, 1 the two WX_* ones, and any other
     * value the two QQ_* ones. Each directory is listed without recursion, files only, and the
     * merged list is sorted newest first.
     */
    private static List<FileBean> findFileData(int wx)
    {
        LFileFilter1 fileFilter = new LFileFilter1(FREQUENCE_EXT);
        FileComparator1 fileComparator = new FileComparator1();
        List<FileBean> fileBeans = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (wx == 0)
        {
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_FILE_PATH, fileFilter, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_IMAGE_PATH, fileFilter, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_FILE_PATH, fileFilter, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_IAMGE_PATH, fileFilter, false));
            Collections.sort(files, fileComparator);
        } else if (wx == 1)
        {
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_FILE_PATH, fileFilter, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_IAMGE_PATH, fileFilter, false));
            Collections.sort(files, fileComparator);
        } else
        {
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_FILE_PATH, fileFilter, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_IMAGE_PATH, fileFilter, false));
            Collections.sort(files, fileComparator);
        }

        for (File f : files)
        {
            FileBean fileBean = new FileBean();
            fileBean.path = f.getAbsolutePath();
            // The label depends only on whether the path contains "MicroMsg"; every other path
            // gets the second label.
            fileBean.resource = f.getAbsolutePath().contains("MicroMsg") ? "微信" : "QQ";
            fileBean.fileName = f.getName();
            fileBean.createTime = f.lastModified();
            fileBean.fileSize = f.length();
            // Restores the selected state for files already in pathList.
            if (FileManageActivity.pathList.contains(f.getAbsolutePath()))
                fileBean.choose = true;
            fileBeans.add(fileBean);
        }
        return fileBeans;
    }

    /**
     * Both loadData overloads start an AsyncTask, so they must be called on the UI thread; the
     * callback runs there as well.
     */
    public static void loadData(int wx, CallBack callBack)
    {
        new LoadFileTask(callBack).execute(wx);
    }

    public static void loadData(String path, CallBack callBack)
    {
        new LoadDataTask(callBack).execute(path);
    }

    /**
     * onLoad runs before the background work starts and onSuccess after it ends, both on the UI
     * thread.
     */
    public static interface CallBack
    {
        public void onLoad();

        public void onSuccess(List<FileBean> list);
    }

    static class LoadDataTask extends AsyncTask<String, Void, List<FileBean>>
    {
        private CallBack callBack;

        public LoadDataTask(CallBack callBack)
        {
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (callBack != null)
                callBack.onLoad();
        }

        @Override
        protected List<FileBean> doInBackground(String... param)
        {
            List<FileBean> fileBeans = new ArrayList<>();
            // Lists one directory without recursion, keeping every folder and every file with a
            // listed extension, sorted folders first and then by name.
            List<File> files = getFileListByDirPath(param[0], new LFileFilter(FREQUENCE_EXT), true);
            // A missing or unreadable directory gives an empty list, so only the back row, if any,
            // is returned.
            if (!EmptyUtils.isEmpty(files))
            {
                FileBean bean;
                for (File f : files)
                {
                    bean = new FileBean();
                    // Folder beans get no size and are never marked chosen.
                    if (f.isDirectory())
                    {
                        bean.isDir = true;
                        bean.fileName = f.getName();
                        bean.path = f.getAbsolutePath();
                        bean.createTime = f.lastModified();
                    } else
                    {
                        bean.isDir = false;
                        bean.fileName = f.getName();
                        bean.createTime = f.lastModified();
                        bean.path = f.getAbsolutePath();
                        bean.fileSize = f.length();
                        if (isExist(f.getAbsolutePath()))
                            bean.choose = true;
                    }
                    fileBeans.add(bean);
                }
            }
            // Every directory except ROOT_PATH (compared ignoring case) gets a back row at index 0
            // that holds only its parent path; convert and onItemClick treat a non-empty prePath
            // as this row.
            if (!FileManageActivity.ROOT_PATH.equalsIgnoreCase(param[0]))
            {
                FileBean bean = new FileBean();
                bean.prePath = new File(param[0]).getParent();
                fileBeans.add(0, bean);
            }
            return fileBeans;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans)
        {
            super.onPostExecute(fileBeans);
            if (callBack != null)
                callBack.onSuccess(fileBeans);
        }
    }

    static class LoadFileTask extends AsyncTask<Integer, Void, List<FileBean>>
    {
        private CallBack callBack;

        public LoadFileTask(CallBack callBack)
        {
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (callBack != null)
                callBack.onLoad();
        }

        @Override
        protected List<FileBean> doInBackground(Integer... integers)
        {
            // Runs findFileData on the worker thread with the first argument, so execute must be
            // given one value.
            return findFileData(integers[0]);
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans)
        {
            super.onPostExecute(fileBeans);
            if (callBack != null)
                callBack.onSuccess(fileBeans);
        }
    }

    /**
     * 通过指定文件扩展名过滤("Demo.bmp"，".bmp")，不接受文件夹
     */
    static class LFileFilter1 implements FileFilter
    {
        /** 文件格式 */
        private String[] mTypes = null;

        /**
         * LFileFilter1 构造方法
         *
         * @param types
         *            文件扩展名，如：".bmp"
         */
        public LFileFilter1(String[] types)
        {
            mTypes = types;
        }

        @Override
        public boolean accept(File file)
        {
            boolean is = false;
            // Unlike LFileFilter, folders are rejected, so this filter yields a flat list of
            // files.
            if (file.isDirectory())
            {
                return is;
            } else
            {
                // A null or empty type list accepts every file.
                if ((mTypes == null) || (mTypes.length <= 0))
                {
                    is = true;
                } else
                {
                    for (int i = 0; i < mTypes.length; i++)
                    {
                        // The path must end with the extension in all-lowercase or all-uppercase
                        // form: ".pdf" accepts "a.pdf" and "A.PDF" but not "a.Pdf".
                        if (file.getAbsolutePath().endsWith(mTypes[i].toLowerCase()) || file.getAbsolutePath().endsWith(mTypes[i].toUpperCase()))
                        {
                            is = true;
                            break;
                        }
                    }
                }
            }
            return is;
        }
    }

    /**
     * 按文件的最后修改时间降序
     */
    static class FileComparator1 implements Comparator<File>
    {
        @Override
        public int compare(File o1, File o2)
        {
            // Descending by last-modified time: the newer file returns -1 and sorts first; equal
            // times keep their merge order, since Collections.sort is stable.
            long lo1 = o1.lastModified();
            long lo2 = o2.lastModified();
            if (lo1 > lo2)
                return -1;
            else if (lo1 < lo2)
                return 1;
            return 0;
        }

    }

    /**
     * 列出指定目录下的所有"指定文件扩展名"的文档列表
     *
     * @param path
     *            待遍历的文件路径
     *
     * @param filter
     *            指定的文件扩展名过滤器
     *
     * @param isOrder
     *            是否排序（文件夹在前，再按名称排序）
     *
     * @return 返回的文件列表
     */
    public static List<File> getFileListByDirPath(String path, FileFilter filter, boolean isOrder)
    {

        File selfPath = new File(path);

        // listFiles returns null when the path is not a directory or cannot be read; that case
        // becomes an empty list rather than null.
        File[] allFiles = selfPath.listFiles(filter);
        List<File> allFileList = new ArrayList<File>();

        if (allFiles == null)
        {
            return new ArrayList<File>();
        } else
        {
            for (int i = 0; i < allFiles.length; i++)
            {
                allFileList.add(allFiles[i]);
            }

            if (isOrder)
            {
                // Only LoadDataTask asks for ordering here; findFileData sorts its merged list
                // itself.
                Collections.sort(allFileList, new FileComparator());
            }

            return allFileList;
        }
    }

    /**
     * 通过指定文件扩展名过滤("Demo.bmp"，".bmp")，文件夹始终接受
     */
    static class LFileFilter implements FileFilter
    {

        /** 文件格式 */

        private String[] mTypes = null;

        /**

         * LFileFilter 构造方法

         *

         * @param types

         *            文件扩展名，如：".bmp"

         */

        public LFileFilter(String[] types)
        {

            mTypes = types;

        }

        @Override
        public boolean accept(File file)
        {

            boolean is = true;

            // Folders are always accepted so the user can navigate into them.
            if (file.isDirectory())
            {

                return is;

            } else
            {

                if ((mTypes == null) || (mTypes.length <= 0))
                {

                    return is;

                } else
                {

                    is = false;

                    for (int i = 0; i < mTypes.length; i++)
                    {

                        // Same suffix rule as LFileFilter1, e.g. "notes.TXT" passes through the
                        // uppercase form of ".txt".
                        if (file.getAbsolutePath().endsWith(mTypes[i].toLowerCase()) || file.getAbsolutePath().endsWith(mTypes[i].toUpperCase()))
                        {

                            is = true;

                            break;

                        }

                    }

                }

            }

            return is;

        }

    }

    /**

     * 文件夹在前，再按文件名（忽略大小写）升序

     */

    static class FileComparator implements Comparator<File>
    {

        /**
         * Folders sort before files; two folders or two files compare by name ignoring case, so
         * "A.pdf" comes before "b.txt".
         */
        @Override
        public int compare(File f1, File f2)
        {

            // 先比较文件夹目录

            if (f1 == f2)
            {

                // The same File object compares equal without touching the file system.
                return 0;

            }

            if (f1.isDirectory() && f2.isFile())
            {

                return -1;

            }

            else if (f1.isFile() && f2.isDirectory())
            {

                return 1;

            } else
            {

                return f1.getName().compareToIgnoreCase(f2.getName());

            }

        }

    }
}
