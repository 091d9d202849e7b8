// Stand-in for the file server (com.weltato.fileserver): the store itself. A file is named by its
// relative path under the root folder; its url is the base url plus that path. Urls under the base
// url are read and written on local disk directly; other urls go over HTTP. Posts to the server's
// document centre (paths under "downcenter/") are answered by DocumentCentre.
package com.weltato.fileserver.config;

import com.we.core.common.exception.impl.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriUtils;

public final class FileStore {

    private static final Logger log = LoggerFactory.getLogger(FileStore.class);

    /** first path segment of the document centre */
    public static final String DOWN_CENTER = "downcenter";

    /** answer of an accepted upload */
    public static final String OK_RESULT = "{\"code\":\"200\",\"message\":\"success\"}";

    private static volatile Path root = Paths.get(System.getProperty("java.io.tmpdir"), "work-files").toAbsolutePath().normalize();
    private static volatile String baseUrl = "http://127.0.0.1:8080/files";
    private static volatile String localUrl = baseUrl;

    private FileStore() {
    }

    static void configure(String rootFolder, String base, String local) {
        root = Paths.get(rootFolder).toAbsolutePath().normalize();
        baseUrl = trimSlash(base);
        localUrl = local == null || local.trim().isEmpty() ? baseUrl : trimSlash(local);
    }

    public static Path root() {
        return root;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /** "a\\b//c" and "/a/b/c" both give "a/b/c" */
    public static String normalize(String path) {
        String p = path.replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** the file of a relative path; a path leaving the root folder is refused */
    public static Path resolve(String relativePath) {
        Path file = root.resolve(normalize(relativePath)).normalize();
        if (!file.startsWith(root)) {
            throw new BusinessException("文件路径不合法: " + relativePath);
        }
        return file;
    }

    public static boolean exists(String relativePath) {
        if (relativePath == null || relativePath.trim().isEmpty()) {
            return false;
        }
        String rel = relativeOf(relativePath);
        return rel != null && Files.isRegularFile(resolve(rel));
    }

    /** url of a relative path; empty paths and urls are returned as they are */
    public static String url(String path, boolean local) {
        if (path == null || path.trim().isEmpty() || path.startsWith("http")) {
            return path;
        }
        return (local ? localUrl : baseUrl) + "/" + UriUtils.encodePath(normalize(path), StandardCharsets.UTF_8);
    }

    /**
     * The relative path of a url under the base url (query dropped), or of a path that is no url;
     * null for other urls.
     */
    public static String relativeOf(String pathOrUrl) {
        if (pathOrUrl == null) {
            return null;
        }
        for (String base : new String[]{baseUrl, localUrl}) {
            if (pathOrUrl.startsWith(base + "/")) {
                String rest = pathOrUrl.substring(base.length() + 1);
                int q = rest.indexOf('?');
                if (q >= 0) {
                    rest = rest.substring(0, q);
                }
                return normalize(UriUtils.decode(rest, StandardCharsets.UTF_8));
            }
        }
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return null;
        }
        return normalize(pathOrUrl);
    }

    /** the content of a stored file or url; a missing one throws a BusinessException with "404" */
    public static byte[] read(String pathOrUrl) {
        String rel = relativeOf(pathOrUrl);
        if (rel != null) {
            try {
                return Files.readAllBytes(resolve(rel));
            } catch (NoSuchFileException e) {
                throw new BusinessException("404 文件不存在: " + pathOrUrl);
            } catch (IOException e) {
                throw new BusinessException("读取文件失败: " + pathOrUrl, e);
            }
        }
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(pathOrUrl).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(30000);
            int code = con.getResponseCode();
            if (code != 200) {
                throw new BusinessException(code + " 获取文件失败: " + pathOrUrl);
            }
            try (InputStream in = con.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            throw new BusinessException("获取文件失败: " + pathOrUrl, e);
        }
    }

    public static void write(String relativePath, byte[] content) {
        Path file = resolve(relativePath);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Posts text to a url: under the base url the text is stored as that file (the document centre
     * answers from it); other urls get an HTTP POST. Returns the answer, "" when there is none.
     */
    public static String post(String url, String content) {
        String rel = relativeOf(url);
        if (rel != null) {
            if (rel.equals(DOWN_CENTER) || rel.startsWith(DOWN_CENTER + "/")) {
                return DocumentCentre.answer(rel.substring(Math.min(rel.length(), DOWN_CENTER.length() + 1)), content == null ? "" : content);
            }
            write(rel, (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return OK_RESULT;
        }
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(60000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() / 100 != 2) {
                log.warn("post to {} answered {}", url, con.getResponseCode());
                return "";
            }
            try (InputStream in = con.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            log.warn("post to {} failed: {}", url, e.getMessage());
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String trimSlash(String url) {
        String u = url == null ? "" : url.trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }
}
