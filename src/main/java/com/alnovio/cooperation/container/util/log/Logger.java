package com.alnovio.cooperation.container.util.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * a simple Logger ,usage:1.Logger.prepare(Context) ; 2.Logger.init(File)
 *
 */
public class Logger {

	private static final int MSG_WRITE_LOG = 0x111;
	private static final int MSG_WRITE_ERROR = 0x112;

	/**
	 * The order matters: level filters compare ordinals, so VERBOSE passes first and ERROR last.
	 * Reordering changes what gets logged.
	 */
	enum LogLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	// 写日志的Level
	private static LogLevel writeLevel = LogLevel.DEBUG;

	// 打印至控制台的Level
	private static LogLevel printLevel = LogLevel.VERBOSE;

	/**
	 * Only prepare() creates this. Every logging call uses it, so prepare must run before any
	 * call.
	 */
	private static LogHandler handler;

	private Logger() {

	}

	/**
	 * 关闭Logger，释放资源.
	 */
	public static void close() {
		if (handler != null) {
			// Lines already sent are written first; then the writer is closed and the log thread
			// quits.
			final LogHandler logHandler = handler;
			logHandler.post(new Runnable() {
				@Override
				public void run() {
					logHandler.pw.close();
					logHandler.getLooper().quit();
				}
			});
			handler = null;
		}
		// Back to the defaults, for a later prepare.
		writeLevel = LogLevel.DEBUG;
		printLevel = LogLevel.VERBOSE;
	}

	/**
	 * 写一个debug Log.
	 * 
	 * @param TAG
	 *            Log的标记.
	 * @param msg
	 *            Log的内容.
	 */
	public static void d(String TAG, String msg) {
		writeLog(LogLevel.DEBUG, TAG, msg);
		printLog(LogLevel.DEBUG, TAG, msg);
	}

	/**
	 * 写一个error Log.
	 * 
	 * @param TAG
	 *            Log的标记.
	 * @param msg
	 *            Log的内容.
	 */
	public static void e(String TAG, String msg) {
		writeLog(LogLevel.ERROR, TAG, msg);
		printLog(LogLevel.ERROR, TAG, msg);
	}

	/**
	 * 写一个Throwable的Log.
	 * 
	 * @param throwable
	 */
	public static void e(Throwable throwable) {
		// A Throwable skips both level filters and goes only to the file, never to the console.
		Message message = Message.obtain();
		message.what = MSG_WRITE_ERROR;
		message.obj = throwable;
		handler.sendMessage(message);
	}

	/**
	 * 写一个info Log.
	 * 
	 * @param TAG
	 *            Log的标记.
	 * @param msg
	 *            Log的内容.
	 */
	public static void i(String TAG, String msg) {
		writeLog(LogLevel.INFO, TAG, msg);
		printLog(LogLevel.INFO, TAG, msg);
	}

