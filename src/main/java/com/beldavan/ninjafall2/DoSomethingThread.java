/*
 * Runs a thread whose only work is to post the given Runnable to the Handler, so the Runnable runs
 * on the Handler's thread.
 */
package com.beldavan.ninjafall2;

import android.os.Handler;

public class DoSomethingThread extends Thread
{
	//Handlerオブジェクト
	private Handler handler;
	//Runnableオブジェクト
	private final Runnable listener;

	//コンストラクタでHandlerとRunnableを受け取る
	public DoSomethingThread(Handler _handler,final Runnable _listener)
	{
		handler  = _handler;
		listener = _listener;
	}
	@Override
	public void run()
	{
		//Handleを通してメインスレッド(UIスレッド)にRunnableを処理を依頼する
		handler.post(listener);
	}
}
