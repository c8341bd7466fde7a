/*
 * Decides whether to prompt the user to update by comparing a latest-version string with
 * TalsaRenStaticParameter.ClientVersion, and builds that prompt. talsaRenVersionManage drops null
 * or letter-containing versions and compares plain integers directly. Otherwise it splits dotted
 * versions into the two shared maps, pads them with zeros and compares them position by position.
 * When the latest version is higher, showAlert builds a non-cancelable dialog whose button opens a
 * download link or the app's store page, and it is shown only if the Activity is not finishing.
 */
package com.quavoto.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.talsaren.android.TalsaRenStaticParameter;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class TalsaRenLemonVersionManage {

	private static String TAG = "TalsaRenLemonVersionManage";
	
	/**
	 * Version parts keyed by position, with index 0 as the leftmost number; both maps are static,
	 * shared state, cleared and refilled on each dotted comparison.
	 */
	static HashMap<Integer, Integer> map_latest_version = new HashMap<Integer, Integer>();	
	static HashMap<Integer, Integer> map_ClientVersion = new HashMap<Integer, Integer>();	
	
	@SuppressWarnings("unused")
	public static void talsaRenVersionManage(final Context context,String lemonGamelatest_version)
	{		
		   // A letter anywhere, as in "1.2b", or a null on either side ends the check with no
		   // prompt.
		   String regex = ".*[a-zA-Z]+.*";
		   int lemonGamelatest_version_length;
		   if(null != lemonGamelatest_version && null != TalsaRenStaticParameter.ClientVersion){
			   Matcher m1 = Pattern.compile(regex).matcher(lemonGamelatest_version);
			   Matcher m2 = Pattern.compile(regex).matcher(TalsaRenStaticParameter.ClientVersion);
			   if(m1.matches() || m2.matches()){
				   return;
			   }
		   }else{
			   return;
		   } 
		   
		   // When neither side has a dot, both are compared as whole integers, so "12" against "9"
		   // prompts; the dotted block below has the opposite condition, so only one of the two
		   // runs.
		   if(!lemonGamelatest_version.contains(".") && !TalsaRenStaticParameter.ClientVersion.contains("."))
		   {
			    int  lemonGamelatest_version_int  = Integer.parseInt(lemonGamelatest_version);
			    int  talsaRenClientVersion_int  = Integer.parseInt(TalsaRenStaticParameter.ClientVersion);
			    if(lemonGamelatest_version_int > talsaRenClientVersion_int){
			    	if(null != context){
						AlertDialog dialog = showAlert(context);
						// Context must be an Activity here, since it is cast for the isFinishing
						// check.
						if(null !=  dialog && !((Activity)context).isFinishing())
						{
							dialog.show();
						}
			    	} 
			    }  
		   }
		   
		   if( lemonGamelatest_version.contains(".") || TalsaRenStaticParameter.ClientVersion.contains("."))
		   {
			   int lemonGamelatest_j  = 0;
			   int talsaRenClientVersion_k = 0;
			   map_latest_version.clear();
			   map_ClientVersion.clear();
			   if(lemonGamelatest_version.contains("."))
			   {	   
				   TalsaRenLogUtil.i(TAG, "latest_version_s:" + lemonGamelatest_version);
				   String regEx_latest = "\\."; 
				   String[] a = lemonGamelatest_version.split(regEx_latest);
				   lemonGamelatest_version_length = a.length;
				   TalsaRenLogUtil.i(TAG, "latest_version_length:" + lemonGamelatest_version_length);
				   for (int i = 0; i < a.length; i++) {
					   // parseInt throws NumberFormatException for an empty part such as in
					   // "1..2".
					   map_latest_version.put(lemonGamelatest_j++, Integer.parseInt(a[i]));
					   TalsaRenLogUtil.i(TAG, "map_latest_version_size:" + map_latest_version.size());
				   }
				   // pad the remaining positions with zeros
				   if(lemonGamelatest_version_length < 10)
				   {
					   // Zeros fill keys up to 10 so "1.2" compares like "1.2.0"; a version with
					   // ten or more parts is not padded.
					   while(map_latest_version.size() <= 10)
					   {
						   map_latest_version.put(lemonGamelatest_version_length++, 0);
					   }
				   }
			   }
			   else
			   {
				    // An undotted side becomes part 0 with zeros after it, so latest "2" against
				    // client "1.5" compares 2 with 1 and prompts.
				    map_latest_version.put(0, Integer.parseInt(lemonGamelatest_version));
				    while(map_latest_version.size() <= 10)
				    {
					    map_latest_version.put(++lemonGamelatest_j, 0);
				    }
			   }
			   int talsaRenClientVersionLength;
			   if(TalsaRenStaticParameter.ClientVersion.contains("."))
			   {
				   String regEx_android = "\\."; 
				   String[] b = TalsaRenStaticParameter.ClientVersion.split(regEx_android);
				   talsaRenClientVersionLength = b.length;
				   for (int i = 0; i < b.length; i++) 	
				   {
					   map_ClientVersion.put(talsaRenClientVersion_k++, Integer.parseInt(b[i]));
				   }
				   if(talsaRenClientVersionLength < 10)
				   {
					   while(map_ClientVersion.size() <= 10)
					   {
						   map_ClientVersion.put(talsaRenClientVersionLength++, 0);
					   }
				   }
				   
			   }
			   else
			   {
				   map_ClientVersion.put(0, Integer.parseInt(TalsaRenStaticParameter.ClientVersion));
				   while(map_ClientVersion.size() <= 10)
				   {
					   map_ClientVersion.put(++talsaRenClientVersion_k, 0);
				   }
			   }
			   
			   for (@SuppressWarnings("rawtypes") Map.Entry entry : map_latest_version.entrySet()) {
				   TalsaRenLogUtil.i(TAG, "map_latest_version:" + entry);
		       }
			   for (@SuppressWarnings("rawtypes") Map.Entry entry : map_ClientVersion.entrySet()) {
				   TalsaRenLogUtil.i(TAG, "map_ClientVersion:" + entry);
		       }
			   // Only the first ten parts are compared and the first unequal one decides: latest
			   // "1.2.10" against client "1.2.9" ties at 0 and 1, then 10 > 9 prompts; equal
			   // versions show nothing.
			   for(int i=0; i<10; i++)
			   {
				   int latest_version_temp = map_latest_version.get(i);
				   int ClientVersion_temp = map_ClientVersion.get(i);
				   TalsaRenLogUtil.i(TAG, latest_version_temp);
				   TalsaRenLogUtil.i(TAG, ClientVersion_temp);
				   if( latest_version_temp > ClientVersion_temp )
				   {
					   if(null != context){
							AlertDialog dialog = showAlert(context);
							if(null !=  dialog && !((Activity)context).isFinishing())
							{
								dialog.show();
							}
				   
					   }
					   break;
				   }
				   else if(latest_version_temp < ClientVersion_temp)
				   {
					   break;
				   }
			   } 
		   }
	}
	
	public static AlertDialog showAlert(final Context context)
	{
		// Returns null for a finishing Activity; callers check for null before showing.
		if(context instanceof Activity && ((Activity)context).isFinishing()) return null;
		// The theme is found by style name in the host app's package; getIdentifier returns 0 if
		// it is missing.
		final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName() )) );  
		builder.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNotice(context));
		String temp = TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText1(context) + TalsaRenAdstrack.latest_version + TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeText2(context);
		builder.setMessage(temp);
		// Back presses and outside touches do not dismiss it.
		builder.setCancelable(false);
		builder.setPositiveButton(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateNoticeOK(context),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {  
						// Builds and shows a new dialog from the same builder after the click
						// closes this one, so the notice stays on screen.
						builder.show();
						// Nothing opens when down_url is null or game_from is neither "1" nor "0".
						if(null != TalsaRenAdstrack.down_url )
						{
							if (TalsaRenAdstrack.game_from.equals("1")) {
								Log.e("update","Uri:" + TalsaRenAdstrack.down_url + TalsaRenStaticParameter.UNION_ID);
								Intent intent = new Intent(  Intent.ACTION_VIEW, Uri.parse(TalsaRenAdstrack.down_url + TalsaRenStaticParameter.UNION_ID));
								context.startActivity(intent);
							}else if(TalsaRenAdstrack.game_from.equals("0")){
								// A null launch intent means the store app is absent, so the web
								// details page is opened instead.
								Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
								if (intent != null) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + context.getPackageName()));
									intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
								else {
									intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse( "http://play.google.com/store/apps/details?id="+ context.getPackageName()));
									context.startActivity(intent);
								}
							}
						}
						
					}
		});	
		return builder.create();
	}
}