	/**
	 * 初始化LogHandler.
	 * 
	 * @param rootDir
	 *            指定根目录
	 */
	public static void init(File rootDir) {
		// The name has minute precision. A second init in the same minute reuses the name, and
		// the file is appended to.
		SimpleDateFormat sdf = new SimpleDateFormat("yy_MM_dd_HH_mm");
		String fileName = sdf.format(new Date());
		File destFile;
		try {
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			destFile = new File(rootDir, fileName);
			destFile.createNewFile();
			// This swaps the writer now. The cache file's contents are copied into the new file
			// later, on the log thread.
			handler.updateLogFile(destFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 准备LogHandler.
	 * 
	 * @param context
	 */
	public static void prepare(Context context) {
		// Only the first call creates the thread and handler; later calls do nothing.
		if (handler == null) {
			HandlerThread ht = new HandlerThread("write_log_thread",
					Process.THREAD_PRIORITY_BACKGROUND);
			// A daemon thread does not keep the process alive on its own.
			ht.setDaemon(true);// 设置成守护线程.
			ht.start();
			try {
				File cacheLogFile = new File(context.getCacheDir(), "log_cache");
				if (!cacheLogFile.exists()) {
					cacheLogFile.createNewFile();
				}
				// If the cache file throws IOException, handler stays null while the thread keeps
				// running.
				handler = new LogHandler(context, ht.getLooper(), cacheLogFile);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 打印至控制台.
	 * 
	 * @param level
	 * @param TAG
	 * @param msg
	 */
	private static void printLog(LogLevel level, String TAG, String msg) {
		// A message prints only when its level is at or above printLevel.
		if (level.ordinal() >= printLevel.ordinal()) {
			switch (level) {
			case VERBOSE:
				Log.v(TAG, msg);
				break;
			case DEBUG:
				Log.d(TAG, msg);
				break;
			case INFO:
				Log.i(TAG, msg);
				break;
			case WARN:
				Log.w(TAG, msg);
				break;
			case ERROR:
				Log.e(TAG, msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 控制台打印的最小Level.
	 * 
	 * @param level
	 */
	public static void setPrintLevel(LogLevel level) {
		printLevel = level;
	}

	/**
	 * 设置可写入文件的最小Level.
	 * 
	 * @param level
	 *            可写入文件的最小Level
	 */
	public static void setWriteLevel(LogLevel level) {
		writeLevel = level;
	}

	/**
	 * 写入 verbose 级别的日志.
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void v(String TAG, String msg) {
		writeLog(LogLevel.VERBOSE, TAG, msg);
		printLog(LogLevel.VERBOSE, TAG, msg);
	}

	/**
	 * 写入 warn 级别的日志.
	 * 
	 * @param TAG
	 * @param msg
	 */
	public static void w(String TAG, String msg) {
		writeLog(LogLevel.WARN, TAG, msg);
		printLog(LogLevel.WARN, TAG, msg);
	}

	/**
	 * 写入文件
	 * 
	 * @param level
	 * @param TAG
	 * @param msg
	 */
	private static void writeLog(LogLevel level, String TAG, String msg) {
		// This is the same ordinal filter against writeLevel. With the default DEBUG, VERBOSE
		// lines are printed but not written.
		if (level.ordinal() >= writeLevel.ordinal()) {
			Message message = Message.obtain();
			message.obj = new LogHolder(level, TAG, msg);
			message.what = MSG_WRITE_LOG;
			handler.sendMessage(message);
		}
	}

	/**
	 * 写入 info 级别的日志.
	 * 
	 * @param msg
	 */
	public static void writeLog(String TAG, String msg) {
		writeLog(LogLevel.INFO, TAG, msg);
	}

	/**
	 * Log处理的Handler 发送日志至其它线程处理.默认到log_cache文件 用户可通过init方法指定生成位置
	 */
	private static class LogHandler extends Handler {

		/**
		 * This starts on the cache file. After updateLogFile, later messages go to the new file.
		 */
		private PrintWriter pw;
		private Context appContext;

		public LogHandler(Context context, Looper looper, File cacheLog)
				throws FileNotFoundException {
			super(looper);
			pw = new PrintWriter(cacheLog);
			appContext = context.getApplicationContext();
		}

		@Override
		public void handleMessage(Message msg) {
			Object object = msg.obj;
			// Messages with no object are dropped, whatever their what value.
			if (object == null) {
				return;
			}
			switch (msg.what) {
			case MSG_WRITE_LOG:
				if (object instanceof LogHolder) {
					LogHolder holder = (LogHolder) object;
					// The line format is "[LEVEL]: TAG: msg", e.g. "[DEBUG]: Plugin: install
					// plugin to dest rettrue".
					pw.write("[");
					pw.write(holder.level.toString());
					pw.write("]");
					pw.write(": ");
					pw.write(holder.TAG);
					pw.write(": ");
					pw.write(holder.msg);
					pw.println();
					// Flushing after every entry keeps the file current if the process dies.
					pw.flush();
				}
				break;
			case MSG_WRITE_ERROR:
				if (object instanceof Throwable) {
					((Throwable) object).printStackTrace(pw);
					pw.flush();
				}
				break;
			default:
			}

		}

		public void updateLogFile(File destFile) throws FileNotFoundException {
			final PrintWriter oldPw = pw;
			pw = new PrintWriter(new FileOutputStream(destFile, true));
			// Posting puts the copy in line with pending log messages on the log thread.
			post(new Runnable() {
				@Override
				public void run() {
					oldPw.close();
					try {
						File cacheLogFile = new File(appContext.getCacheDir(),
								"log_cache");
						if (!cacheLogFile.exists()) {
							cacheLogFile.createNewFile();
						}
						String line;
						BufferedReader reader = new BufferedReader(
								new FileReader(cacheLogFile));
						// The whole cache file is appended each time updateLogFile runs.
						while ((line = reader.readLine()) != null) {
							pw.println(line);
						}
						reader.close();
						pw.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static class LogHolder {
		LogLevel level;
		String TAG;
		String msg;

		public LogHolder(LogLevel level, String TAG, String msg) {
			super();
			this.level = level;
			this.TAG = TAG;
			this.msg = msg;
		}
	}
}
