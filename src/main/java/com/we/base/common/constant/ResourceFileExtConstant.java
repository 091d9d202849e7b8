/*
 * Holds the extension lists that tell video files from audio files.
 */
package com.we.base.common.constant;

/**
 * 资源文件扩展名（带点，小写）。
 */
public class ResourceFileExtConstant {

    public static final String[] VIDEOS = {".mp4", ".avi", ".flv", ".mov", ".wmv", ".mkv", ".rmvb", ".m4v", ".3gp", ".mpg", ".mpeg"};

    /**
     * No extension is in both arrays, so a suffix matches at most one of them.
     */
    public static final String[] RADIOS = {".mp3", ".wav", ".wma", ".aac", ".ogg", ".m4a", ".amr", ".flac"};

    private ResourceFileExtConstant() {
    }
}
