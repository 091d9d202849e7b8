// Stand-in for the platform QR code service (com.we.base.qrcode): codes issued are rows of table
// stub_qrcode; the image is the code text as a QR code.
package com.we.base.qrcode.service;

import com.we.base.qrcode.params.QrCodeRuleParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

    /** the code text as a QR code image (zxing) */
    private static byte[] image(String code, int size) {
        int side = size > 0 ? size : 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
            MatrixToImageWriter.writeToStream(matrix, "png", out);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
