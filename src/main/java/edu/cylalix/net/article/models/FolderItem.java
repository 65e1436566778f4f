/*
 * Collects the images or audio items of one folder. The three-argument constructor builds an image
 * folder and leaves isAudio false. The four-argument constructor stores albumId and the audio flag
 * instead of a cover path. Items are appended to one of two lists, and getCount reads whichever
 * list the flag selects.
 */
package edu.cylalix.net.article.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片或音频所在的一个文件夹。path 为空表示“全部”。
 * 图片文件夹的 coverImagePath 为封面图片；音频文件夹的 albumId 为专辑 ID。
 */
public class FolderItem {

    public String name;
    public String path;
    public String coverImagePath;
    public String albumId;
    public boolean isAudio;

    public List<ImageItem> mImages = new ArrayList<ImageItem>();
    public List<Audio> audios = new ArrayList<Audio>();

    public FolderItem(String name, String path, String coverImagePath) {
        this.name = name;
        this.path = path;
        this.coverImagePath = coverImagePath;
    }

    public FolderItem(String name, String path, String albumId, boolean isAudio) {
        this.name = name;
        this.path = path;
        this.albumId = albumId;
        this.isAudio = isAudio;
    }

    public void addImageItem(ImageItem imageItem) {
        mImages.add(imageItem);
    }

    public void addAudioItem(Audio audio) {
        audios.add(audio);
    }

    /**
     * 文件夹内的数量（图片或音频）。
     */
    public int getCount() {
        return isAudio ? audios.size() : mImages.size();
    }
}
