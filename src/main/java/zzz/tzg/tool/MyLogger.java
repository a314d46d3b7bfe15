/*
 * Writes Android log messages under the fixed tag DYKJ, prefixed with the caller's thread, source
 * file, line and method found by walking the current stack. Instances differ only in the name
 * prefix they carry; tlog and otherlog lazily create two shared ones, and getLogger caches one per
 * class name.
 */
package zzz.tzg.tool;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {
	public static final String tag = "DYKJ";
	private String mClassName; // 类名
	/**
	 * Keyed by class name, so repeated getLogger calls with the same name return the same
	 * instance.
	 */
	private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();
	/**
	 * Android's log priorities rise from VERBOSE to ERROR, so VERBOSE lets every level through.
	 */
	private static final int logLevel = Log.VERBOSE;
	/**
	 * With logFlag true and logLevel VERBOSE, every level check below passes.
	 */
	private static final boolean logFlag = true;//false不允许输出
	private static MyLogger tlog;
	private static MyLogger otherlog;
	private static final String TZG = "@tzg@ ";
	private static final String other = "@other@ ";

	private MyLogger(String name) {
		mClassName = name;
	}

	private static MyLogger getLogger(String className) {
		MyLogger classLogger = sLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new MyLogger(className);
			sLoggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	/**
	 * Created on first call and reused afterwards; the prefix other becomes mClassName.
	 */
	public static MyLogger otherlog() {
		if (otherlog == null)
			otherlog = new MyLogger(other);
		return otherlog;
	}

	public static MyLogger tlog() {
		if (tlog == null)
			tlog = new MyLogger(TZG);
		return tlog;
	}

	/**
	 * 获取当前的调用信息
	 */
	private String getFunctionName() {
		String result = null;// 返回结果
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();// 获取堆栈的元素
		if (sts != null) {
			// The first frame that is not native, not in Thread and not in MyLogger is the caller.
			// Example: tlog().d("x") from onCreate at MainActivity.java:42 on main gives "@tzg@ [
			// main: MainActivity.java:42 onCreate ] - x".
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) { //native方法
					continue;
				}
				if (st.getClassName().equals(Thread.class.getName())) {// 如果是Thread的堆栈，跳过
					continue;
				}
				if (st.getClassName().equals(this.getClass().getName())) {// 跳过本类的堆栈信息
					continue;
				}
				result = mClassName + "[ " + Thread.currentThread().getName()
						+ ": " + st.getFileName() + ":"
						+ st.getLineNumber() + " " + st.getMethodName()
						+ " ]";
				return result;
			}
		}
		// Null when every frame was skipped; the level methods then log the message alone.
		return result;
	}

	public void i(Object msg) {
		if (logFlag && logLevel <= Log.INFO) {//logLevel 要小于或等于 log.info
			String name = getFunctionName();
			if (name != null) {
				Log.i(tag, name + " - " + msg);
			} else {
				Log.i(tag, msg.toString());
			}
		}
	}

	public void d(Object msg) {
		if (logFlag && logLevel <= Log.DEBUG) {
			String name = getFunctionName();
			if (name != null) {
				Log.d(tag, name + " - " + msg);
			} else {
				Log.d(tag, msg.toString());
			}
		}
	}

	public void v(Object msg) {
		if (logFlag && logLevel <= Log.VERBOSE) {
			String name = getFunctionName();
			if (name != null) {
				Log.v(tag, name + " - " + msg);
			} else {
				Log.v(tag, msg.toString());
			}
		}
	}

	public void w(Object msg) {
		if (logFlag && logLevel <= Log.WARN) {
			String name = getFunctionName();
			if (name != null) {
				Log.w(tag, name + " - " + msg);
			} else {
				Log.w(tag, msg.toString());
			}
		}
	}

	public void e(Object msg) {
		if (logFlag && logLevel <= Log.ERROR) {
			String name = getFunctionName();
			if (name != null) {
				Log.e(tag, name + " - " + msg);
			} else {
				Log.e(tag, msg.toString());
			}
		}
	}

	/**
	 * Passes the exception to Log.e so its stack trace is printed, without caller information.
	 */
	public void e(Exception ex) {
		if (logFlag && logLevel <= Log.ERROR) {
			Log.e(tag, "error", ex);
		}
	}

	/**
	 * Checks only logFlag, and line already begins with mClassName, so the name appears twice.
	 */
	public void e(String log, Throwable tr) {
		if (logFlag) {
			String line = getFunctionName();
			Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}"
					+ "[" + mClassName + line + ":] " + log + "\n", tr);
		}
	}

}
