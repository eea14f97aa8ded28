/*
 * Full-screen player for one recorded video chosen from the browse list. The file list comes from
 * BrowseActivity.files and the index from the launching intent. onResume builds the device path
 * and duration fields for that entry. startPlayback then asks the device to play the file, opens
 * the stream in LibVLC and starts a PlaybackTimerThread. LibVLC reports the video size through
 * setSurfaceSize, which stores it and runs a StartPlaybackRunnable on the UI thread, while
 * updateVideoLayout sizes the surface for the current scale mode. Leaving by any route other than
 * Back stops playback, disconnects and returns to MainActivity.
 */
package com.meltaza.dashcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;

public class PlayActivity extends Activity implements SurfaceHolder.Callback, IVideoPlayer {
	/**
	 * Puts the index in the fileindex extra, which onCreate reads back into the static fileIndex.
	 */
	public static Intent createIntent(Activity activity, int i) {
		Intent intent = new Intent(activity, PlayActivity.class);
		intent.putExtra("fileindex", i);
		return intent;
	}

	// 当前播放文件的索引（在files中）
	static int fileIndex = -1;

	// 当前视频文件路径
	String mediaPath = null;
	/**
	 * Refers to the same list object as BrowseActivity.files; fileIndex indexes into it.
	 */
	ArrayList<VideoInfo> fileList;

	// 上一个视频按钮
	Button prevButton;

	// 下一个视频按钮
	Button nextButton;

	// 播放控制按钮
	private Button playButton;

	// 返回按钮
	private Button backButton;

	// 文件名称文本
	TextView nameText;

	// 播放时间文本
	TextView timeText;

	String statusText;

	// 底部控制工具条
	View bottomBar;

	// 顶部信息条
	View titleBar;

	// 是否正在播放
	boolean playing = false;

	// 视频文件总数
	int fileCount = 0;

	// 是否按下了返回键
	boolean exitRequested = false;

	// 显示提示对话框
	AlertDialog errorDialog = null;

	/**
	 * The visible video area and sample aspect ratio, as last reported by setSurfaceSize, are what
	 * updateVideoLayout uses to size the surface.
	 */
	private int visibleWidth;
	private int visibleHeight;
	// 视频宽度
	private int videoWidth;
	// 视频高度
	private int videoHeight;
	/**
	 * sarNum/sarDen is the pixel aspect ratio; 1/1 means square pixels.
	 */
	private int sarNum;
	private int sarDen;

	// 0:按原始长宽比适应显示区域
	// 1:按宽度适应
	// 2:按高度适应
	// 3:填充显示区域
	// 4:按16比9适应显示区域
	// 5:按4比3适应显示区域
	// 6:原始大小显示，可能会超出屏幕
	private int scaleMode = 0;

	/**
	 * Parent of the SurfaceView. updateVideoLayout gives it the fitted display size, while the
	 * SurfaceView inside may be sized larger.
	 */
	private ViewGroup surfaceLayout = null;

	private SurfaceView surfaceView = null;

	private SurfaceHolder surfaceHolder = null;

	private LibVLC libVlc = null;
	/**
	 * Created in onCreate as a PlaybackHandler bound to this activity.
	 */
	Handler uiHandler;

	// 播放线程
	Thread playThread = null;

	// 播放进度时间
	int progress = 0;
	// 视频文件总时间
	int durationTotal = 0;

	// 进度分钟
	int progressMin = 0;
	// 时长分钟
	int durationMin = 0;

	// 进度秒
	int progressSec = 0;
	// 时长秒
	int durationSec = 0;

	boolean barsHidden = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保存播放文件列表
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// fileCount is captured once here and bounds the next button.
		fileList = BrowseActivity.files;
		fileCount = fileList.size();

		setContentView(R.layout.activity_playvideo);

		bottomBar = findViewById(R.id.bottom_bar);
		titleBar = findViewById(R.id.title_bar);

		nameText = findViewById(R.id.name);
		timeText = findViewById(R.id.play_time);

		backButton = findViewById(R.id.back_btn);
		backButton.setOnClickListener(new CloseClickListener(this));

