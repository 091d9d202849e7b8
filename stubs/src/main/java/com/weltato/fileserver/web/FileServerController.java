// Stand-in for the file server (com.weltato.fileserver): serves the stored files at the path of
// fileserver.base-url (fileserver.serve-path, default /files). A "title" parameter names the
// download.
package com.weltato.fileserver.web;

import com.weltato.fileserver.config.FileStore;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

@RestController
public class FileServerController {

    @Value("${fileserver.serve-path:/files}")
    private String servePath;

    @GetMapping("${fileserver.serve-path:/files}/**")
    public ResponseEntity<Resource> get(HttpServletRequest request,
                                        @RequestParam(value = "title", required = false) String title) throws IOException {
        String uri = request.getRequestURI().substring(request.getContextPath().length());
        String rel = UriUtils.decode(uri.substring(Math.min(uri.length(), servePath.length())), StandardCharsets.UTF_8);
        Path file;
        try {
            file = FileStore.resolve(rel);
        } catch (RuntimeException e) {
            return ResponseEntity.badRequest().build();
        }
        if (FileStore.normalize(rel).isEmpty() || !Files.isRegularFile(file)) {
            return ResponseEntity.notFound().build();
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        if (type == null) {
            type = Files.probeContentType(file);
        }
        ResponseEntity.BodyBuilder builder = ResponseEntity.ok()
                .contentType(type == null ? MediaType.APPLICATION_OCTET_STREAM : MediaType.parseMediaType(type));
        if (title != null && !title.trim().isEmpty()) {
            builder.header(HttpHeaders.CONTENT_DISPOSITION,
                    ContentDisposition.attachment().filename(title.trim(), StandardCharsets.UTF_8).build().toString());
        }
        return builder.body(new FileSystemResource(file));
    }
}
