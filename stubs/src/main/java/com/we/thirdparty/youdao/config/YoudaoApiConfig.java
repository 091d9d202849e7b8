// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.config;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Settings of the recognition client.
 */
@Data
@Component
public class YoudaoApiConfig {

    /** base url the recognition service calls back (this program, as seen from outside: its own port) */
    @Value("${thirdparty.youdao.callback-server:http://127.0.0.1:${server.port:8080}}")
    private String youdaoQdCallBackServer;
}
