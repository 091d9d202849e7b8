// Stand-in for the file server client library (com.weltato.fileserver): download, play and
// thumbnail urls of stored resources (see FileStore). Thumbnails of images are made beside the
// image ("<path>_thumb.png").
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriUtils;

@Service
public class ResourceFileService {

    private static final Logger log = LoggerFactory.getLogger(ResourceFileService.class);

    /** longest side of a thumbnail, in pixels */
    private static final int THUMB_SIZE = 200;

    /** download url of a stored file; urls are returned as they are */
    public String getFreeDownloadURL(String path) {
        return FileStore.url(path, false);
    }

    /** url of a stored file; local: as reached from the servers; origin: not through a cache */
    public String GetFriendlyURLString(String path, boolean local, boolean origin) {
        return FileStore.url(path, local);
    }

    /** the url with the name the download is saved under ("title") */
    public String appendClientName(String url, String name) {
        if (url == null || name == null || name.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "title=" + UriUtils.encodeQueryParam(name, StandardCharsets.UTF_8);
    }

    /**
     * Thumbnail url of a stored image (made on first use); for other or missing files the url of the
     * file itself.
     */
    public String getThumbnail(String path) {
        String rel = FileStore.relativeOf(path);
        if (rel == null || rel.isEmpty()) {
            return path;
        }
        String thumb = rel + "_thumb.png";
        if (FileStore.exists(thumb) || makeThumbnail(FileStore.resolve(rel), FileStore.resolve(thumb))) {
            return FileStore.url(thumb, false);
        }
        return FileStore.url(rel, false);
    }

    /** url a resource is played at in the browser: net resources keep their url */
    public String getWebPlayUrl(int fromFlag, boolean isNet, boolean isEbook, boolean isDWJ, String path,
                                long userId, String userName) {
        return FileStore.url(path, false);
    }

    private static boolean makeThumbnail(Path source, Path target) {
        if (!Files.isRegularFile(source)) {
            return false;
        }
        try {
            BufferedImage image = ImageIO.read(source.toFile());
            if (image == null) {
                return false;
            }
            double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = thumb.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            Files.createDirectories(target.getParent());
            return ImageIO.write(thumb, "png", target.toFile());
        } catch (IOException | RuntimeException e) {
            log.info("thumbnail of {} not made: {}", source, e.getMessage());
            return false;
        }
    }
}
