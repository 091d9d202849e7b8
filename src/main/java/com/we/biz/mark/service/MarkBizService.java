/*
 * Empty Spring service bean implementing IMarkBizService; it adds no behavior.
 */
package com.we.biz.mark.service;

import org.springframework.stereotype.Service;

@Service
public class MarkBizService implements IMarkBizService{

}
