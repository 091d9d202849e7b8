// Stand-in for the maker's framework library (com.we.core): answers a ParamException or BusinessException
// with HTTP 400 and the JSON body {"code": <failure code>, "message": <exception message>}; a failed @Valid
// request body likewise, with the message of its first failing constraint.
package com.we.core.web.advice;

import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.exception.impl.ParamException;
import com.we.core.web.util.JsonResultUtil;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import java.util.LinkedHashMap;
import java.util.Map;

@RestControllerAdvice
public class FrameworkExceptionAdvice {

    @ExceptionHandler({ParamException.class, BusinessException.class})
    public ResponseEntity<Map<String, Object>> handle(RuntimeException e) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", JsonResultUtil.StatusCode.FAILURE.key());
        body.put("message", e.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(body);
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<Map<String, Object>> handleInvalid(MethodArgumentNotValidException e) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", JsonResultUtil.StatusCode.FAILURE.key());
        body.put("message", e.getBindingResult().getAllErrors().get(0).getDefaultMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(body);
    }
}
