/*
 * Keeps the folder list as static state shared by every screen that reads it. An ordered list
 * serves display by position, and a map serves lookup by path.
 */
package edu.cylalix.net.article.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片/音频选择器的文件夹列表，按路径查找；selectedFolderIndex 为当前显示的文件夹。
 */
public class FolderListContent {

    public static final List<FolderItem> FOLDERS = new ArrayList<FolderItem>();

    private static final Map<String, FolderItem> FOLDERS_MAP = new HashMap<String, FolderItem>();

    /**
     * clear leaves this index alone, so it may point past the end of a reloaded list until it is
     * set again.
     */
    public static int selectedFolderIndex = 0;

    public static void clear() {
        FOLDERS.clear();
        FOLDERS_MAP.clear();
    }

    public static void addItem(FolderItem item) {
        FOLDERS.add(item);
        // Both structures are written together, so a second folder with the same path replaces the
        // map entry while both entries stay in the list.
        FOLDERS_MAP.put(item.path, item);
    }

    /**
     * 按文件夹路径取，没有时返回 null。
     */
    public static FolderItem getItem(String folderPath) {
        return FOLDERS_MAP.get(folderPath);
    }

    /**
     * 当前选中的文件夹；列表为空或下标越界时返回 null。
     */
    public static FolderItem getSelectedFolder() {
        if (selectedFolderIndex >= 0 && selectedFolderIndex < FOLDERS.size()) {
            return FOLDERS.get(selectedFolderIndex);
        }
        return null;
    }
}
