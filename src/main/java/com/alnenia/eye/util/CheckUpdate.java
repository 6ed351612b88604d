/*
 * Asks the update server for the newest release with one blocking HTTP POST and returns its fields
 * as a fixed seven-slot string array, which is why UpdateActivity calls it off the main thread.
 * Callers read slots by index, so the order in which the JSON fields are copied is the contract.
 */
package com.alnenia.eye.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 
 * 检测服务器软件更新 
 */  
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CheckUpdate {  


  	public static String[] CheckUp(){

		// Slots: 0 version code, 1 name, 2 date, 3 file size, 4 memo, 5 download URL, 6 the
		// ver_nec flag; all stay empty on any failure.
		String Result[] = { "", "","","","","",""};
		HttpPost httpRequest = new HttpPost(
		"http://www.update-server.example/interface/version");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		 // The form body carries a single field, type=6, encoded as UTF-8.
		 params.add(new BasicNameValuePair("type","6"));
		String strResult = "";
		try {
			
			httpRequest.setEntity ( new UrlEncodedFormEntity(params,  HTTP.UTF_8));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// A non-200 response skips parsing and returns the empty array.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
					 JSONObject jsonObj = new JSONObject(strResult)
                     .getJSONObject("result");
				 
				 // Every field is read before any slot is written, so a missing key throws into
				 // the catch below and leaves all slots empty rather than half filled.
				 String ver_num = jsonObj.getString("ver_num");
				 String ver_name = jsonObj.getString("ver_name");
				 String ver_date = jsonObj.getString("ver_date");
				 String ver_filesize = jsonObj.getString("ver_filesize");
				 String memo = jsonObj.getString("ver_memo");
				 String ver_url = jsonObj.getString("ver_url");
				 String ver_nec = jsonObj.getString("ver_nec");
				 
				 Result[0] = ver_num; 
				 Result[1] = ver_name;
				 Result[2] = ver_date;
				 Result[3] = ver_filesize;
				 Result[4] = memo;
				 Result[5] = ver_url;
				 Result[6] = ver_nec;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return Result;
	}  
}
