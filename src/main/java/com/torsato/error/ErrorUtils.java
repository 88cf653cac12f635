/*
 * Turns a throwable's full stack trace, causes included, into text and logs it at error level
 * under frameLib.err.
 */
package com.torsato.error;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorUtils {
	private static final String TAG = "frameLib.err";

	public static void printExceptionInfo(Throwable exp) {
		Log.e(TAG, toInfoString(exp));
	}

	public static String toInfoString(Throwable exp) {
		StringWriter writer = new StringWriter();
		exp.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
