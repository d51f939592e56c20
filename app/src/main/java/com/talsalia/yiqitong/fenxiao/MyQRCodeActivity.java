/*
 * Shows the link from the "url" extra as text and, when the extra is present, as a 480-pixel
 * square QR code. The code is drawn by createQRCode, which is static so other screens can call it.
 * It encodes the text with ZXing and copies the resulting module matrix into an ARGB bitmap one
 * pixel at a time.
 */
package com.talsalia.yiqitong.fenxiao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talsalia.yiqitong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的推广：把推广链接(extra "url")画成二维码
 */
public class MyQRCodeActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode);
		((TextView) findViewById(R.id.tv_title)).setText("我的推广");
		ImageView back = (ImageView) findViewById(R.id.iv_title_left);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(this);
		String url = getIntent().getStringExtra("url");
		((TextView) findViewById(R.id.tv_qr_url)).setText(url);
		// With no url the text view is set to null and no image is drawn.
		if (url != null) {
			((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(createQRCode(url, 480));
		}
	}

	/** 生成 size x size 的二维码图片 */
	public static Bitmap createQRCode(String text, int size) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII links encode, and a margin of 1 keeps the white border narrow.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			// Pixels are stored row by row at index y * size + x. For size 480, point (2, 1) lands
			// at 482.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_left) {
			finish();
		}
	}
}
