package com.we.biz.mark.service;

/**
 * 批阅业务
 */
public interface IMarkBizService {
}
