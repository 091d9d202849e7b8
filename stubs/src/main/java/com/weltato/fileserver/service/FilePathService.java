// Stand-in for the file server client library (com.weltato.fileserver): urls and facts of stored
// files (see FileStore). The document centre's work documents and question merges are made by its
// stand-in (DocumentCentre).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;
import com.weltato.fileserver.util.MediaInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FilePathService {

    private static final Logger log = LoggerFactory.getLogger(FilePathService.class);

    /** public url of a stored file; urls are returned as they are */
    public String GetFriendlyURLString(String path) {
        return FileStore.url(path, false);
    }

    /** url of a stored file; local: as reached from the servers; origin: not through a cache */
    public String GetFriendlyURLString(String path, boolean local, boolean origin) {
        return FileStore.url(path, local);
    }

    /** url of a stored file at the origin server (not through a cache) */
    public String GetOriginFriendlyURLString(String path) {
        return FileStore.url(path, false);
    }

    /** download url of a video (the stand-in keeps videos unencrypted) */
    public String GetVideoEncryptDownloadURLString(String path, boolean dwj) {
        return FileStore.url(path, false);
    }

    /** posts the json of a work to the document centre; returns its answer ("" when it failed) */
    public String GetWorkDocumentURL(String content) {
        return FileStore.post(FileStore.baseUrl() + "/" + FileStore.DOWN_CENTER + "/workdoc", content);
    }

    /** posts the json of questions to merge to the document centre; returns its answer ("" when it failed) */
    public String generateQuestionMerge(String json) {
        return FileStore.post(FileStore.baseUrl() + "/" + FileStore.DOWN_CENTER + "/merge", json);
    }

    public boolean isFileExist(String path) {
        return FileStore.exists(path);
    }

    /** the duration of a stored mp4/mov/m4a or wav file; 0 for other or missing files */
    public MediaInfo getFileMediaInfo(String path) {
        MediaInfo info = new MediaInfo();
        String rel = FileStore.relativeOf(path);
        if (rel == null || rel.isEmpty()) {
            return info;
        }
        Path file = FileStore.resolve(rel);
        if (!Files.isRegularFile(file)) {
            return info;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r")) {
            if (name.endsWith(".wav")) {
                info.setDurationSecond(wavSeconds(in));
            } else {
                info.setDurationSecond(mp4Seconds(in, 0, in.length(), false));
            }
        } catch (IOException | RuntimeException e) {
            log.info("duration of {} not read: {}", path, e.getMessage());
        }
        return info;
    }

    /** walks ISO media boxes for moov/mvhd: duration / timescale */
    private static double mp4Seconds(RandomAccessFile in, long start, long end, boolean insideMoov) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            in.readFully(type);
            String t = new String(type, StandardCharsets.ISO_8859_1);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                return 0;
            }
            if (!insideMoov && "moov".equals(t)) {
                return mp4Seconds(in, pos + header, pos + size, true);
            }
            if (insideMoov && "mvhd".equals(t)) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long duration;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    duration = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    duration = in.readInt() & 0xFFFFFFFFL;
                }
                return timescale == 0 ? 0 : (double) duration / timescale;
            }
            pos += size;
        }
        return 0;
    }

    /** RIFF/WAVE: data size / byte rate */
    private static double wavSeconds(RandomAccessFile in) throws IOException {
        byte[] head = new byte[12];
        in.readFully(head);
        if (!"RIFF".equals(new String(head, 0, 4, StandardCharsets.ISO_8859_1))
                || !"WAVE".equals(new String(head, 8, 4, StandardCharsets.ISO_8859_1))) {
            return 0;
        }
        long byteRate = 0;
        long pos = 12;
        while (pos + 8 <= in.length()) {
            in.seek(pos);
            byte[] id = new byte[4];
            in.readFully(id);
            long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            String chunk = new String(id, StandardCharsets.ISO_8859_1);
            if ("fmt ".equals(chunk)) {
                in.skipBytes(8);
                byteRate = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
            } else if ("data".equals(chunk)) {
                return byteRate == 0 ? 0 : (double) size / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
        return 0;
    }
}
