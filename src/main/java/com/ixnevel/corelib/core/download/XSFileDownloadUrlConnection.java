/*
 * Plugs HttpURLConnection-based connections into FileDownloader: Creator stores one Configuration
 * and, for each URL the library asks about, builds a connection with it. The nested Configuration
 * adds nothing to its parent and only gives it a name under this class.
 */
package com.ixnevel.corelib.core.download;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;

/**
 * FileDownloader 的下载连接（基于 HttpURLConnection），超时与代理由 Configuration 给出。
 */
public class XSFileDownloadUrlConnection extends FileDownloadUrlConnection {

    public XSFileDownloadUrlConnection(String url, FileDownloadUrlConnection.Configuration configuration)
            throws IOException {
        super(url, configuration);
    }

    public static class Configuration extends FileDownloadUrlConnection.Configuration {
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        private final FileDownloadUrlConnection.Configuration configuration;

        public Creator(FileDownloadUrlConnection.Configuration configuration) {
            this.configuration = configuration;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // A new connection is made on every call, and all of them share the same configuration
            // object.
            return new XSFileDownloadUrlConnection(url, configuration);
        }
    }
}
