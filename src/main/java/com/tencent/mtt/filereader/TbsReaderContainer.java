/*
 * A gray FrameLayout that wraps an ITbsReader and its reader core. It opens a file into itself and
 * passes commands and size changes on to the reader. The constructor initialises the core,
 * openFile hands it a parameter Bundle and a toolbar view, and release destroys it. After release,
 * or when no reader was given, openFile returns -1 and the other calls do nothing. Opening reports
 * usage keys: one for the file extension and one for a successful open.
 */
package com.tencent.mtt.filereader;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.mtt.miniqb.basemodule.stat.StatManager;
import com.tencent.mtt.miniqb.basemodule.util.TimingLogger;
import com.tencent.tbs.reader.ITbsReader;

public class TbsReaderContainer extends FrameLayout {
	private ITbsReader reader = null;
	protected ITbsReader.IReaderCore readerCore = null;

	public TbsReaderContainer(Context context, Object objReader) {
		super(context);
		setBackgroundColor(Color.GRAY);
		// The reader comes in as Object and is cast here: anything that is not an ITbsReader
		// throws ClassCastException, and null leaves the container without a core.
		ITbsReader reader = (ITbsReader) objReader;
		if (reader != null) {
			this.reader = reader;
			this.readerCore = reader.getReaderCore();
			readerCore.init(context);
		}
	}

	/**
	 * Returns the core's result, where 0 means success; with no core or a null Bundle it returns
	 * -1 and reports nothing.
	 */
	public int openFile(Bundle param, View toolbar) {
		if (readerCore == null || param == null) {
			Log.e("TbsNewReaderView", "init failed!");
			return -1;
		}
		// The extension key is reported before opening, so it is sent even when the open fails.
		reportExtKey(param.getString("fileExt"));
		int ret = readerCore.openFile(this.getContext(), param, this, toolbar);
		if(ret != 0)
		{
			Log.e("TbsNewReaderView", "OpenFile failed!");
		}else{
			String strKey = "AHNG702";
			TimingLogger.logMessage("fileReaderKey", "key="+strKey);
			StatManager.getInstance().reportUserBehavior(strKey);			
		}
		return ret;		
	}
	
	private void reportExtKey(String strExt)
	{
		if(TextUtils.isEmpty(strExt))
			return;
		TimingLogger.logMessage("fileReaderKey", "ext="+strExt);
		String strKey = "";
		// Matching ignores case, so "PDF" and "pdf" report the same key; an extension not listed
		// reports nothing.
		if(strExt.equalsIgnoreCase("docx"))
			strKey = "AHNG1002";
		else if(strExt.equalsIgnoreCase("doc"))
			strKey = "AHNG1001";
		else if(strExt.equalsIgnoreCase("pptx"))
			strKey = "AHNG1006";
		else if(strExt.equalsIgnoreCase("ppt"))
			strKey = "AHNG1005";
		else if(strExt.equalsIgnoreCase("xlsx"))
			strKey = "AHNG1004";
		else if(strExt.equalsIgnoreCase("xls"))
			strKey = "AHNG1003";
		else if(strExt.equalsIgnoreCase("pdf"))
			strKey = "AHNG1007";
		else if(strExt.equalsIgnoreCase("txt"))
			strKey = "AHNG1008";
		if(!TextUtils.isEmpty(strKey))
		{
			TimingLogger.logMessage("fileReaderKey", "key="+strKey);
			StatManager.getInstance().reportUserBehavior(strKey);
		}
			
	}

	public void release() {
		if (readerCore != null)
			readerCore.destroy();
		// Clearing both references turns later openFile, sendCommand and notifySizeChanged calls
		// into no-ops, with openFile returning -1.
		readerCore = null;
		reader = null;
	}

	public void sendCommand(Integer command, Object arg1, Object arg2) {
		if (reader != null)
			reader.doCommand(command, arg1, arg2);
	}

	public void notifySizeChanged(Integer w,Integer h) {
		if (readerCore != null)
			readerCore.onSizeChanged(w, h);
	}
}
