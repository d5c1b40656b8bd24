/*
 * Holds a phone number, a verification code and a password as strings, each starting empty.
 */
package com.cybetra.model;

/**
 * 手机号、验证码、密码
 */
public class AccountInfo {
	
	public String mPhoneNum = "" ;
	public String mVerifyNum = "" ;
	public String mPassWord = "" ;
}
