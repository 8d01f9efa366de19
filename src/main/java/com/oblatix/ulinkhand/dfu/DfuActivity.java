/*
 * Runs a Bluetooth LE firmware upload for one of two device kinds, chosen by the "upgrade_device"
 * extra (1 or 2). On creation it remembers the connected device, asks that device's manager to
 * switch it into DFU mode and starts a ten-second LE scan. A DFU-mode device reported by the scan
 * or by a manager callback is matched by address prefix against the remembered device and handed
 * to DfuService through DfuServiceInitiator. Progress comes back through the registered
 * DfuProgressListener, which updates the views, broadcasts the DFU state and scans again after a
 * failure. A result that arrives while the screen is paused is kept in dfuCompletedStatus and
 * shown in onResume.
 */
package com.oblatix.ulinkhand.dfu;

import android.app.ActivityManager;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatix.ulinkhand.LogTool;
import com.oblatix.ulinkhand.R;
import com.oblatix.ulinkhand.WhiteTitleBaseActivity;
import com.oblatix.ulinkhand.dfu.fragment.UploadCancelFragment;
import com.oblatix.ulinkhand.service.HudDeviceManager;
import com.oblatix.ulinkhand.service.HudProfile;
import com.oblatix.ulinkhand.service.ObdDeviceManager;
import com.oblatix.ulinkhand.service.ObdProfile;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Registered in onCreate as the DFU listener of both device managers. Their callbacks and the LE
 * scan all end in discoverDfuDevice or onDiscoverObdDfuDevice, which decide whether to upload.
 */
public class DfuActivity extends WhiteTitleBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		PermissionRationaleFragment.PermissionDialogListener, HudDeviceManager.OnDfuListener, ObdDeviceManager.OnObdDfuListener {
	private static final String TAG = "DfuActivity";

	/**
	 * Read from the launching intent with a default of 0. Zero matches neither DEVICE_HUD nor
	 * DEVICE_OBD, so neither device branch of onCreate runs for it.
	 */
	private int upgrade_device;

	/**
	 * Compared with upgrade_device. These fields are public and static but not final.
	 */
	public static int DEVICE_HUD = 1;

	public static int DEVICE_OBD = 2;

	/**
	 * 运行状态
	 */
	public static boolean dfuActivityRunState = false;

	/**
	 * Bundle key from which onCreate reads a saved device back into mSelectedDevice.
	 */
	private static final String DATA_DEVICE = "device";

	private static final String DATA_FILE_STREAM = "file_stream";

	private static final String DATA_FILE_TYPE = "file_type";

	private static final String DATA_FILE_PATH = "file_path";

	private static final String DATA_FILE_TYPE_TMP = "file_type_tmp";

	private static final String DATA_INIT_FILE_STREAM = "init_file_stream";

	private static final String DATA_INIT_FILE_PATH = "init_file_path";

	private static final String DATA_STATUS = "status";
	/**
	 * onUploadClicked writes the device name, file name and file type to default preferences under
	 * these keys before each upload.
	 */
	private final static String PREFS_FILE_NAME = "com.oblatix.hud_csc.dfu.PREFS_FILE_NAME";
	private final static String PREFS_FILE_TYPE = "com.oblatix.hud_csc.dfu.PREFS_FILE_TYPE";
	private final static String PREFS_FILE_SIZE = "com.oblatix.hud_csc.dfu.PREFS_FILE_SIZE";
	private final static String PREFS_DEVICE_NAME = "com.oblatix.hud_csc.dfu.PREFS_DEVICE_NAME";

	private static final int SELECT_FILE_REQ = 1;
	private static final int SELECT_INIT_FILE_REQ = 2;
	/**
	 * Request code passed with the permission request in onRequestPermission.
	 */
	private static final int PERMISSION_REQ = 25;
	private static final String EXTRA_URI = "uri";
	/**
	 * Request code used by showBLEDialog when it asks the system to turn Bluetooth on.
	 */
	private static final int ENABLE_BT_REQ = 0;

