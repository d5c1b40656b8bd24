package com.baidu.mobstat;

/** Stand-in for Baidu's analytics SDK (not the real SDK): when logs would be sent. */
public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
