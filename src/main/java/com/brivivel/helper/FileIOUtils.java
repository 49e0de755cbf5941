/*
 * Reads encrypted text assets from the app package, decrypts them with AES/CBC, and parses the
 * JSON into photo items or category ids; it also loads a saved favorite image from external
 * storage. readDecryptedAsset opens "<name>.txt" and hands its bytes to decryptAes, whose key
 * arrives through the parameter called suffix, so loadPhotos and loadCategoryIds pass their suffix
 * argument as the key and their category name as the asset name. Any read or decrypt failure is
 * logged and turns into an empty string, which the JSON parsers then reject, returning whatever
 * list they had built.
 */
package com.brivivel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.brivivel.aftarrecipes.Constants;
import com.brivivel.aftarrecipes.R;
import com.brivivel.model.CategoryItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileIOUtils {
	public static Bitmap loadFavoriteBitmap(String imgData) {
		Bitmap bmImg = null;
		try {
			// The hidden Favorites folder is created on first use, so a missing folder just leads
			// to a null return below rather than an error.
			File file = new File(Environment.getExternalStorageDirectory(), ".Iftar Recipes/Favorites");
			if (!file.exists()) {
				file.mkdirs();
			}

			// A slash in the name would point into a subfolder, so each one becomes a dash and the
			// name stays a single file, e.g. "a/b.jpg" becomes "a-b.jpg"; the result is null when
			// that file is absent or cannot be decoded.
			String title = imgData.replace("/", "-");
			File myFile = new File(file.getAbsolutePath(), title);
			if (myFile.exists())
				bmImg = BitmapFactory.decodeFile(myFile.getAbsolutePath());
		} catch (Exception e) {
			Log.e("File", e.toString());
		}
		return bmImg;
	}

	public static String getKey() {
		String k = Constants.keyPrefix;
		String j = "gO3dOi-";
		// Joins the fixed text in front of Constants.keyPrefix, then turns every dash in the
		// combined string into an asterisk, including any dash inside keyPrefix.
		return (j + k).replace("-", "*");
	}

	public static String loadProviderText(Context con) {
		// This concatenation is used as the decryption key, not as a file name; the asset actually
		// read is "provider.txt".
		String fileName = Constants.cipherKey+con.getResources().getString(R.string.image);
		return (readDecryptedAsset(con, fileName, "provider"));
	}

	private static String decryptAes(String key, byte[] textToDecrypt)
			throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyAsciiBytes = key.getBytes(Charset.forName("US-ASCII"));
		// AES-128 needs exactly 16 key bytes, so a key of any other ASCII length yields "" without
		// attempting decryption; callers then get empty text, or an empty list once the JSON parse
		// throws.
		if (keyAsciiBytes.length != 16) {
			return "";
		}
		SecretKeySpec spec = new SecretKeySpec(keyAsciiBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(new byte[16]));
		byte[] decryptedData = cipher.doFinal(textToDecrypt);
		return new String(decryptedData, Charset.forName("US-ASCII"));
	}

	public static ArrayList<CategoryItem> loadPhotos(Context con, String suffix, String cat) {
		ArrayList<CategoryItem> catItems = new ArrayList<CategoryItem>();
		try {
			String file_data = readDecryptedAsset(con, suffix, cat);
			JSONObject json = new JSONObject(file_data);
			JSONArray PhotosArr = new JSONArray(json.get("photos").toString());
			JSONObject[] PhotosJson = new JSONObject[PhotosArr.length()];
			String id = "";
			for (int i = 0; i < PhotosArr.length(); i++) {
				PhotosJson[i] = new JSONObject(PhotosArr.getString(i));
				id = PhotosJson[i].getString("id").toString().trim();//id
				String thumb = PhotosJson[i].getString("Small").toString().trim();//thumb
				String photoLink = PhotosJson[i].getString("Original")
						.toString().trim();//photoLink
				// Every ".jpg" in the small-image link becomes "_q.jpg", e.g. "x.jpg" becomes
				// "x_q.jpg"; links without ".jpg" stay unchanged.
				thumb = thumb.replace(".jpg", "_q.jpg");
				catItems.add(new CategoryItem(id, thumb, photoLink));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catItems;
	}

	public static ArrayList<String> loadCategoryIds(String suffix, Context con) {
		ArrayList<String> catItems = new ArrayList<String>();
		try {
			String file_data = readDecryptedAsset(con, suffix, "categories");
			JSONObject json = new JSONObject(file_data);
			JSONArray PhotosArr = new JSONArray(json.get("categories").toString());
			JSONObject[] PhotosJson = new JSONObject[PhotosArr.length()];
			String id = "";
			for (int i = 0; i < PhotosArr.length(); i++) {
				PhotosJson[i] = new JSONObject(PhotosArr.getString(i));
				id = PhotosJson[i].getString("id").toString().trim();//id
				catItems.add(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catItems;
	}

	/**
	 * Public entry point that exposes the private decrypting reader with the same argument order:
	 * key, then asset name.
	 */
	public static String readAsset(Context context, String suffix, String cat) {
		return readDecryptedAsset(context, suffix, cat);
	}

	private static String readDecryptedAsset(Context context, String suffix, String fileName) {
		String text = "";
		try {
			// The ".txt" extension is appended here, so callers pass bare asset names such as
			// "categories".
			InputStream is = context.getAssets().open(fileName + ".txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = decryptAes(suffix, buffer);
		} catch (IOException ex) {
			Log.e("File", "File read failed: " + ex.toString());
		} catch (Exception e) {
			Log.e("File", e.toString());
		}
		return text;
	}
}