	/**
	 * Target of the next upload. Every broadcast, scan result and manager callback overwrites it
	 * before any matching is done, and clearUI(true) sets it to null after a successful transfer.
	 */
	private BluetoothDevice mSelectedDevice;
	private TextView mTextPercentage;
	private TextView showResultText;
	private TextView mTextUploading;
	private ProgressBar mProgressBar;
	private ImageView backImage;

	/**
	 * Set lazily on the first scanDevice call. onCreate always makes that call, so stopScan in
	 * onDestroy finds it set.
	 */
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * 设备管理
	 */
	private HudDeviceManager hudDeviceManager;

	/**
	 * Like hudDeviceManager, obtained through getInstance in onCreate. upgradeDevice, isUpgrading,
	 * uiWhetherUpdateStatus and dfuCompletedStatus below hold the per-screen upload state.
	 */
	private ObdDeviceManager obdDeviceManager;

	/**
	 * 待升级设备
	 */
	private BluetoothDevice upgradeDevice;

	/**
	 * 是否正在升级
	 */
	private boolean isUpgrading = false;

	/**
	 * Static, so it can be read without this instance. onDfuProcessStarting sets it true, and
	 * completion, abort and error set it false. The instance flag isUpgrading is set once the
	 * service has been started and blocks further matches until one of those three callbacks
	 * clears it.
	 */
	public static boolean isDfuStarting = false;

	/**
	 * 控制是否更新状态
	 */
	private boolean uiWhetherUpdateStatus;

	/**
	 * DFU是否已经完成
	 */
	private int dfuCompletedStatus;

