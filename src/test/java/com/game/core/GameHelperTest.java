/*
 * Robolectric tests that call GameHelper's dispatchers as native code would, on a GameSdkActivity
 * built fresh for each test. sdkCallFunc returns ints, with 1 and 0 for true and false, and
 * callFunc returns strings. Device values are planted through Robolectric shadows or a broadcast
 * before each query. Lua callbacks are read back with ShadowGameHelper.lastCall as "name(code,
 * extra)". The webcam tests build WebcamActivity from the intent the dispatcher started, then
 * answer its camera or gallery request with receiveResult.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.game.sdk.GameSdkActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;

import org.cocos2dx.lib.ShadowGameHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device, storage, audio and webcam jobs, called through GameHelper as the native side calls
 * them, on the app's launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

	/**
	 * Each test gets a fresh directory, which is deleted afterwards, for the recorder and image
	 * files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GameSdkActivity activity;

	@Before
	public void setUp() {
		// setup drives the activity through onCreate, onStart and onResume, so it is live before
		// GameHelper reaches it.
		activity = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
	}

	private static int sdkCallFunc(String funcName, String arg1, int arg2, String arg4) {
		// The fourth argument is fixed at 0, since no test here varies it.
		return GameHelper.sdkCallFunc(funcName, arg1, arg2, 0, arg4);
	}

	private static String callFunc(String funcName) {
		// Only the name matters for these queries, so every other argument is left empty or zero.
		return GameHelper.callFunc(funcName, "", 0, 0, "");
	}

	private ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void callFuncAnswersTheDeviceQuestions() throws Exception {
		telephony().setDeviceId("imei-1");
		// With a device ID set, idfa answers it. Once the device ID is null, the answer falls back
		// to Settings.Secure.ANDROID_ID.
		assertEquals("imei-1", callFunc("idfa"));
		telephony().setDeviceId(null);
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertEquals("a1b2", callFunc("idfa"));

		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, 1, 2, 3}));
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("10.1.2.3", callFunc("ip"));

		assertEquals(android.os.Build.BRAND + "_" + android.os.Build.DEVICE + "(" + android.os.Build.MODEL + ")", callFunc("getDeviceName"));
		assertEquals("Game", callFunc("app_name"));
		assertEquals("com.game.sdk", callFunc("package_name"));
		assertEquals("1.0.0", callFunc("package_version"));
		assertEquals("android_" + android.os.Build.VERSION.RELEASE, callFunc("system_version"));
		// The name, package and version come from the test build's manifest and resources, and no
		// channel is set there, so it answers "".
		assertEquals("", callFunc("channel"));
	}

	@Test
	public void carrierNameFollowsTheImsiPrefix() {
		// The first five IMSI digits pick the carrier: 46000 and 46002 give 中国移动, 46001 gives
		// 中国联通, 46003 gives 中国电信, any other prefix gives 其它, and an empty or null IMSI gives 无卡.
		String[][] cases = {{"460001234", "中国移动"}, {"460021234", "中国移动"}, {"460011234", "中国联通"}, {"460031234", "中国电信"}, {"310261234", "其它"}, {"", "无卡"}, {null, "无卡"}};
		for (String[] c : cases) {
			telephony().setSubscriberId(c[0]);
			// The IMSI is passed as the assertion message, so a failure shows which case broke,
			// with null shown as "null".
			assertEquals(c[0], c[1], callFunc("carrier_name"));
		}
	}

	@Test
	public void wifiStateAndBatteryLevelFollowTheDevice() {
		((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		assertEquals(WifiManager.WIFI_STATE_ENABLED, sdkCallFunc("wifiState", "", 0, ""));

		// The battery broadcast carries level and scale, and 57 of 100 should give 57.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
		// The main looper is idled so the registered battery receiver has run before the query.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(57, sdkCallFunc("batteryLevel", "", 0, ""));
	}

	@Test
	public void signalStrengthFollowsTheTelephonyService() {
		// -73 dBm is 20 in GSM's ASU
		telephony().setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		// Idling lets the telephony listener take in the new strength before the query.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(20, sdkCallFunc("signalStrength", "", 0, ""));
	}

	@Test
	public void openUrlStartsAViewIntent() {
		// The URL travels as arg1.
		sdkCallFunc("openUrl", "https://example.com/news", 0, "");

		// getNextStartedActivity returns the intent openUrl started and removes it from the queue.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/news"), started.getData());
	}

	@Test
	public void storageIsGivenInMegabytes() {
		// 4096-byte blocks: 1,000,000 in all, 256,000 available to the app
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 300000, 256000);

		// 256,000 available blocks of 4096 bytes are 1,048,576,000 bytes, which is exactly 1000
		// MB. The 300,000 free blocks are read by neither query.
		assertEquals(1000, sdkCallFunc("freeSpace", "", 0, ""));
		// 1,000,000 blocks × 4096 bytes = 4,096,000,000 bytes, which is 3906.25 MB, and the
		// integer division truncates that to 3906.
		assertEquals(3906, sdkCallFunc("totalSpace", "", 0, ""));
	}

	@Test
	public void recorderRecordsOnlyOncePrepared() throws Exception {
		// An empty path fails init, so no recorder exists and start answers 0.
		assertEquals(0, sdkCallFunc("audioInit", "", 16000, ""));
		assertEquals(0, sdkCallFunc("audioStart", "", 0, ""));

		// tmp.newFile creates a real writable path, so prepare succeeds and init answers 1.
		assertEquals(1, sdkCallFunc("audioInit", tmp.newFile("voice.m4a").getPath(), 16000, ""));
		assertEquals(1, sdkCallFunc("audioStart", "", 0, ""));
		assertEquals(1, sdkCallFunc("audioIsRecording", "", 0, ""));
		sdkCallFunc("audioStop", "", 0, "");
		assertEquals(0, sdkCallFunc("audioIsRecording", "", 0, ""));
		// stop freed the recorder
		assertEquals(0, sdkCallFunc("audioStart", "", 0, ""));
	}

	@Test
	public void volumeIsTheMusicStreams() {
		// The level travels as arg2 and is read back from the same STREAM_MUSIC stream.
		sdkCallFunc("audioSetVolume", "", 7, "");

		assertEquals(7, sdkCallFunc("audioGetVolume", "", 0, ""));
	}

	private WebcamActivity webcam(String path, int code) {
		// The webcam code travels as arg2 and the Lua callback name as the last argument. The
		// intent that dispatch started is handed to buildActivity so WebcamActivity reads the same
		// extras. The tests below show code 1 giving a camera request with PNG output and code 4
		// giving a gallery pick with JPEG output.
		sdkCallFunc("webcam", path, code, "onImage");
		return Robolectric.buildActivity(WebcamActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private static byte[] head(File file) throws Exception {
		// Only the first two bytes are read to tell the format apart, and a shorter file leaves
		// the rest at 0.
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(file)) {
			in.read(head);
		}
		return head;
	}

	@Test
	public void takePhotoWritesTheCamerasPictureAsPng() throws Exception {
		File photo = new File(tmp.getRoot(), "photo.png");
		WebcamActivity webcam = webcam(photo.getPath(), 1);
		// This is the request that WebcamActivity's onCreate sent.
		Intent request = shadowOf(webcam).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());

		// A 4×4 bitmap in "data" with no Uri takes the camera branch of onActivityResult.
		shadowOf(webcam).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

		assertEquals("onImage(0, " + photo.getPath() + ")", ShadowGameHelper.lastCall());
		// 0x89 is the first byte of the PNG signature.
		assertEquals((byte) 0x89, head(photo)[0]);
		// finishWith closes the activity once Lua has been answered.
		assertTrue(webcam.isFinishing());
	}

	@Test
	public void galleryPickIsWrittenAsJpeg() throws Exception {
		File picked = tmp.newFile("picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A real PNG is written so the gallery branch can decode it through a file Uri.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		File copy = new File(tmp.getRoot(), "copy.jpg");
		WebcamActivity webcam = webcam(copy.getPath(), 4);
		Intent request = shadowOf(webcam).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());

		// setData makes getData non-null, which selects the gallery branch.
		shadowOf(webcam).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		assertEquals("onImage(0, " + copy.getPath() + ")", ShadowGameHelper.lastCall());
		// 0xFF 0xD8 is the JPEG start marker. The source was PNG, so this shows the requested
		// format was applied on rewrite.
		assertEquals((byte) 0xFF, head(copy)[0]);
		assertEquals((byte) 0xD8, head(copy)[1]);
	}

	@Test
	public void cancelledOrUnwritableImageAnswersAnError() throws Exception {
		WebcamActivity webcam = webcam(new File(tmp.getRoot(), "none.jpg").getPath(), 3);
		// RESULT_CANCELED with null data gives -1 with an empty extra, which the shadow logs as
		// "onImage(-1, )".
		shadowOf(webcam).receiveResult(shadowOf(webcam).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("onImage(-1, )", ShadowGameHelper.lastCall());
		assertTrue(webcam.isFinishing());

		// a folder that is not there can't be written
		webcam = webcam(new File(tmp.getRoot(), "no/such/dir.png").getPath(), 1);
		// A path whose parent folder doesn't exist makes FileOutputStream throw
		// FileNotFoundException, and the catch answers -1.
		shadowOf(webcam).receiveResult(shadowOf(webcam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		assertEquals("onImage(-1, )", ShadowGameHelper.lastCall());
	}
}
