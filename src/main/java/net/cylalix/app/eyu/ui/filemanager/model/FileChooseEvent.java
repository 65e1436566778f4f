/*
 * Carries one select or deselect of a local file path; both public fields are set in the
 * constructor.
 */
package net.cylalix.app.eyu.ui.filemanager.model;

/**
 * 文件选择页中一个本地文件被选中或取消（choose），path 为文件路径。
 */
public class FileChooseEvent {

    public boolean choose;
    public String path;

    public FileChooseEvent(boolean choose, String path) {
        this.choose = choose;
        this.path = path;
    }
}
