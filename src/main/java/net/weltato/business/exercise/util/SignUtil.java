/*
 * Builds and checks request signatures. createSign sorts the parameters by key, joins their values
 * with a fixed separator, appends the app key and takes an MD5 digest.
 * appendParamAndSignToEmptyURL writes the parameters into a query string and ends it with that
 * sign. signParams compares a received sign with a locally computed one.
 */
package net.weltato.business.exercise.util;

import com.we.core.common.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class SignUtil {
    
    /**
     * Placed after every value, including the last, so the app key always follows a separator.
     */
    public static final String  separator="[weltato]";
    
    /**
     * 创建签名  （使用map排序方式）
     * @param map
     * @param app_key
     * @return
     */
    public static String createSign(Map<String, String> map,String app_key){
        // A null or empty map yields a null sign rather than a digest of the key alone.
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Sorting by key makes the digest independent of the caller's map order. Only the values
        // enter the string: {subjectId=1, termId=1} signs "1[weltato]1[weltato]" followed by app_key.
        map=HashMapUtil.sortMapByKey(map);
        StringBuffer signSB =new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            signSB.append(entry.getValue()).append(separator);
        }
        signSB=signSB.append(app_key);

        return MD5.getMD5Str(signSB.toString());
    }
    
    /**
    * @Description :比较签名
    * @param sign
    * @param signLocal
    * @return
    */
    public static boolean signParams(String sign, String signLocal) {
        // Both signs must be non-empty and match ignoring case, so an uppercase and a lowercase
        // hex digest of the same input compare equal; two empty signs give false.
        if (StringUtils.isNotEmpty(sign)
                        && StringUtils.isNotEmpty(signLocal)
                        && StringUtils.equalsIgnoreCase(sign,
                                        signLocal)) {
                return true;
        }
        return false;
    }
    
    public static String appendParamAndSignToEmptyURL(String appKey,String url,Map<String, String> paramMap){
        // With no URL or no parameters the URL comes back unchanged and unsigned.
        if(Util.isEmpty(url)||Util.isEmpty(paramMap)){
            return url;
        }
        // A "?" is added only when none is present, so a URL that already ends with "?" is not
        // doubled.
        if(!url.contains("?")){
            url=url+"?";
        }
        Set<String> set=paramMap.keySet();
        Iterator<String> iterator =set.iterator();
        while(iterator.hasNext()){
            String key=iterator.next();
            // Pairs follow the map's own iteration order and are not URL-encoded; the trailing "&"
            // lets the sign parameter follow directly.
            url=url+key+"="+paramMap.get(key)+"&";
        }
        // The sign is computed over key-sorted values, so it does not depend on the order the
        // pairs were written above.
        url=url+"sign="+SignUtil.createSign(paramMap, appKey);
        return url;
    }
    
    /**
     * Prints a signed URL for subjectId=1 and termId=1, showing the query string with the sign
     * last.
     */
    public static void main(String[] args) {
        Map<String, String> map=new HashMap<>();
        map.put("subjectId", "1");
        map.put("termId", "1");
        System.out.println(SignUtil.appendParamAndSignToEmptyURL("YOUR_APP_KEY","http://203.0.113.10:8080/baseData/resource/v1.0/editions?", map));
    }
    
}
