/*
 * Keeps the application context in a static field set at process start, and installs a default
 * handler for uncaught exceptions. That handler sends the stack trace to the server and then ends
 * the process.
 */
package com.bellebex.bellebex;

import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.bellebex.bellebex.common.ResultListener;

public class ApplicationContextProvider extends Application implements ResultListener{
	/**
	 * Null until onCreate has run, so getAppContext returns null before then.
	 */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	private String separator="\u03b1";

	@Override
	public void onResult(String tag, String payload) {		
	}

	@Override
	public void onCreate() {

		super.onCreate();
		appContext = getApplicationContext();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) 
			{
				String stackTrace=Log.getStackTraceString(throwable);
				// The report is the stack trace, then "0", then "Y", joined by the separator
				// field.
				final String details=stackTrace+separator+"0"+separator+"Y";

				new Thread()
				{
					public void run()
					{
						new ServerCallbackRequest(ApplicationContextProvider.this,"ERROR",details,"N");
					}
				}.start();

				// give the error report a moment, then terminate the process
				new Thread()
				{

					public void run()
					{
						try {

							// The one-second wait gives the reporting thread time to send before
							// the process is killed. Nothing else orders the two threads.
							Thread.sleep(1000);
							Process.killProcess(Process.myPid());
							System.exit(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});

	}
}
