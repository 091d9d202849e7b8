/*
 * Stores and reads exercise values in Redis through RedisUtil, always under the single group
 * "exerciseGroup", so every key here shares one namespace. The navigation-history helpers build a
 * per-user key from three ids and reuse the plain set and get, so their entries never expire.
 */
package net.weltato.business.exercise.util;

import com.we.core.common.util.Util;
import com.we.core.redis.RedisDao;
import com.we.core.redis.util.RedisUtil;

public class ExerciseCacheUtil {
	
	/**redis存放练习最终结果的组**/
	private static final String CACHE_GROUP_EXERCISE_CURRENT_STATUS = "exerciseGroup";
	
	/**
	 * 往Redis中插入练习结果
	 * @param redisDao
	 * @param key
	 * @param value
	 */
	public static void set(RedisDao redisDao, String key, String value){
		RedisUtil.set(redisDao, CACHE_GROUP_EXERCISE_CURRENT_STATUS, key, value);
	}
	
	/**
	 * 往Redis中插入练习结果
	 * @param redisDao
	 * @param key
	 * @param value
	 * @param second
	 */
	public static void set(RedisDao redisDao, String key, String value, Integer second){
		// The value is written first and the expiry applied afterwards, so the key briefly exists
		// without a timeout.
		RedisUtil.set(redisDao, CACHE_GROUP_EXERCISE_CURRENT_STATUS, key, value);
		// A null, empty, zero or negative second skips the expiry, leaving the key permanent like
		// the two-argument set.
		if(!Util.isEmpty(second) && second > 0){
			RedisUtil.expire(redisDao, CACHE_GROUP_EXERCISE_CURRENT_STATUS, key, second);
		}
	}
	
	/**
	 * 将练习结果从Redis中取出来
	 * @param redisDao
	 * @param key
	 * @return
	 */
	public static String get(RedisDao redisDao, String key){
		return RedisUtil.get(redisDao, CACHE_GROUP_EXERCISE_CURRENT_STATUS, key);
	}
	
	private static String getCacheForUserNavigationHistory(long userId, long termId, long subjectId){
		// For userId 5, termId 2 and subjectId 3 the key is
		// "cachekeyPrefixNavigationSubject_5_2_3", so each user, term and subject triple gets its
		// own entry.
		return "cachekeyPrefixNavigationSubject_" + userId + "_" + termId + "_" + subjectId;
	}
	
	public static void setUserNavigationHistory(RedisDao redisDao, long userId, long termId, long subjectId, String navigationCode){
		String key = getCacheForUserNavigationHistory(userId, termId, subjectId);
		set(redisDao, key, navigationCode);
	}
	
	public static String getUserNavigationHistory(RedisDao redisDao, long userId, long termId, long subjectId){
		String key = getCacheForUserNavigationHistory(userId, termId, subjectId);
		return get(redisDao, key);
	}
	
}
