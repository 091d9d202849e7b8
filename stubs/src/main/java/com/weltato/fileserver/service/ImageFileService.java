// Stand-in for the file server client library (com.weltato.fileserver): cut and rotated copies of
// stored images, written beside the image (see FileStore).
package com.weltato.fileserver.service;

import com.weltato.fileserver.config.FileStore;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ImageFileService {

    private static final Logger log = LoggerFactory.getLogger(ImageFileService.class);

    /**
     * Cuts the region "x,y,width,height" (pixels, or parts of the size when all are at most 1) out of
     * the image; returns the relative path of the cut copy, null when the image or region is not
     * usable.
     */
    public String getCutImage(String path, String region) {
        try {
            String rel = FileStore.relativeOf(path);
            BufferedImage image = read(rel);
            String[] parts = region == null ? new String[0] : region.split(",");
            if (image == null || parts.length < 4) {
                return null;
            }
            double[] v = new double[4];
            boolean ratio = true;
            for (int i = 0; i < 4; i++) {
                v[i] = Double.parseDouble(parts[i].trim());
                ratio &= v[i] <= 1;
            }
            int x = (int) Math.round(ratio ? v[0] * image.getWidth() : v[0]);
            int y = (int) Math.round(ratio ? v[1] * image.getHeight() : v[1]);
            int w = (int) Math.round(ratio ? v[2] * image.getWidth() : v[2]);
            int h = (int) Math.round(ratio ? v[3] * image.getHeight() : v[3]);
            x = Math.max(0, Math.min(x, image.getWidth() - 1));
            y = Math.max(0, Math.min(y, image.getHeight() - 1));
            w = Math.max(1, Math.min(w, image.getWidth() - x));
            h = Math.max(1, Math.min(h, image.getHeight() - y));
            String target = base(rel) + "_cut_" + x + "_" + y + "_" + w + "_" + h + ".png";
            return write(image.getSubimage(x, y, w, h), target);
        } catch (IOException | RuntimeException e) {
            log.info("image {} not cut by {}: {}", path, region, e.getMessage());
            return null;
        }
    }

    /**
     * Turns the image clockwise by the degrees (multiples of 90); returns the relative path of the
     * turned copy, null when the image or angle is not usable.
     */
    public String getRotateImage(String path, String rotate) {
        try {
            String rel = FileStore.relativeOf(path);
            BufferedImage image = read(rel);
            int degrees = ((Integer.parseInt(rotate.trim()) % 360) + 360) % 360;
            if (image == null || degrees % 90 != 0) {
                return null;
            }
            if (degrees == 0) {
                return rel;
            }
            boolean swap = degrees == 90 || degrees == 270;
            int w = swap ? image.getHeight() : image.getWidth();
            int h = swap ? image.getWidth() : image.getHeight();
            BufferedImage turned = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            AffineTransform t = new AffineTransform();
            t.translate(w / 2.0, h / 2.0);
            t.rotate(Math.toRadians(degrees));
            t.translate(-image.getWidth() / 2.0, -image.getHeight() / 2.0);
            Graphics2D g = turned.createGraphics();
            g.drawImage(image, t, null);
            g.dispose();
            return write(turned, base(rel) + "_rotate_" + degrees + ".png");
        } catch (IOException | RuntimeException e) {
            log.info("image {} not rotated by {}: {}", path, rotate, e.getMessage());
            return null;
        }
    }

    private static BufferedImage read(String rel) throws IOException {
        if (rel == null || rel.isEmpty()) {
            return null;
        }
        Path file = FileStore.resolve(rel);
        return Files.isRegularFile(file) ? ImageIO.read(file.toFile()) : null;
    }

    private static String write(BufferedImage image, String rel) throws IOException {
        Path file = FileStore.resolve(rel);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
        return rel;
    }

    /** the path without its extension */
    private static String base(String rel) {
        int dot = rel.lastIndexOf('.');
        return dot > rel.lastIndexOf('/') ? rel.substring(0, dot) : rel;
    }
}
