// Stand-in for the platform QR code service (com.we.base.qrcode): codes issued are rows of table
// stub_qrcode; the image is a plain square bit pattern of the code text (no real QR encoding).
package com.we.base.qrcode.service;

import com.we.base.qrcode.params.QrCodeRuleParam;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class QrCodeBaseService implements IQrCodeBaseService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public String findQrCode(QrCodeRuleParam param) {
        String code = String.join("_", String.valueOf(param.getCopyright()), String.valueOf(param.getProductMark()),
                String.valueOf(param.getObjectType()), String.valueOf(param.getObjectId()));
        jdbcTemplate.update("INSERT IGNORE INTO stub_qrcode (code, object_type, object_id, create_time)"
                        + " VALUES (:code, :objectType, :objectId, :createTime)",
                new MapSqlParameterSource()
                        .addValue("code", code)
                        .addValue("objectType", param.getObjectType())
                        .addValue("objectId", param.getObjectId())
                        .addValue("createTime", new Date()));
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(image(code, param.getSize()));
    }

    /** each bit of the code text is one black or white cell of a square grid */
    private static byte[] image(String code, int size) {
        byte[] bytes = code.getBytes(StandardCharsets.UTF_8);
        int bits = bytes.length * 8;
        int cells = (int) Math.ceil(Math.sqrt(bits));
        int cell = Math.max(1, (size > 0 ? size : 100) / cells);
        int side = cells * cell;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_BYTE_BINARY);
        for (int i = 0; i < cells * cells; i++) {
            boolean black = i < bits && (bytes[i / 8] >> (7 - i % 8) & 1) == 1;
            int rgb = black ? 0x000000 : 0xFFFFFF;
            int x0 = (i % cells) * cell;
            int y0 = (i / cells) * cell;
            for (int y = y0; y < y0 + cell; y++) {
                for (int x = x0; x < x0 + cell; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