	//接受蓝牙广播
	private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		// Handles two actions. A found upgrade device is matched by address prefix, and a
		// connection change closes the screen when the reported device differs from the remembered
		// one and no DFU service runs. Any exception thrown while handling is logged and
		// swallowed.
		public void onReceive(Context context, Intent intent) {
			try {

				String action = intent.getAction();
				switch (action) {
					case "com.oblatix.find.upgrade.device"://发现升级设备广播

						mSelectedDevice = intent.getParcelableExtra("upgrade_device");
						LogTool.e(TAG, "收到升级通知");
						final String address = mSelectedDevice.getAddress();
						if (isUpgrading) {//如果正在升级中，就直接return出去
							return;
						}

						// Same 14-character prefix match as in discoverDfuDevice.
						if (address.contains(upgradeDevice.getAddress().substring(0, 14))) {
							onUploadClicked();
						}

						break;

					case "com.oblatix.connect.state.change"://连接状态改变广播
						mSelectedDevice = intent.getParcelableExtra("device");
						// A null device counts as a mismatch. While the service runs the screen
						// stays open, so a reconnect or disconnect during the transfer does not
						// close it.
						if ((mSelectedDevice == null || !mSelectedDevice.getAddress().equals(upgradeDevice.getAddress())) &&
								!isDfuServiceRunning()) {
							Toast.makeText(context, "没有可升级的设备，请连接设备后在升级", Toast.LENGTH_LONG).show();
							finish();
						}

						break;
				}

				// Reached after either case. It is skipped when the first case returns early
				// because an upload is in progress.
				LogTool.e(TAG, "收到连接状态改变广播 mSelectedDevice = " + (mSelectedDevice == null ? null : mSelectedDevice.getName()));
			} catch (Exception e) {
				LogTool.e(TAG, "接收广播异常了 onReceive: " + e);
			}
		}
	};

	/**
	 * 监听蓝牙状态回调
	 */
	private BluetoothAdapter.LeScanCallback leCallback = new BluetoothAdapter.LeScanCallback() {
		// Each result is posted to the main looper, so discoverDfuDevice and the view updates it
		// can trigger run on the main thread.
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			Handler mainHandler = new Handler(getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					discoverDfuDevice(device);
				}
			});

		}
	};

	/**
	 * Decides whether a device found by the scan or reported by the HUD manager should receive the
	 * upload, and starts it if so.
	 */
	private void discoverDfuDevice(BluetoothDevice device) {
		// Assigned before any filter runs, so even a rejected device replaces the current
		// selection.
		mSelectedDevice = device;
		LogTool.e(TAG, "收到升级通知");
		String address = mSelectedDevice.getAddress();
		// A device with the HUD upgrade name is ignored during an OBD upgrade, and one with the
		// OBD upgrade name during a HUD upgrade. A device with neither name, or with no name,
		// passes both checks.
		if (HudProfile.hudUpgradeName.equals(device.getName()) && upgrade_device != DEVICE_HUD) {
			return;
		}
		if (ObdProfile.obdUpgradeName.equals(device.getName()) && upgrade_device != DEVICE_OBD) {
			return;
		}
		// Without a remembered device (the screen opened while a DFU service ran), nothing is
		// matched.
		if (isUpgrading || upgradeDevice == null) {//如果正在升级中，就直接return出去
			return;
		}

		// Only the first 14 characters of the remembered address are compared. In a 17-character
		// address such as "XX:XX:XX:XX:XX:XX" that is the first five octets, so a device whose
		// address differs only in the last octet still matches.
		if (address.contains(upgradeDevice.getAddress().substring(0, 14))) {
			onUploadClicked();
		}
	}

	/**
	 * DFU完成成功
	 */
	private int DFU_SUCCESS_COMPLETED = 1;

	/**
	 * DFU失败
	 */
	private int DFU_FAILED_COMPLETED = 2;

	/**
	 * 显示状态失败
	 */
	private void showFailedText() {
		showResultText.setVisibility(View.VISIBLE);
		showResultText.setText("固件升级失败！");
		// Reset after showing, so a stored result is shown by onResume only once.
		// showSucceededText does the same.
		dfuCompletedStatus = 0;
	}

	/**
	 * 显示状态成功
	 */
	private void showSucceededText() {
		showResultText.setVisibility(View.VISIBLE);
		showResultText.setText("固件升级成功！");
		dfuCompletedStatus = 0;
	}

	/**
	 * 取消DFU服务
	 */
	private void cancelDfuService() {
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// This only cancels the DFU service's own notification.
		nm.cancel(DfuService.NOTIFICATION_ID);
	}

	private IntentFilter makeIntentFilter() {
		return new IntentFilter();
	}

	/**
	 * Binds the views that showProgressBar, clearUI and the progress listener write to. It must
	 * run before any of them.
	 */
	private void setGUI() {
		Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		mTextPercentage = findViewById(R.id.textviewProgress);
		mTextUploading = findViewById(R.id.textviewUploading);
		mProgressBar = findViewById(R.id.progressbar_file);

		showResultText = findViewById(R.id.show_result_text);

		// When the screen reopens while a DFU service still runs, the progress views are shown at
		// once, and listener callbacks fill them in.
		if (isDfuServiceRunning()) {
			showProgressBar();
		}

	}

	@Override
	public void back(View view) {
		exitShowAlertDialog();
	}

	@Override
	public void onBackPressed() {
		exitShowAlertDialog();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feature_dfu);
		setTitleName("固件升级");
		// The views are set up first: an upload can start from the branches below.
		setGUI();

		// Stays true until onDestroy.
		dfuActivityRunState = true;

		// Registering on both singleton managers routes their DFU-device callbacks to this
		// instance.
		hudDeviceManager = HudDeviceManager.getInstance(this);
		hudDeviceManager.setOnDfuListener(this);

		obdDeviceManager = ObdDeviceManager.getInstance(this);
		obdDeviceManager.setOnObdDfuListener(this);


		registerReceiver(bleReceiver, makeIntentFilter());
		// isBLESupported may call finish, but onCreate keeps running. finish only takes effect
		// after the current callback returns.
		isBLESupported();

		Intent intent = getIntent();
		upgrade_device = intent.getIntExtra("upgrade_device", 0);

		// Scanning starts before the device is told to enter DFU mode, so a device that reappears
		// in DFU mode within ten seconds is seen by leCallback.
		scanDevice();//扫描设备升级

		if (upgrade_device == DEVICE_HUD) {
			final BluetoothDevice connectDevice = intent.getParcelableExtra("connect_device");

			// A null device, or a named device whose name lacks the HUD name, ends the screen. A
			// device with a null name is let through.
			if (connectDevice == null || (connectDevice.getName() != null && !connectDevice.getName().contains(HudProfile.hudDeviceName))) {
				Toast.makeText(this, "没有可升级的设备，请连接设备后在升级", Toast.LENGTH_LONG).show();
				finish();
			}

			// If a service is already running, only its notification is removed and no new upload
			// is started from here.
			if (isDfuServiceRunning()) {
				cancelDfuService();
			} else if (connectDevice != null) {
				// A HUD already advertising "HUD_DFU" is uploaded to at once. Otherwise the HUD is
				// asked to enter DFU mode. Either way it is remembered in upgradeDevice, so the
				// DFU-mode device found later by the scan or the manager callback (also after a
				// failed upload) can be matched against it.
				upgradeDevice = connectDevice;
				if (connectDevice.getName() != null && connectDevice.getName().equals(HudProfile.hudUpgradeName)) {
					try {
						mSelectedDevice = connectDevice;
						onUploadClicked();
					} catch (Exception e) {
						LogTool.e("固件升级", "升级设备出了点小问题，请稍后再试 " + e);
					}
				} else {//如果不是DFU模式
					hudDeviceManager.upgradeFirmware(this);

					LogTool.e("固件升级", "onCreate: " + connectDevice.getAddress());
				}
			}
		} else if (upgrade_device == DEVICE_OBD) {

			if (isDfuServiceRunning()) {
				cancelDfuService();
			}

			// The OBD device is remembered from the manager's current GATT connection after the
			// upgrade request is sent.
			if (obdDeviceManager.isConnect()) {
				obdDeviceManager.upgradeFirmware(this);
				upgradeDevice = obdDeviceManager.getBluetoothGatt().getDevice();
			} else {
				Toast.makeText(this, "没有可升级设备", Toast.LENGTH_SHORT).show();
				finish();
			}
		}


		// Asks the user to turn Bluetooth on. The scan started above only began if the adapter was
		// already enabled.
		if (!isBLEEnabled()) {
			showBLEDialog();
		}

		// Present only when the activity is recreated.
		if (savedInstanceState != null) {
			//拿到蓝牙设备
			mSelectedDevice = savedInstanceState.getParcelable(DATA_DEVICE);
		}


		// Register DFU service listeners
		DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While true, listener callbacks write status text to the views. While false, a final
		// result is stored in dfuCompletedStatus instead.
		uiWhetherUpdateStatus = true;
		sendBroadcast(new Intent("com.oblatix.scan.device"));//通知扫描设备
		// Shows a result that arrived while the screen was paused.
		if (dfuCompletedStatus == DFU_FAILED_COMPLETED) {
			showFailedText();
		} else if (dfuCompletedStatus == DFU_SUCCESS_COMPLETED) {
			showSucceededText();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		uiWhetherUpdateStatus = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dfuActivityRunState = false;
		// Stops any LE scan still running before its ten-second timeout. Unregistering the
		// receiver and progress listener keeps them from reaching this destroyed instance.
		stopScan();
		unregisterReceiver(bleReceiver);
		DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
	}

	@Override
	public void onRequestPermission(final String permission) {
		LogTool.e("固件升级", "onRequestPermission: ");
		ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQ);
	}

	/**
	 * 判断是否支持蓝牙设备
	 */
	private void isBLESupported() {
		// Returns nothing. Without the BLE system feature it shows a message and finishes the
		// activity.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			showToast(R.string.no_ble);
			finish();
		}
	}

	/**
	 * 判断蓝牙是否打开
	 *
	 * @return true为打开，false为没有打开
	 */
	private boolean isBLEEnabled() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter adapter = bluetoothManager.getAdapter();
		// False when the system has no Bluetooth adapter.
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 显示蓝牙对话框
	 */
	private void showBLEDialog() {
		final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableIntent, ENABLE_BT_REQ);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		// args must hold a Uri under EXTRA_URI. The loader queries it with no projection,
		// selection or sort order.
		final Uri uri = args.getParcelable(EXTRA_URI);
		return new CursorLoader(this, uri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		if (data != null) {
			// Only moves the cursor to its first row. Nothing is read from it here.
			data.moveToNext();
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
	}

	/**
	 * Starts DfuService for mSelectedDevice. If a service is already running, it pauses it and
	 * shows the cancel dialog instead. A HUD upload uses the "otaFile" extra if present, otherwise
	 * a bundled raw resource, and an OBD upload uses another bundled resource. Any exception is
	 * logged and the service is not started.
	 */
	public void onUploadClicked() {
		try {
			if (isDfuServiceRunning()) {
				showUploadCancelDialog();
				return;
			}

			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			final SharedPreferences.Editor edit = preferences.edit();
			edit.putString(PREFS_DEVICE_NAME, mSelectedDevice.getName());
			if (upgrade_device == DEVICE_HUD) {
				// A HUD firmware version of 3.5 records the first name and 4.0 or above records
				// the second. Below 3.0 no file name is written for a HUD.
				if (hudDeviceManager.getFirmwareVersionF() >= 3.0f && hudDeviceManager.getFirmwareVersionF() < 4.0f) {
					edit.putString(PREFS_FILE_NAME, "s130_v1_app_ble_hud_v314_1");
				} else if (hudDeviceManager.getFirmwareVersionF() >= 4.0f) {
					edit.putString(PREFS_FILE_NAME, "s130_v1_app_ble_hud_v413_1");
				}
			} else {
				edit.putString(PREFS_FILE_NAME, "s130_obd_v205.zip");
			}

			edit.putString(PREFS_FILE_TYPE, "Distribution packet (ZIP)");
			edit.apply();

			showProgressBar();

			// Upload options come from default preferences with these defaults. Packet receipt
			// notifications default to on only below Android 6.0 (API level M).
			final boolean keepBond = preferences.getBoolean("settings_keep_bond", false);
			final boolean forceDfu = preferences.getBoolean("settings_assume_dfu_mode", false);
			final boolean enablePRNs = preferences.getBoolean("settings_packet_receipt_notification_enabled", Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
			preferences.getString("settings_number_of_packets", String.valueOf(12));

			// Each upload uses a packet receipt notification value of 12.
			int numberOfPackets = 12;
			try {
				numberOfPackets = Integer.parseInt(String.valueOf(12));
			} catch (final NumberFormatException e) {
			}

			final DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
					.setDeviceName(mSelectedDevice.getName())
					.setKeepBond(keepBond)
					.setForceDfu(forceDfu)
					.setPacketsReceiptNotificationsEnabled(enablePRNs)
					.setPacketsReceiptNotificationsValue(numberOfPackets);
			if (upgrade_device == DEVICE_HUD) {
				if (getIntent().hasExtra("otaFile")) {
					File file = (File) getIntent().getSerializableExtra("otaFile");
					// A missing OTA file ends the screen without starting the service.
					if (!file.exists()) {
						Toast.makeText(this, "升级失败(文件未找到)", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					starter.setZip(file.getPath());
				} else {
					starter.setZip(R.raw.dfu_update_623_615);
				}
			} else if (upgrade_device == DEVICE_OBD) {
				starter.setZip(R.raw.s130_obd_v205);
			}

			// isUpgrading is set only after start returns. If anything above throws, the flag
			// stays false and a later discovered device can trigger another attempt.
			starter.start(this, DfuService.class);
			isUpgrading = true;
			LogTool.e("固件升级", "开始升级 ");
		} catch (Exception e) {
			LogTool.e("固件升级", "开始升级异常 onUploadClicked: " + e);
		}
	}

	private void showUploadCancelDialog() {
		// DFU is in progress or is pending (the service has started, but has not notified about the starting progress yet)
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

		// Pause the upload while the cancel dialog is shown
		final Intent pauseAction = new Intent(DfuService.BROADCAST_ACTION);
		// The pause is sent through LocalBroadcastManager, the same in-process channel the exit
		// dialog uses to abort.
		pauseAction.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_PAUSE);
		manager.sendBroadcast(pauseAction);

		final UploadCancelFragment fragment = UploadCancelFragment.getInstance();
		fragment.show(getSupportFragmentManager(), TAG);
	}

	/**
	 * Exceptions are swallowed, so a call before setGUI has bound the views does nothing.
	 */
	private void showProgressBar() {
		try {
			mProgressBar.setVisibility(View.VISIBLE);
			mTextPercentage.setVisibility(View.VISIBLE);
			mTextPercentage.setText(null);
			mTextUploading.setText(R.string.dfu_status_uploading);
			mTextUploading.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	private void onTransferCompleted() {
		// clearUI(true) also sets mSelectedDevice to null after a successful transfer.
		clearUI(true);
		showToast(R.string.dfu_success);
	}

	public void onUploadCanceled() {
		// Keeps mSelectedDevice, unlike the success path.
		clearUI(false);
		showToast(R.string.dfu_aborted);
	}

	private void showErrorMessage(final String message) {
		// Clears the views at once. The error toast is short, while the resource-based toasts are
		// long.
		clearUI(false);
		showToast("Upload failed: " + message);
	}

	private void clearUI(final boolean clearDevice) {
		mProgressBar.setVisibility(View.INVISIBLE);
		mTextPercentage.setVisibility(View.INVISIBLE);
		mTextUploading.setVisibility(View.INVISIBLE);
		if (clearDevice) {
			mSelectedDevice = null;
		}
	}

	private void showToast(final int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show();
	}

	private void showToast(final String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private boolean isDfuServiceRunning() {
		final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks for DfuService by class name among the running services. The result decides
		// between starting and pausing an upload, whether setGUI shows progress, and whether
		// leaving the screen needs confirmation.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DfuService.class.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	/**
	 * Each callback updates the progress bar mode even while paused. Status text changes only
	 * while uiWhetherUpdateStatus is true.
	 */
	private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
		@Override
		public void onDeviceConnecting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_connecting);
			}
		}

		@Override
		public void onDfuProcessStarting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);

			// Every end callback sets this flag back to false and sends the same "dfu_state"
			// broadcast with false.
			isDfuStarting = true;
			Intent intent = new Intent("com.oblatix.dfu.fun.state");
			intent.putExtra("dfu_state", true);
			sendBroadcast(intent);
			if (uiWhetherUpdateStatus) {
				showResultText.setVisibility(View.GONE);
				mTextPercentage.setText(R.string.dfu_status_starting);
			}
		}

		@Override
		public void onEnablingDfuMode(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_switching_to_dfu);
			}
		}

		@Override
		public void onFirmwareValidating(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_validating);
			}

		}

		@Override
		public void onDeviceDisconnecting(final String deviceAddress) {
			mProgressBar.setIndeterminate(true);
			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_disconnecting);
			}

		}

		@Override
		public void onDfuCompleted(final String deviceAddress) {
			// The HUD manager's upgrade flag is cleared for either device kind.
			hudDeviceManager.setUpgradeFirmwareStatus(false);
			isDfuStarting = false;
			Intent intent = new Intent("com.oblatix.dfu.fun.state");
			intent.putExtra("dfu_state", false);
			sendBroadcast(intent);
			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_completed);
				showSucceededText();
				// The OTA file is deleted only when the screen is in the foreground at completion.
				// Otherwise the success is stored for onResume and the file stays.
				if (getIntent().hasExtra("otaFile")) {
					File file = (File) getIntent().getSerializableExtra("otaFile");
					if (file.exists()) {
						file.delete();
					}
				}
			} else {
				dfuCompletedStatus = DFU_SUCCESS_COMPLETED;
			}

			// wait a bit before canceling the notification
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onTransferCompleted();

					cancelDfuService();

				}
			}, 200);

			isUpgrading = false;
		}

		@Override
		public void onDfuAborted(final String deviceAddress) {
			isUpgrading = false;
			isDfuStarting = false;
			hudDeviceManager.setUpgradeFirmwareStatus(false);
			Intent intent = new Intent("com.oblatix.dfu.fun.state");
			intent.putExtra("dfu_state", false);
			sendBroadcast(intent);
			// wait a bit before canceling the notification
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onUploadCanceled();

					cancelDfuService();
				}
			}, 200);

			if (uiWhetherUpdateStatus) {
				mTextPercentage.setText(R.string.dfu_status_aborted);
				showFailedText();
			} else {
				dfuCompletedStatus = DFU_FAILED_COMPLETED;
			}
			// Scanning again lets a device that reappears be matched for another attempt.
			// isUpgrading was cleared above, so discoverDfuDevice accepts it.
			scanDevice();

		}

		@Override
		public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
			// The bar is switched from indeterminate to determinate here. For a package with
			// partsTotal of 2, the label reads part currentPart of 2, and with a single part it
			// falls back to the plain uploading text.
			mProgressBar.setIndeterminate(false);
			if (uiWhetherUpdateStatus) {
				mProgressBar.setProgress(percent);
				if (showResultText.getVisibility() == View.VISIBLE) {
					showResultText.setVisibility(View.GONE);
				}
				mTextPercentage.setText(getString(R.string.dfu_uploading_percentage, percent));
				if (partsTotal > 1)
					mTextUploading.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
				else
					mTextUploading.setText(R.string.dfu_status_uploading);
			}

		}

		@Override
		public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
			// Unlike an abort, the views are cleared at once, and the notification is removed only
			// after 1000 ms.
			showErrorMessage(message);
			isUpgrading = false;
			isDfuStarting = false;
			hudDeviceManager.setUpgradeFirmwareStatus(false);
			Intent intent = new Intent("com.oblatix.dfu.fun.state");
			intent.putExtra("dfu_state", false);
			sendBroadcast(intent);
			// wait a bit before canceling the notification
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					cancelDfuService();
				}
			}, 1000);

			if (uiWhetherUpdateStatus) {
				showFailedText();
			} else {
				dfuCompletedStatus = DFU_FAILED_COMPLETED;
			}
			scanDevice();

		}
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back goes through the exit check and is consumed, so onBackPressed does not ask again.
		// Other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitShowAlertDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for confirmation before exiting while DFU is running
	 */
	private void exitShowAlertDialog() {
		// With no service running the screen closes at once. With one running, the negative button
		// only dismisses the dialog and the upload continues.
		if (isDfuServiceRunning()) {
			new AlertDialog.Builder(this).setTitle(getString(R.string.hint)).setMessage(getString(R.string.firmware_upgrade_cancel)).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.cancel();
				}
			}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.cancel();
					// The transfer is aborted, as UploadCancelFragment does, before the screen closes.
					final Intent abortAction = new Intent(DfuService.BROADCAST_ACTION);
					abortAction.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_ABORT);
					LocalBroadcastManager.getInstance(DfuActivity.this).sendBroadcast(abortAction);
					cancelDfuService();
					finish();
				}
			}).show();
		} else {
			finish();
		}
	}

	@Override
	public void onDiscoverDfuDevice(BluetoothDevice device) {
		discoverDfuDevice(device);
	}

	@Override
	public void onDfuFail(int state) {

	}

	@Override
	public void onDiscoverObdDfuDevice(BluetoothDevice device) {
		// Unlike discoverDfuDevice, no name filter is applied here. Without a remembered device
		// nothing is matched.
		mSelectedDevice = device;
		LogTool.e("DfuActivity", "发现OBD升级设备");
		String address = mSelectedDevice.getAddress();
		if (isUpgrading || upgradeDevice == null) {//如果正在升级中，就直接return出去
			return;
		}

		// Same 14-character address prefix match as in discoverDfuDevice.
		if (address.contains(upgradeDevice.getAddress().substring(0, 14))) {
			onUploadClicked();
		}
	}

	@Override
	public void onObdDfuFail(int state) {

	}

	/**
	 * 扫描设备
	 */
	private void scanDevice() {
		// Starts an LE scan only when the adapter is enabled. It always schedules stopScan after
		// 10000 ms, and each call posts its own timer.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.startLeScan(leCallback);
		}
		Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
			}
		}, 10000);
	}

	/**
	 * 停止扫描设备
	 */
	private void stopScan() {
		// Uses the adapter that scanDevice sets, so it depends on scanDevice having run at least
		// once.
		bluetoothAdapter.stopLeScan(leCallback);
	}
}
