/*
 * Hosts the Cocos2d-x game activity: it sets up the game SDKs when created and runs an in-app APK
 * upgrade. The upgrade starts at InstallApk, which posts a prompt. Accepting starts two jobs at
 * once: extractOldAPK copies resource entries out of the installed APK, and DownloadApkTask
 * fetches the new APK and checks who signed it. The two meet through two volatile statics, because
 * the extraction thread polls iApkDownloadingResultState, which onPostExecute sets, and then posts
 * the outcome to the static handler. That handler updates the progress dialog, reports through the
 * native extractorOldApkCallBack, and either launches the installer or ends the process.
 */
package com.misarel.xiawang.uc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.jni.UCGameSdk;

import com.misarel.android.bridging.AndroidSystemProxy;
import com.misarel.android.utils.MainActivityHolder;
import com.misarel.gsp.android.CallbackModuleInit;
import com.misarel.gsp.android.GspEnvironment;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.poseidon.CIServiceHelper;
import com.misarel.poseidon.HttpUtils;
import com.misarel.poseidon.LogUtils;
import com.misarel.poseidon.MetaInfo;
import com.misarel.poseidon.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.cocos2dx.lib.Cocos2dxActivity;

public class YanhuangActivity extends Cocos2dxActivity {

	/**
	 * Codes carried in Message.what to the static handler; 1 to 5 each have a case there, while 0
	 * and any other value fall through to default and do nothing.
	 */
	public static final int InnerMsgType_Unknown = 0;
	public static final int InnerMsgType_ApkUpgradeSucceeded = 1;
	public static final int InnerMsgType_ApkUpgradeFailed = 2;
	public static final int InnerMsgType_ApkUpgradeProgressChanged = 3;
	public static final int InnerMsgType_WaitingExtracting = 4;
	public static final int InnerMsgType_RefuseDownloadApk = 5;
	
	private static final String LOG_TAG = "YanhuangActivity";

	/**
	 * Set in onCreate and read by nearly every static member and by UserInfoSaver, so these calls
	 * need onCreate to have run first.
	 */
	protected static YanhuangActivity instance = null;	
	protected static Boolean isFirstInstall = false;
	
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted to it from any
     * thread (the dialogs) run on the UI thread.
     */
    private Handler uiThreadHandler;
    private String linkPath;
    private String linkQuery;

    public String getLinkPath() {
        return linkPath;
    }

    public String getLinkQuery() {
        return linkQuery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate, before the SDK setup below, which may call back
        // into the static helpers.
        instance = this;
        uiThreadHandler = new Handler();
    
        MainActivityHolder.setActivity(this);
        AndroidSystemProxy.getInstance().setActivity(this);

        // Reads a flag loaded by StartupConfig.init; if init has not run, the flag is false and
        // the service is skipped. Any exception from service setup is logged and start-up carries
        // on.
        if (StartupConfig.isCIServiceEnabled()) {
			CIServiceHelper helper;
			try {
				helper = CIServiceHelper.init(this, StartupConfig.getCIServiceUrl());
				helper.startService();
			} catch (Exception e) {
				LogUtils.e("Unable to initialize bundle helper", e);
			}
		}
        this.initGSPSDK();

        UCGameSdk.setCurrentActivity(this);
        UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);

