// Stand-in for the Tencent IM SDK (old TIM* API): one stored image of an image element.
package com.tencent.imsdk;

public class TIMImage {
    private final String url;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(String url, long size, long width, long height) {
        this.url = url;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
