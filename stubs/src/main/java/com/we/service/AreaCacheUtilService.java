// Stand-in for the user centre's area cache (outside service). The files only inject it and call
// none of its members.
package com.we.service;

import org.springframework.stereotype.Service;

@Service
public class AreaCacheUtilService {
}