		// 进入推送的逻辑
		Intent intent = getIntent();
		// The task id is read only when the launch intent carries a "msg" extra; a missing "id"
		// extra is reported to the DC agent as null.
		String taskid = null;
		String message = intent.getStringExtra("msg");
		if (null != message) {
			taskid = intent.getStringExtra("id");
			Log.i(LOG_TAG, "taskId-----" + taskid);
			GspDcAgent.dcOnclickNotification_89(getApplicationContext(),taskid);
		}

    }

    public static YanhuangActivity getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy(){
		// The float button is removed and the SDK is shut down before super.onDestroy.
		UCGameSdk.destroyFloatButton();
		/*退出游戏时调用该方法释放资源*/
		UCGameSdk.exitSDK();
		super.onDestroy();   
	}
	
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    
	/**
	 * Base download URL, set by SetApkUpdateUrl; openIntentToDownload appends "/" + version +
	 * ".apk".
	 */
	private String apkurl;
	
	/**
	 * Set in openIntentToDownload; the success case of handler hands this path to the package
	 * installer.
	 */
	private String apkLocalSavingFile;
	
	/**
	 * Returns the first entry, in list order, whose number before the first '.' is at least the
	 * screen height from MetaInfo. If none qualifies it returns the last entry, and for an empty
	 * list it returns null. Example: height 800 with ["480.x","720.x","1080.x"] skips 480 and 720
	 * and returns "1080.x". A non-numeric prefix throws NumberFormatException.
	 */
	static String getMatchedResolution(List<String> supportResolutions) {
		int rHeight = MetaInfo.getResolutionHeight();
		
		String resolution = null;
		for(int i=0; i<supportResolutions.size(); i++) {
			resolution = supportResolutions.get(i);
			int sHeight = Integer.parseInt(resolution.split("\\.")[0]);
			if (rHeight <= sHeight) {
				break;
			}
		}
		return resolution;
	}
	
	/**
	 * Points to an "Assets" folder beside the files directory, reached through "/..".
	 */
	static String getAssetsFolder() {
		return MetaInfo.getFilesDir() + "/../Assets";
	}
	
	/**
	 * Captures the quoted value of the first resolutions="..." attribute.
	 */
	private static Pattern patternResolution = Pattern.compile("resolutions=\"([^\"]+)\"");
	
	/**
	 * Splits the captured value on commas, trims each part and drops empty ones before matching.
	 * Example: resolutions=" 480.800, ,720.1280" gives ["480.800","720.1280"]. It returns null
	 * when there is no attribute, and also when every part is empty, because the empty list
	 * matches nothing.
	 */
	static String getResolutionFromMainConfig(String config) {
		Matcher m = patternResolution.matcher(config);
		if (m.find()) {
			String[] ss = m.group(1).split(",");
			List<String> lst = new ArrayList<String>(ss.length);
			for(int i=0; i<ss.length; i++) {
				String x = ss[i].trim();
				if (x.length() > 0) {
					lst.add(x);
				}
			}
			return getMatchedResolution(lst);
		}
		return null;
	}
	
	/**
	 * The stream is closed in finally, even when reading fails. Commons IO decodes it with the
	 * platform default charset.
	 */
	static String extractAssetsToString(AssetManager manager, String entry) throws IOException {
		InputStream in = manager.open(entry);
		try {
			return IOUtils.toString(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	/**
	 * Returns true when the file already exists; extractOldAPK uses this to leave existing files
	 * untouched instead of overwriting them.
	 */
	public static boolean nativeCheckFileNeedExtracotrFormOldApk(String filePath)
	{
		File f = new File(filePath);
		return f.exists();
	}
	
	/**
	 * Dereferences instance, so it must be called after onCreate.
	 */
	public static void SetApkUpdateUrl(String url)
	{
		instance.apkurl = url;
	}

	/**
	 * Queues onto the static handler, so handleMessage runs on that handler's looper rather than
	 * on the calling thread.
	 */
	public static void sendMessage(int msgType, int param1, int param2) {
		Message message = new Message();
		message.what = msgType;
		message.arg1 = param1;
		message.arg2 = param2;
		handler.sendMessage(message);
	}

	/**
	 * Set false at the start of extraction and true at the end; onPostExecute reads it to decide
	 * whether to show the "extracting" text.
	 */
	private static volatile boolean  isExtractOldApkFinished = false;
	
	/**
	 * 0 means the download is pending, 1 that it succeeded and -1 that it failed.
	 * openIntentToDownload resets it to 0, onPostExecute sets it, and the extraction thread polls
	 * it.
	 */
	private static volatile int iApkDownloadingResultState = 0;
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * initializes this class.
	 */
	public static Handler handler= new Handler() {
        
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case InnerMsgType_ApkUpgradeSucceeded:
				// Reports 1 to native code, opens the package installer on the downloaded file,
				// and then finishes the activity and kills this process.
				YanhuangActivity.extractorOldApkCallBack(1);
				
				LogUtils.log("ApkDownloadingResultState is succeeded");
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
				
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				   
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(instance.apkLocalSavingFile)), "application/vnd.android.package-archive");
				
				instance.startActivity(intent);
				instance.finish();
				
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
				
			case InnerMsgType_ApkUpgradeFailed:
			    YanhuangActivity.extractorOldApkCallBack(-1);
				
				LogUtils.log("ApkDownloadingResultState is failure");
				
				// Closes the progress dialog before the error dialog is posted.
				instance.progressDialog.dismiss();

				instance.downloadErrorAndQuit();
			    break;
			    
			case InnerMsgType_ApkUpgradeProgressChanged:
				// arg1 carries a percentage from 0 to 100 sent by DownloadApkTask.
				instance.progressBar.setProgress(msg.arg1);
				break;
				
			case InnerMsgType_WaitingExtracting:
				instance.progressStateText.setText("解压文件中...");
				break;
				
			case InnerMsgType_RefuseDownloadApk:
				// Reports 0 to native code and ends the process without downloading.
				YanhuangActivity.extractorOldApkCallBack(0);
				instance.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
				
			default:
			    break;
			}
		}
	};
	
	private ProgressBar progressBar;
	
	private TextView progressStateText;
	
	private Dialog progressDialog;
	
	/**
	 * Posts a dialog that cannot be cancelled; its only button reports 0 to native code and then
	 * ends the process by finish, killProcess and System.exit.
	 */
	private void downloadErrorAndQuit() {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
		        new AlertDialog.Builder(instance).setIcon(android.R.drawable.ic_dialog_alert)
                		.setTitle("下载失败")
                		.setMessage("网络不太给力,请重新下载..").setCancelable(false)
                		.setPositiveButton("是",new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
								YanhuangActivity.extractorOldApkCallBack(0);
								
								instance.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
	                        	System.exit(0);
	                        }
                		}
		        ).show();
			}
		});
	}
	
	/**
	 * Runs on a new thread in two phases. First it copies resource entries from the installed APK
	 * into getAssetsFolder(), then it waits for the download result and forwards it to handler as
	 * a success or failure message.
	 */
	public static void extractOldAPK () {
		Thread extractThread = new Thread(new Runnable() {
			@Override
			public void run() {
				//这个过程，分为了两个阶段，apk升级结果反馈，补丁文件解压				
				LogUtils.log("extractOldAPK begin executing...");

				YanhuangActivity.isExtractOldApkFinished = false;

				String assetsFolder = getAssetsFolder();
				Pattern resourcePattern = Pattern.compile("assets/Assets/resource/");
				// Reads from the APK the app is currently installed from.
				String apkPath = MainActivityHolder.ACTIVITY.getApplicationInfo().sourceDir;
				
				try
				{
					ZipExtractor extractor = new ZipExtractor(apkPath);
					Enumeration<? extends ZipEntry> e = extractor.entries();
					String localPath = null;
					while(e.hasMoreElements()) {
						ZipEntry entry = e.nextElement();
						String entryName = entry.getName();
						// Entries outside "assets/Assets" are skipped before any regex work.
						if (!entryName.startsWith("assets/Assets")) {
							continue;
						}
						localPath = null;
						Matcher m = resourcePattern.matcher(entryName);
						if (m.find()) {
							// only entries whose path begins with the resource folder
							if (m.end() == 23) {
								// "assets/Assets/resource/" is 23 characters long, so m.end() is
								// 23 only when the match starts at index 0. substring(13) removes
								// the 13-character "assets/Assets", so
								// "assets/Assets/resource/a/b.png" becomes assetsFolder +
								// "/resource/a/b.png".
								localPath = assetsFolder + entryName.substring(13);
								if (YanhuangActivity.nativeCheckFileNeedExtracotrFormOldApk(localPath)) {
									localPath = null;
								}
							}
						}

						if (localPath != null) {
							// Missing parent folders are created first, so extractFile has a
							// directory to write into.
							File folder = new File(localPath).getParentFile();
							if (!folder.exists()) {
								folder.mkdirs();
							}
							extractor.extractFile(entry, localPath);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Also reached after an IOException, which only cuts extraction short; the thread
				// still goes on to wait for the download.
				YanhuangActivity.isExtractOldApkFinished = true;

				LogUtils.log("extractOldAPK finish executed, waiting downloading...");
				
				//首先等待下载完毕，然后再来安装
				while(YanhuangActivity.iApkDownloadingResultState == 0)
				{
					// Polls every 200 ms; an interruption is ignored, so the loop ends only when
					// onPostExecute sets the state to 1 or -1.
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {}
				}
				
				// Only 1 counts as success; any other non-zero state is sent as a failure.
				if(YanhuangActivity.iApkDownloadingResultState == 1)
				{
				    YanhuangActivity.sendMessage(YanhuangActivity.InnerMsgType_ApkUpgradeSucceeded, 0, 0);
				} else {
					YanhuangActivity.sendMessage(YanhuangActivity.InnerMsgType_ApkUpgradeFailed, 0, 0);
				}

				LogUtils.log("extractOldAPK ending");
			}
		});
		
		extractThread.start();

		LogUtils.log("extractOldAPK thread started");
	}
	
	/**
	 * Implemented in native code; the Java side passes 1 after a successful download, -1 after a
	 * failed one, and 0 when the user refuses or quits after a failure.
	 */
	public native static void extractorOldApkCallBack(int state);
	
	/**
	 * Static entry point that hands off to the instance; it needs onCreate to have run so that
	 * instance and uiThreadHandler exist.
	 */
	public static void InstallApk(String version) throws Exception {
		instance.showDownloadDialogInBackground(version);
	}

	/**
	 * Posts the prompt to the UI thread, so it may be called from any thread. The dialog cannot be
	 * cancelled, so one of its two buttons must be pressed.
	 */
	private void showDownloadDialogInBackground(final String version) {
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
		        new AlertDialog.Builder(instance).setIcon(android.R.drawable.ic_dialog_alert)
                		.setTitle("有新版本啦")
                		.setMessage("主人,发现新内容'" + version + "', 更新吗?").setCancelable(false)
                		.setPositiveButton("不",new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
								// The positive button sends RefuseDownloadApk, which makes handler
								// end the process without downloading.
								YanhuangActivity.sendMessage(YanhuangActivity.InnerMsgType_RefuseDownloadApk, 0, 0);
	                        }
                		}
		        ).setNegativeButton("马上更新", new DialogInterface.OnClickListener() {
		        				@Override
		        				public void onClick(DialogInterface dialog, int which) {
		        					// Extraction starts first; openIntentToDownload then resets
		        					// the download state to 0 and starts the download, and the
		        					// extraction thread waits on that state.
		        					extractOldAPK();
		        					openIntentToDownload(version);
		        				}
		        		}).show();
			}
		});
	}
	
	/**
	 * Returns null unless external storage reports MEDIA_MOUNTED.
	 */
	public static String getSDCardRoot() {
		String state = Environment.getExternalStorageState();  
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
		     return Environment.getExternalStorageDirectory().getAbsolutePath();  
		} else {  
		     return null;  
		}  
	}
	
	/**
	 * Falls back to the app files directory when no external root is available, then always
	 * appends "/tmp/poseidon".
	 */
	private String getSDCardPath() {
		String sdroot = getSDCardRoot();
		if (sdroot == null || sdroot.length() == 0) {
			sdroot = MetaInfo.getFilesDir();
		}
		return sdroot + "/tmp/poseidon";
	}
	
	/**
	 * Shows a simple alert whose button only closes it.
	 */
	private void showDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("是",new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        }})
	    .show();
	}
	
	/**
	 * Creates the download folder if needed; when mkdirs fails it shows a "no space" dialog and
	 * returns without starting the download.
	 */
	private void openIntentToDownload(final String version) {
		File f = new File(getSDCardPath());
		if (!f.exists()) {
			if (!f.mkdirs()) {
				showDialog(instance, "下载失败", "空间不足，请清理后重试");
				return;
			}
		}
		// Example: with a root of "/sdcard" and package "p", the file is
		// "/sdcard/tmp/poseidon/p.apk"; the same name is reused on every upgrade.
		apkLocalSavingFile = getSDCardPath() + "/" + MetaInfo.getPackageName() + ".apk";
		String url = apkurl + "/" + version + ".apk";
		LogUtils.log("apk url=" + url);
		// Marks the result as pending before the task starts, so the waiting extraction thread
		// cannot see a result left from an earlier attempt.
		iApkDownloadingResultState = 0;
		try {
			// Starts the background download, then builds the progress dialog that handler updates
			// through progressBar and progressStateText.
			new DownloadApkTask(instance, url, apkLocalSavingFile).execute();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
            View textEntryView = inflater.inflate(R.layout.downloadingbar, null); 
            progressBar = (ProgressBar) textEntryView.findViewById(R.id.progressBar);	
            progressStateText = (TextView) textEntryView.findViewById(R.id.textView);	
            progressDialog = new AlertDialog.Builder(this).setTitle("下载新版本").setMessage("").setCancelable(false).setView(textEntryView).show();	
            
            //设置弹出对话框大小即位置
            DisplayMetrics displayMetrics = new DisplayMetrics();    
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            
            // Sizes the dialog from the screen; on a 1920x1080 screen it becomes 1152 wide and 864
            // high, and its y offset grows by 432.
            WindowManager.LayoutParams parm = progressDialog.getWindow().getAttributes();  
            parm.width = (int) (screenWidth  * 0.6); 
            parm.height = (int) (screenHeight  * 0.8); 
            parm.y += (int) (screenHeight * 0.4);
            progressDialog.getWindow().setAttributes(parm); 
            
		} catch (Exception e) {
			LogUtils.e("下载新版本失败" + url, e);
		}
	}
	
	private void initGSPSDK()
	{
		// Hands app id, key and server node from ExampleConstant to the GSP environment along with
		// a callback for module results; a GspException is only printed, and onCreate goes on.
		try {

			// 初始化SDK
			GspEnvironment.getInstance().init(this, ExampleConstant.GSP_APP_ID,
					ExampleConstant.GSP_SECRET_KEY, ExampleConstant.configServerNode,
					new CallbackModuleInit() {

						@Override
						public void onAllMoudleComplete(GspErrorCode code,
								String message) {
							if (GspErrorCode.SUCCESS == code) {
							}

						}

						@Override
						public void onMoudleComplete(
								GspEnvironment.GspModuleId module,
								GspErrorCode code, String message) {
							switch (module) {
								case PAYMENT:
									if (GspErrorCode.SUCCESS == code) {
									}
									break;

								case NOTIFICATION:
									if (GspErrorCode.SUCCESS == code) {
									}
									break;

								case DC:
									if (GspErrorCode.SUCCESS == code) {
									}
									break;

								case CUSTOMERSUPPORT:
									if (GspErrorCode.SUCCESS == code) {
									}
									break;

								default:
									break;
							}
						}
					});

		} catch (GspException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Downloads to the given file and checks it on the background thread. Progress and the start
	 * and end markers go to handler as percentages, and the boolean result is turned into
	 * iApkDownloadingResultState in onPostExecute.
	 */
	static class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {

		private String url;
		private String file;

		private ThisProgressListener listener;
		
		public DownloadApkTask(Context context, String url, String file) {
			this.url = url;
			this.file = file;
			this.listener = new ThisProgressListener(this);
			LogUtils.log("DownloadApkTask's construction: url=" + url + ", localfile=" + file);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Resets the bar to 0 before the transfer begins; 100 is sent only after the
				// signer check passes.
				sendMessage(YanhuangActivity.InnerMsgType_ApkUpgradeProgressChanged, 0, 0);
				HttpUtils.downloadFromUrl(url, file, listener);
				// A file that downloads without error is still rejected when its package or
				// signatures differ from the installed app.
				if (!hasSameSigner(file)) {
					LogUtils.log("Downloaded apk does not match the installed package and signer: " + file);
					return false;
				}
				sendMessage(YanhuangActivity.InnerMsgType_ApkUpgradeProgressChanged, 100, 0);
			} catch (Exception e) {
				LogUtils.e("Unable to download latest version apk", e);
				return false;
			}
			return true;
		}

		/**
		 * Returns false when the archive cannot be parsed, has no signatures, names a different
		 * package, or the installed package info lacks signatures. It also returns false when the
		 * installed package is not found.
		 */
		private static boolean hasSameSigner(String apkFile) {
			try {
				PackageManager pm = instance.getPackageManager();
				PackageInfo archive = pm.getPackageArchiveInfo(apkFile, PackageManager.GET_SIGNATURES);
				PackageInfo installed = pm.getPackageInfo(instance.getPackageName(), PackageManager.GET_SIGNATURES);
				if (archive == null || archive.signatures == null || archive.signatures.length == 0
						|| installed.signatures == null
						|| !instance.getPackageName().equals(archive.packageName)) {
					return false;
				}
				// Set equality ignores order and repeats: archive {A,B} against installed {B,A}
				// gives true, but {A} against {A,B} gives false.
				return new HashSet<Signature>(Arrays.asList(archive.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * Holds the last percentage forwarded, so repeated updates with the same value send no new
		 * message.
		 */
		private Integer lastProgress = 0;
		@Override
		protected void onProgressUpdate(Integer... values) {
			Integer v = values[0];
			if (v != lastProgress) {
				sendMessage(YanhuangActivity.InnerMsgType_ApkUpgradeProgressChanged, v, 0);
				LogUtils.log("DownloadApkTask's onProgressUpdate: " + v.toString());
				lastProgress = v;
			}
		}

		/**
		 * Runs after doInBackground and stores the outcome, which ends the polling loop in
		 * extractOldAPK.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			LogUtils.log("DownloadApkTask's onPostExecute: " + result.toString());
			if (result) {
				YanhuangActivity.iApkDownloadingResultState = 1;
				//解压，打开的连续动作无法直接做，所以在这边做一个信号量，这里和另一个线程需要有交集
				if (!YanhuangActivity.isExtractOldApkFinished) {
					// Shows the "extracting files" text when the download finishes before
					// extraction does; handler acts on the result only once extraction is done.
					YanhuangActivity.sendMessage(YanhuangActivity.InnerMsgType_WaitingExtracting, 0, 0);
				}
			} else {
				YanhuangActivity.iApkDownloadingResultState = -1;
			}
		}

		/**
		 * Turns byte counts from HttpUtils into whole percentages and publishes them through the
		 * owning task.
		 */
		private class ThisProgressListener implements HttpUtils.ProgressListener {
			private DownloadApkTask owner;
			
			public ThisProgressListener(DownloadApkTask owner) {
				this.owner = owner;
			}
			
			@Override
			public void update(long downloaded, long total) {
				// Adding 0.005 before truncating rounds to the nearest percent: 4995 of 10000
				// gives 0.5045, which becomes 50. A total of 0 makes p NaN or infinite, which
				// casts to 0 or Integer.MAX_VALUE.
				double upPercent = 0.005;
				double p = (double)downloaded / total;
				p += upPercent;
				int percent = (int)(p * 100);
				owner.publishProgress(percent);
			}
		};
	}	
}
