/*
 * Holds constant Chinese error message strings for a missing exercise, missing questions and
 * question fetch failures.
 */
package net.weltato.business.exercise.constant;

public class ErrorMessage {
	/**
	 * 不存在对应的练习
	 */
	public static final String NO_EXERCISE = "不存在对应的练习";
	
	/**
	 * 不存在对应练习的小题
	 */
	public static final String NO_EXERCISE_QUESTIONS = "不存在对应练习的小题";
	
	/**
	 * 练习下不存在对应的小题
	 */
	public static final String NO_EXERCISE_QUESTION = "练习下不存在对应的小题";
	
	/**
	 * This text reports a failure to fetch questions from the question service.
	 */
	public static final String FAIL_GET_QUESTION = "从试题服务获取试题失败";
}
