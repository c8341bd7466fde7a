/*
 * Holds a fixed table of fourteen UI strings for each language code, built by init() into a static
 * map, and returns the string for a numeric id after narrowing the requested code to a whitelist.
 * init() must run before getString, because the map is only created there. A lookup that misses
 * falls back first to Traditional Chinese for the language, then to an empty string for the id.
 */
package com.talsaren.android.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

public class TalsaRenLanguageUtil {
	private static final String TAG = "TalsaRenLanagueUtil";
	
	/**
	 * Maps a language code to a SparseArray keyed by ids 1 to 14. It stays null until init() runs,
	 * and each call to init() replaces it with a fresh map.
	 */
	private static HashMap<String, SparseArray<String>> sLanguageMap;
	
	/**
	 * Fills the table with seven distinct arrays under eight keys. The strings are literals, so
	 * repeated calls produce the same contents.
	 */
	public static void init(){
		sLanguageMap = new HashMap<String, SparseArray<String>>();
		SparseArray<String> stringMap = new SparseArray<String>();
		// "zh-tw5" and "zh-tw2" share the same map instance
		if(true){
			stringMap.put(1, "您確定要關閉儲值頁面嗎?");
			stringMap.put(2, "確定");
			stringMap.put(3, "取消");
			stringMap.put(4, "您確定要退出嗎?");
			stringMap.put(5, "友情提示");
			stringMap.put(6, "獲取商品數據失敗,稍後再試!");
			stringMap.put(7, "分享成功！");
			stringMap.put(8, "退出");
			stringMap.put(9, "是否退出?");
			stringMap.put(10, "是");
			stringMap.put(11, "否");
			stringMap.put(12, "分享失敗");
			stringMap.put(13, "其他帳號登錄");
			stringMap.put(14, "是否刪除");			
			sLanguageMap.put("zh-tw5", stringMap);
		}
		
		// These puts write the same values again into the array registered above, so registering
		// that array also under "zh-tw2" changes no text.
		if(true){
			stringMap.put(1, "您確定要關閉儲值頁面嗎?");
			stringMap.put(2, "確定");
			stringMap.put(3, "取消");
			stringMap.put(4, "您確定要退出嗎?");
			stringMap.put(5, "友情提示");
			stringMap.put(6, "獲取商品數據失敗,稍後再試!");
			stringMap.put(7, "分享成功！");
			stringMap.put(8, "退出");
			stringMap.put(9, "是否退出?");
			stringMap.put(10, "是");
			stringMap.put(11, "否");
			stringMap.put(12, "分享失敗");
			stringMap.put(13, "其他帳號登錄");
			stringMap.put(14, "是否刪除");			
			sLanguageMap.put("zh-tw2", stringMap);
		}
		
		// A new array is required here, because putting the Simplified Chinese strings into the
		// previous one would change the "zh-tw5" and "zh-tw2" entries as well.
		stringMap = new SparseArray<String>();
		if(true){
			stringMap.put(1, "您确定要关闭充值页面吗?");
			stringMap.put(2, "确定");
			stringMap.put(3, "取消");
			stringMap.put(4, "您确定要退出吗?");
			stringMap.put(5, "友情提示");
			stringMap.put(6, "获取商品数据失败,稍后再试!");
			stringMap.put(7, "分享成功！");
			stringMap.put(8, "退出");
			stringMap.put(9, "是否退出?");
			stringMap.put(10, "是");
			stringMap.put(11, "否");
			stringMap.put(12, "分享失败");
			stringMap.put(13, "其他账号登录");	
			stringMap.put(14, "是否删除");	
			sLanguageMap.put("zh-cn", stringMap);
		}
		
		if(true){
		stringMap = new SparseArray<String>();
			stringMap.put(1, "您确定要关闭充值页面吗?");
			stringMap.put(2, "确定");
			stringMap.put(3, "取消");
			stringMap.put(4, "您确定要退出吗?");
			stringMap.put(5, "友情提示");
			stringMap.put(6, "获取商品数据失败,稍后再试!");
			stringMap.put(7, "分享成功！");
			stringMap.put(8, "退出");
			stringMap.put(9, "是否退出?");
			stringMap.put(10, "是");
			stringMap.put(11, "否");
			stringMap.put(12, "分享失败");
			stringMap.put(13, "其他账号登录");	
			stringMap.put(14, "是否删除");
			sLanguageMap.put("zh-sg", stringMap);
		}
		
		if(true){
		    stringMap = new SparseArray<String>();
			stringMap.put(1, "Bạn có chắc bạn muốn đóng trang nạp tiền?");
			stringMap.put(2, "xác định");
			stringMap.put(3, "hủy bỏ");
			stringMap.put(4, "Bạn có chắc bạn muốn bỏ thuốc lá?");
			stringMap.put(5, "Mẹo");
			stringMap.put(6, "Được dữ liệu sản phẩm thất bại, hãy thử lại sau!");
			stringMap.put(7, "Chia sẻ thành công!");
			stringMap.put(8, "bỏ");
			stringMap.put(9, "Cho dù để thoát khỏi?");
			stringMap.put(10, "được");
			stringMap.put(11, "không");
			stringMap.put(12, "chia sẻ thất bại");
			stringMap.put(13, "Đăng nhập tài khoản khác");	
			stringMap.put(14, "xóa");
			sLanguageMap.put("vi", stringMap);
		}
		
		if(true){
		stringMap = new SparseArray<String>();
			stringMap.put(1, "คุณแน่ใจว่าคุณต้องการที่จะปิดหน้าเติม?");
			stringMap.put(2, "กำหนด");
			stringMap.put(3, "ยกเลิก");
			stringMap.put(4, "คุณแน่ใจว่าคุณต้องการที่จะเลิก");
			stringMap.put(5, "เคล็ดลับ");
			stringMap.put(6, "ได้รับข้อมูลผลิตภัณฑ์ที่ล้มเหลวให้ลองอีกครั้งในภายหลัง");
			stringMap.put(7, "แบ่งปันความสำเร็จ");
			stringMap.put(8, "เลิก");
			stringMap.put(9, "ไม่ว่าจะออกจาก?");
			stringMap.put(10, "เป็น");
			stringMap.put(11, "ไม่");
			stringMap.put(12, "แบ่งปันล้มเหลว");
			stringMap.put(13, "เข้าสู่ระบบบัญชีอื่น ๆ");	
			stringMap.put(14, "ลบ？");
			sLanguageMap.put("th", stringMap);
		}
		if(true){
			stringMap = new SparseArray<String>();
			stringMap.put(1, "충전페이지에서 나가시겠습니까?");
			stringMap.put(2, "확인");
			stringMap.put(3, "취소");
			stringMap.put(4, "게임 종료하시겠습니까?");
			stringMap.put(5, "알림");
			stringMap.put(6, "잠시후 시도해 주세요.");
			stringMap.put(7, "공유 성공!");
			stringMap.put(8, "종료");
			stringMap.put(9, "게임 종료하시겠습니까?");
			stringMap.put(10, "확인");
			stringMap.put(11, "취소");
			stringMap.put(12, "공유 실패하였습니다.");
			stringMap.put(13, "다른 계정으로 로그인");	
			stringMap.put(14, "삭제");
			sLanguageMap.put("ko-kr", stringMap);
		}
		// The English block uses the same ids 1 to 14 as every other block.
		if(true){
			stringMap = new SparseArray<String>();
			stringMap.put(1, "Close the purchase page?");
			stringMap.put(2, "Okay");
			stringMap.put(3, "Cancel");
			stringMap.put(4, "Close the page?");
			stringMap.put(5, "Notice");
			stringMap.put(6, "Get product data failed, try again later!");
			stringMap.put(7, "Sharing success!");
			stringMap.put(8, "Quit");
			stringMap.put(9, "Whether to exit?");
			stringMap.put(10, "YES");
			stringMap.put(11, "NO");
			stringMap.put(12, "Sharing failed!");
			stringMap.put(13, "other account login");
			stringMap.put(14, "Whether to delete?");
			sLanguageMap.put("en", stringMap);
		}
	}
	
	/**
	 * Only seven codes pass through unchanged. Anything else, including null, the "zh-tw2" key and
	 * differently cased codes such as "EN", becomes "zh-tw5". Calling equals on the constants is
	 * what lets a null argument through without an exception.
	 */
	private static String getLanguage(String language){
		// unsupported languages fall back to Traditional Chinese
		String languageDefalut = "zh-tw5";
		Log.i(TAG, "language = " + language);
		if("zh-tw5".equals(language) || "zh-cn".equals(language) ||
				"ko-kr".equals(language) ||	
				"zh-sg".equals(language) || "vi".equals(language)
				|| "th".equals(language) || "en".equals(language)){
			languageDefalut = language;
		}
		return languageDefalut;
	}
	
	/**
	 * For example, ("fr", 2) resolves to "zh-tw5" and returns "確定". Calling this before init()
	 * throws NullPointerException on the null map.
	 */
	public static String getString(Context context, String lanague, int id){
		String locale = getLanguage(lanague);
		SparseArray<String> stringMap = sLanguageMap.get(locale);
		// The default argument makes any id outside 1 to 14, such as 0, 15 or a negative id,
		// return an empty string instead of null.
		return stringMap.get(id, "");
	}
}
