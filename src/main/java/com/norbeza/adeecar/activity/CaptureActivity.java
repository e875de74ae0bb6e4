/*
 * Scans QR codes from the live camera preview and acts on the first one decoded. onResume opens
 * the camera and starts the preview, but attaches the surface only if surfaceCreated has already
 * set hasSurface, so these two callbacks may arrive in either order. onPause releases the camera.
 * Each preview frame goes to onPreviewFrame, which tries a QR decode. On success it closes the
 * camera, and handleResult either opens the text as a page, checks a sticker code with the server,
 * or rejects it. The activity finishes after every handled result.
 */
package com.norbeza.adeecar.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norbeza.adeecar.R;
import com.norbeza.adeecar.application.ExampleApplication;
import com.norbeza.adeecar.base.BasePortaritActivity;
import com.norbeza.adeecar.constants.Constant;
import com.norbeza.adeecar.utils.ApiHelper;
import com.norbeza.adeecar.utils.URLProcessor;
import com.norbeza.adeecar.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码：挪车贴激活，或(首页)打开扫描到的网址
 */
public class CaptureActivity extends BasePortaritActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. It tells onResume whether the preview
	 * display can be attached now or must wait for surfaceCreated.
	 */
	private boolean hasSurface = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_page);
		ExampleApplication.getInstance().addActivity(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		setTitle("扫描二维码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			camera = Camera.open();
			// Turns the on-screen preview a quarter turn for the portrait layout. Frame bytes
			// passed to onPreviewFrame keep the sensor's own orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			if (hasSurface) {
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
		} catch (Exception e) {
			Utility.showToast(this, "无法打开相机");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		MobclickAgent.onPause(this);
	}

	private void closeCamera() {
		if (camera != null) {
			// Dropping the preview callback first stops frames reaching onPreviewFrame before
			// release. Nulling the field makes a second call a no-op, which matters because both
			// onPause and onPreviewFrame call this.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		// If onResume opened the camera before the surface existed, the preview display is
		// attached here instead.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(h);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The crop rectangle starts at 0,0 and spans the full preview width and height, so the
		// whole frame is searched, with no horizontal flip.
		Camera.Size size = cam.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return;
		}
		// Closing first stops later frames from decoding and calling handleResult a second time.
		closeCamera();
		handleResult(text);
	}

	private void handleResult(String text) {
		// When opened from home, any decoded text is passed as the URL to HelpPage, with no prefix
		// check.
		if (getIntent().getBooleanExtra("isFromHome", false)) {
			mIntent = new Intent(this, HelpPage.class);
			mIntent.putExtra("url", text);
			mIntent.putExtra("title", "扫描结果");
			startActivity(mIntent);
			finish();
		} else if (text.startsWith(Constant.ACTIVED_CODE_URL)) {
			// Strips the prefix by length. For example, a 20-character prefix on a 26-character
			// text leaves its last 6 characters as bm.
			final String bm = text.substring(Constant.ACTIVED_CODE_URL.length());
			new ApiHelper().getJSONData(URLProcessor.buildApiURL(8) + "&bm=" + bm,
					new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int resultCode, String result) {
					// ApiHelper gives 2 when the request threw or returned empty text, and its
					// callback runs on the main thread, so toasts and startActivity are allowed
					// here.
					if (resultCode == 2) {
						Utility.showToast(CaptureActivity.this, "获取数据失败");
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							// A non-zero rtn shows the server's msg. With rtn 0, issign "Y" gives
							// the already-activated toast, and anything else opens ActivePage
							// carrying bm.
							if (jo.getInt("rtn") != 0) {
								Utility.showToast(CaptureActivity.this, jo.getString("msg"));
							} else if ("Y".equals(jo.getString("issign"))) {
								Utility.showToast(CaptureActivity.this, "该挪车贴已激活，请直接登录");
							} else {
								mIntent = new Intent(CaptureActivity.this, ActivePage.class);
								mIntent.putExtra("bm", bm);
								startActivity(mIntent);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged. The finish below
							// still runs.
							e.printStackTrace();
						}
					}
					// Reached on every branch, so the scanner closes whether activation proceeds,
					// fails or is refused.
					finish();
				}
			});
		} else {
			Utility.showToast(this, "不是有效的挪车贴二维码");
			finish();
		}
	}
}
