/*
 * Pairs a question with its answer and a showAnswer flag that starts false.
 */
package com.cybetra.model;

public class Question {
	public String question; // 问题
	public String answer; // 答案
	public boolean showAnswer ;
	
	public Question(String q, String a) {
		question = q ;
		answer = a ;
		showAnswer = false ;
	}
}
