/*
 * Returns the login centre's and version prompt's texts in one of two languages. Each method hands
 * its Traditional Chinese and English wording to text, which chooses by reading the shared
 * TalsaRenStaticParameter.USER_LANG at the moment of the call. The button methods write the chosen
 * text onto the given button, and the others return it. No method uses its context argument, so a
 * change of language shows in the next text asked for but not in texts already set.
 */
package com.quavoto.util;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRenStaticParameter;

/**
 * Texts of the login centre and the version prompt: Traditional Chinese, as the SDK's own dialogs
 * are, or English when the user's language is "en".
 */
public class TalsaRenLemonLanguageManage {

	/**
	 * Only the exact value "en" selects English. Null, "EN", "en-US" or any other value falls back
	 * to the Chinese text, and calling equals on the literal keeps a null USER_LANG from throwing.
	 */
	private static String text(String zh, String en) {
		return "en".equals(TalsaRenStaticParameter.USER_LANG) ? en : zh;
	}

	/**
	 * The button setters change a view, so like any view change they must run on the main thread.
	 */
	public static void TalsaRenLanguageManageFastLogin(Context context, Button button) {
		button.setText(text("快速遊戲", "Play as guest"));
	}

	public static void TalsaRenLanguageManageLogin(Context context, Button button) {
		button.setText(text("登錄", "Log in"));
	}

	public static void TalsaRenLanguageManageRegist(Context context, Button button) {
		button.setText(text("註冊", "Register"));
	}

	public static void TalsaRenLanguageManageSubmit(Context context, Button button) {
		button.setText(text("提交", "Submit"));
	}

	public static void TalsaRenLanguageManageBindAccount(Context context, Button button) {
		button.setText(text("綁定帳號", "Bind account"));
	}

	public static String TalsaRenLanguageManageInputName(Context context) {
		return text("請輸入電子郵件帳號", "E-mail account");
	}

	public static String TalsaRenLanguageManageInputPwd(Context context) {
		return text("請輸入密碼", "Password");
	}

	public static String TalsaRenLanguageManageInputRePwd(Context context) {
		return text("請再次輸入密碼", "Password again");
	}

	public static String TalsaRenLanguageManageAccountIsNull(Context context) {
		return text("帳號和密碼不能為空", "Account and password must not be empty");
	}

	public static String TalsaRenLanguageManageAccountIsNotEmail(Context context) {
		return text("帳號必須是電子郵件地址", "The account must be an e-mail address");
	}

	public static String TalsaRenLanguageManageAccountPwdIsNotSame(Context context) {
		return text("兩次輸入的密碼不一致", "The two passwords differ");
	}

	public static String TalsaRenLanguageOtherAccountLogin(Context context) {
		return text("其他帳號登錄", "Other account login");
	}

	public static String TalsaRenLanguageManageVersionUpdateNotice(Context context) {
		return text("版本更新", "Update");
	}

	/**
	 * The trailing space here and the leading space in Text2's English wording leave room for a
	 * version between them. For example, "Version " + "2.1.0" + " is out. Please update the game."
	 * gives "Version 2.1.0 is out. Please update the game."
	 */
	public static String TalsaRenLanguageManageVersionUpdateNoticeText1(Context context) {
		return text("發現新版本 ", "Version ");
	}

	public static String TalsaRenLanguageManageVersionUpdateNoticeText2(Context context) {
		return text("，請更新後再進行遊戲。", " is out. Please update the game.");
	}

	public static String TalsaRenLanguageManageVersionUpdateNoticeOK(Context context) {
		return text("立即更新", "Update now");
	}

	public static String TalsaRenLanguageManageVersionUpdateAccountNotice(Context context) {
		return text("帳號提示", "Account notice");
	}

	public static String TalsaRenLanguageManageVersionUpdateFBAccountNotice(Context context) {
		return text("因版本更新，請使用 Facebook 重新登錄。", "After the update, please log in with Facebook again.");
	}

	public static String TalsaRenLanguageManageVersionUpdateSinaAccountNotice(Context context) {
		return text("因版本更新，請使用微博重新登錄。", "After the update, please log in with Weibo again.");
	}

	public static String TalsaRenLanguageManageVersionUpdateAccountOK(Context context) {
		return text("確定", "OK");
	}

	public static String TalsaRenLanguageManageVersionUpdateAccountCancel(Context context) {
		return text("取消", "Cancel");
	}
}