		// 上一个文件
		prevButton = findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(new PreviousClickListener(this));
		// 下一个文件
		nextButton = findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new NextClickListener(this));

		// 开始播放
		playButton = findViewById(R.id.btn_play);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		// 获得当前播放文件编号
		Bundle bundle = this.getIntent().getExtras();
		// Without extras fileIndex becomes -1. That disables the previous button and, with a
		// non-empty list, leaves next enabled.
		if (bundle != null) {
			fileIndex = bundle.getInt("fileindex");
		} else {
			fileIndex = -1;
		}
		// Example: with 5 files, index 0 disables previous and index 4 disables next; both are
		// enabled for indexes 1 to 3.
		if (fileIndex > 0) {
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}
		if (fileIndex < fileCount - 1) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}

		surfaceLayout = findViewById(R.id.surfaceLayout);
		surfaceView = findViewById(R.id.surfaceView);
		// This activity receives the surface callbacks; surfaceChanged is where LibVLC gets the
		// surface.
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceView.setKeepScreenOn(true);
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		// The LibVLC instance comes from BaseApplication; this activity only attaches surfaces to
		// it, starts it and stops it.
		libVlc = BaseApplication.getLibVlc();

		surfaceView.setOnTouchListener(new PlayTouchListener(this));

		uiHandler = new PlaybackHandler(this);
	}

	@Override
	protected void onDestroy() {
		// Clears the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back marks a deliberate exit, so onPause skips the disconnect; Home disconnects at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRequested = true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			BaseApplication.disconnect();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// 退出时停止播放
		stopPlayback();
		// Any pause not preceded by Back disconnects and brings MainActivity to the front, and
		// FLAG_ACTIVITY_CLEAR_TOP closes the activities above it.
		if (!exitRequested) {
			BaseApplication.disconnect();

			// 返回主界面
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 直接开始播放
		if (mediaPath == null) {
			// Only the first resume loads the entry; later resumes replay the same mediaPath.
			// Example: a duration of 125 gives durationMin 2 and durationSec 5.
			VideoInfo videoInfo = this.fileList.get(fileIndex);
			// The path is the folder prefix from getMediaDir followed by the file name.
			mediaPath = getMediaDir() + videoInfo.name;
			this.durationTotal = (int) videoInfo.duration;
			nameText.setText(videoInfo.name);
			progressSec = 0;
			progressMin = 0;
			progress = 0;
			durationMin = durationTotal / 60;
			durationSec = durationTotal % 60;
		}
		startPlayback();
	}

	@Override
	public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		// A zero width or height is ignored, so the last stored size is kept.
		if (width * height == 0)
			return;

		// store video size
		this.videoHeight = height;
		this.videoWidth = width;
		this.visibleHeight = visibleHeight;
		this.visibleWidth = visibleWidth;
		this.sarNum = sarNum;
		this.sarDen = sarDen;
		// runOnUiThread runs at once when called on the UI thread and posts otherwise, so the
		// caller's thread doesn't matter.
		runOnUiThread(new StartPlaybackRunnable(this));
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		// Every surface size change re-attaches the surface to LibVLC with the new width and
		// height; surfaceDestroyed detaches it.
		this.libVlc.attachSurface(this.surfaceHolder.getSurface(), this, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		libVlc.detachSurface();
	}

	void updateVideoLayout() {
		// The decor view size can be 0 before the first layout; that case returns below without
		// changing anything.
		int currentWidth = getWindow().getDecorView().getWidth();
		int currentHeight = getWindow().getDecorView().getHeight();
		int orientation = getResources().getConfiguration().orientation;

		// 当前视图是否为垂直方向（竖屏状态）
		boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

		int currentSurfaceWidth = currentWidth;
		int currentSurfaceHeight = currentHeight;
		// 宽高与屏幕方向不一致时，需要调换位置
		if (currentWidth > currentHeight && isPortrait || currentWidth < currentHeight && !isPortrait) {
			currentSurfaceWidth += currentSurfaceHeight;
			currentSurfaceHeight = currentSurfaceWidth - currentSurfaceHeight;
			currentSurfaceWidth -= currentSurfaceHeight;
		}
		// 避免获取不到屏幕大小导致绘制错误无法显示图片
		if (currentSurfaceWidth * currentSurfaceHeight == 0 || videoWidth * videoHeight == 0)
			return;

		// displayAspectRatio is the visible width, scaled by the sample aspect ratio, over the
		// visible height. Example: 1280x720 with SAR 1 gives 1.778, and SAR 4/3 on 720x576 gives
		// 960/576 = 1.667. aspectRatio ends holding the scaled width in pixels, which mode 6 uses.
		double aspectRatio = (double) sarNum / sarDen, displayAspectRatio;
		if (aspectRatio == 1.0) {
			aspectRatio = this.visibleWidth;
			displayAspectRatio = (double) this.visibleWidth / this.visibleHeight;
		} else {
			aspectRatio *= this.visibleWidth;
			displayAspectRatio = aspectRatio / this.visibleHeight;
		}
		double surfaceAspectRatio = (double) currentSurfaceWidth / currentSurfaceHeight;
		int surfaceWidth = currentSurfaceWidth, surfaceHeight = currentSurfaceHeight;
		// Mode 0 example: a 1080x1920 surface has ratio 0.5625, narrower than a display ratio of
		// 1.778. Its height therefore becomes 1080/1.778 = 607 and its width stays 1080.
		switch (scaleMode) {
		case 0:
			if (surfaceAspectRatio < displayAspectRatio)
				surfaceHeight = (int) (surfaceWidth / displayAspectRatio);
			else
				surfaceWidth = (int) (surfaceHeight * displayAspectRatio);
			break;
		case 1:
			surfaceHeight = (int) (surfaceWidth / displayAspectRatio);
			break;
		case 2:
			surfaceWidth = (int) (surfaceHeight * displayAspectRatio);
			break;
		case 3:
			break;
		case 4:
			if (surfaceAspectRatio < 16.0 / 9.0)
				surfaceHeight = (int) (surfaceWidth / (16.0 / 9.0));
			else
				surfaceWidth = (int) (surfaceHeight * (16.0 / 9.0));
			break;
		case 5:
			if (surfaceAspectRatio < 4.0 / 3.0)
				surfaceHeight = (int) (surfaceWidth / (4.0 / 3.0));
			else
				surfaceWidth = (int) (surfaceHeight * (4.0 / 3.0));
			break;
		// Mode 6 ignores the surface size and uses the visible height and the SAR-scaled visible
		// width.
		case 6:
			surfaceHeight = this.visibleHeight;
			surfaceWidth = (int) aspectRatio;
			break;
		}

		// The buffer keeps the full decoded frame size, and only the view's layout size is scaled.
		surfaceHolder.setFixedSize(videoWidth, videoHeight);

		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		// The SurfaceView is scaled by videoWidth/visibleWidth and videoHeight/visibleHeight, so
		// rows or columns beyond the visible area extend past the surfaceLayout box. Example:
		// video 1920x1088 with visible 1920x1080, fitted to 1080x607, gives a view of 1080x611
		// using integer math.
		lp.width = videoWidth * surfaceWidth / visibleWidth;
		lp.height = videoHeight * surfaceHeight / visibleHeight;
		surfaceView.setLayoutParams(lp);

		lp = surfaceLayout.getLayoutParams();
		lp.width = surfaceWidth;
		lp.height = surfaceHeight;
		surfaceLayout.setLayoutParams(lp);

		surfaceView.invalidate();
	}

	final String getMediaDir() {
		// Folder prefix chosen by BrowseActivity.emergencyMode; it ends in a backslash, and
		// onResume appends the file name after it.
		return BrowseActivity.emergencyMode ? "P-VIDEO\\" : "N-VIDEO\\";
	}

	/**
	 * 文件播放控制
	 */
	public void startPlayback() {
		if (mediaPath != null) {
			// The device is asked to play the file first; a non-zero result shows an error dialog
			// and nothing else starts.
			int result = DeviceService.playFile(mediaPath);
			if (result != 0) {
				errorDialog = new AlertDialog.Builder(this)
						.setMessage(getString(R.string.video_error))
						.setNegativeButton(getString(R.string.str_ok), new DismissClickListener(this)).show();
			} else {
				// On success the player opens a fixed stream address rather than the file path.
				libVlc.readMedia("rtsp://192.168.0.1:8554/MJPEG_unicast");
				playing = true;
				playButton.setBackgroundResource(R.drawable.pause_btn);
				// 创建进度更新线程
				if (playThread != null) {
					playThread.interrupt();
					playThread = null;
				}
				playThread = new PlaybackTimerThread(this);
				playThread.start();
				playThread.setPriority(Thread.MAX_PRIORITY);
			}
		}

	}

	/**
	 * Called from onPause. It resets the button and the playing flag and stops LibVLC only if it
	 * is playing. It tells the device to stop only when a file path was set, then interrupts the
	 * timer thread.
	 */
	public void stopPlayback() {
		// 按钮状态更换
		playButton.setBackgroundResource(R.drawable.play_btn);
		playing = false;
		if (libVlc.isPlaying()) {
			libVlc.stop();
		}
		if (mediaPath != null) {
			DeviceService.stopPlayFile();
		}

		{
			if (playThread != null) {
				playThread.interrupt();
				playThread = null;
			}
		}
	}
}
