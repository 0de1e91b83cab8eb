/*
 * Shows the bundled asset "pic_services.jpg" at full screen width with its height scaled to keep
 * the aspect ratio, and recycles the decoded bitmap when the activity is destroyed.
 */
package com.bravelix.taoapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravelix.base.utils.SystemUtils;
import com.bravelix.taoapp.R;

import java.io.IOException;
import java.io.InputStream;

public class ServicesInfoActivity extends BaseActivity {

	public static void launch(Activity context) {
		context.startActivity(new Intent(context, ServicesInfoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_info);

		ImageView imageView = (ImageView) findViewById(R.id.ivInfo);
		try {
			InputStream open = this.getResources().getAssets()
					.open("pic_services.jpg");
			// Kept in a field so onDestroy can recycle it.
			bitmap = BitmapFactory.decodeStream(open);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			// scale the image to the screen width, keeping its aspect ratio
			float radio = h * 1f / w;
			float screenW = SystemUtils.screenWith(this);
			float newH = radio * (screenW);
			Matrix matrix = new Matrix();
			// Both factors equal screenW / w, because newH / h = radio * screenW / h. For example,
			// a 750x1500 image on a 1080 px screen gives radio 2.0, newH 2160 and a scale of 1.44
			// on each axis.
			matrix.setScale(screenW / w, newH / h);
			imageView.setImageBitmap(bitmap);
			imageView.setImageMatrix(matrix);
			// The view is sized to the scaled bitmap so the matrix output fills it exactly.
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = (int) screenW;
			lp.height = (int) newH;
			imageView.setLayoutParams(lp);
		} catch (IOException e) {
			// If the asset cannot be opened the image stays empty and the header title is still
			// set.
			e.printStackTrace();
		}

		setHeaderTitle("消费保障");

	}

	Bitmap bitmap = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when decoding never ran, so there is nothing to recycle.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
