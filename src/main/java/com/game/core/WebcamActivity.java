/*
 * A short-lived activity that startService launches with the request in its intent extras.
 * onCreate reads the extras and opens the camera or the gallery picker once. onActivityResult
 * turns the answer into a Bitmap and writes it to m_path in the chosen format. Each outcome ends
 * in one finishWith, which calls the Lua function named at startService and closes the activity.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo with the camera, or picks an image from the gallery, writes it to the file that
 * Lua named and tells Lua the result: code 0 with the path, or -1 with "" when the player cancels
 * or the image can't be read or written.
 */
public class WebcamActivity extends Activity {

	private static String TAG = "WebcamActivity";
	private static final int REQUEST_IMAGE = 1;

	private String m_path;
	private String m_luaFuncName;
	private String m_format;

	/**
	 * action is "TakePhoto" or "OpenPhotoGallery", format "png" or "jpg".
	 */
	public static void startService(Activity activity, String action, String path, String luaFuncName, String format) {
		Intent intent = new Intent(activity, WebcamActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("path", path);
		intent.putExtra("luaFuncName", luaFuncName);
		intent.putExtra("format", format);
		activity.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_path = intent.getStringExtra("path");
		m_luaFuncName = intent.getStringExtra("luaFuncName");
		m_format = intent.getStringExtra("format");
		// A recreated activity will still receive the pending result, so sending the request again
		// would open a second camera or picker.
		if (savedInstanceState != null) {
			// 已在等待拍照或选图的结果
			return;
		}
		Intent request;
		// Any action other than "TakePhoto", null included, opens the gallery picker.
		if ("TakePhoto".equals(intent.getStringExtra("action"))) {
			request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			request = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		try {
			// startActivityForResult throws ActivityNotFoundException when no app handles the
			// intent, and Lua is then answered with -1 at once.
			startActivityForResult(request, REQUEST_IMAGE);
		} catch (Exception e) {
			Log.i(TAG, "no app for " + request.getAction());
			finishWith(-1, "");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, or RESULT_OK that carries no data intent, both give the -1 answer.
		if (resultCode != RESULT_OK || data == null) {
			finishWith(-1, "");
			return;
		}
		try {
			Bitmap bitmap;
			if (data.getData() != null) {
				// 相册: the picked image's content Uri
				InputStream in = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for data it can't decode. The compress call below then
				// throws, and the catch turns that into -1.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} else {
				// 相机: without an output Uri the camera returns the picture in "data"
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			FileOutputStream out = new FileOutputStream(m_path);
			// Only the exact string "png" picks PNG, and any other value, such as "jpg", gives
			// JPEG. The quality of 100 matters only for JPEG, since PNG is lossless.
			boolean written = bitmap.compress(m_format.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// When compress returns false, the code falls through to the -1 answer after the
			// catch.
			if (written) {
				finishWith(0, m_path);
				return;
			}
		} catch (Exception e) {
			Log.i(TAG, "image not saved: " + m_path);
		}
		finishWith(-1, "");
	}

	/**
	 * resultcode and extra go unchanged to GameHelper.callLuaFunction before finish.
	 */
	private void finishWith(int resultcode, String extra) {
		GameHelper.callLuaFunction(m_luaFuncName, resultcode, extra);
		finish();
	}
}
