/*
 * Serializable record of an MP3 file's name and path, plus a tip text that neither constructor
 * sets.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import java.io.Serializable;

public class Mp3Bean implements Serializable {
    public String fileName;
    public String filePath;
    public String tipText;

    public Mp3Bean() {
    }

    public Mp3Bean(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
