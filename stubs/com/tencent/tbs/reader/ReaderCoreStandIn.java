// Stand-in for the reader core, a document renderer that is not rebuilt here. The host loads it as
// the reader plug-in's class and hands it the reader's callback. openFile shows the file named in
// the bundle ("filePath", "fileExt") in the container, in place of the page an earlier open put
// there: a text file's text, any other file's name and size, with the prompt view it is given
// below. It answers command 58 ("extra_supported": false, it has no scroll full-screen mode) and
// 5062 ("validpass", against the system property "reader.password"). Once an open has returned it
// asks 5045 for the title bar's height, which it leaves free above the document, then calls the
// callback: 12; 5037 for a PDF ("bflag": the file has /Outlines); 5061 for a PDF with /Encrypt.
// Taps on its content call 5001 and 5002 in turn.
// The jump and zoom pages' commands scroll to a page (a screenful) and scale the text.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.mtt.external.reader.utils.ReaderFileHelper;
import com.tencent.mtt.filereader.JumpPageView;
import com.tencent.mtt.filereader.ZoomView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ReaderCoreStandIn implements ITbsReader, ITbsReader.IReaderCore {
    public static final String PASSWORD_PROPERTY = "reader.password";
    public static final int ERROR_UNREADABLE = -2;

    private ITbsReaderCallback callback;
    private TextView content;
    private ScrollView scroll;
    private float textSize;
    private boolean barsHidden;

    public void setCallback(ITbsReaderCallback callback) {
        this.callback = callback;
    }

    public IReaderCore getReaderCore() {
        return this;
    }

    public Object doCommand(Integer command, Object arg1, Object arg2) {
        Bundle out = arg2 instanceof Bundle ? (Bundle) arg2 : null;
        if (command == 58 && out != null) {
            out.putBoolean("extra_supported", false);
        } else if (command == 5062 && out != null && arg1 instanceof Bundle) {
            String password = System.getProperty(PASSWORD_PROPERTY, "");
            out.putBoolean("validpass", password.equals(((Bundle) arg1).getString("pwd")));
        } else if (command == JumpPageView.CMD_GOTO_PAGE && scroll != null) {
            scroll.scrollTo(0, (((Bundle) arg1).getInt("page") - 1) * scroll.getHeight());
        } else if (command == ZoomView.CMD_ZOOM && content != null) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ((Bundle) arg1).getFloat("scale"));
        } else if (command == ZoomView.CMD_FIT_SCREEN && content != null) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return null;
    }

    public void init(Context context) {
    }

    public int openFile(Context context, Bundle param, FrameLayout container, Object extra) {
        File file = new File(String.valueOf(param.getString("filePath")));
        String ext = String.valueOf(param.getString("fileExt")).toLowerCase();
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return ERROR_UNREADABLE;
        }
        content = new TextView(context);
        content.setTextColor(0xFF222222);
        textSize = content.getTextSize();
        content.setText(ReaderFileHelper.isTextFile(ext) ? new String(bytes, StandardCharsets.UTF_8)
                : file.getName() + "\n" + bytes.length + " bytes");
        content.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                barsHidden = !barsHidden;
                notifyHost(barsHidden ? 5001 : 5002, null, null);
            }
        });
        final LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(content);
        if (extra instanceof View) {
            View prompt = (View) extra;
            if (prompt.getParent() instanceof ViewGroup) {
                ((ViewGroup) prompt.getParent()).removeView(prompt);
            }
            page.addView(prompt);
        }
        container.removeView(scroll);
        scroll = new ScrollView(context);
        scroll.addView(page);
        container.addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final boolean pdf = ext.equals("pdf");
        final String text = new String(bytes, StandardCharsets.ISO_8859_1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Bundle title = new Bundle();
                notifyHost(5045, null, title);
                page.setPadding(0, title.getInt("TitleHeight"), 0, 0);
                notifyHost(12, null, null);
                if (pdf) {
                    Bundle outline = new Bundle();
                    outline.putBoolean("bflag", text.contains("/Outlines"));
                    notifyHost(5037, outline, null);
                    if (text.contains("/Encrypt")) {
                        notifyHost(5061, null, null);
                    }
                }
            }
        });
        return 0;
    }

    /**
     * The text the core shows, or null before a file opened.
     */
    public CharSequence getShownText() {
        return content == null ? null : content.getText();
    }

    public void destroy() {
        content = null;
        scroll = null;
    }

    public void onSizeChanged(Integer width, Integer height) {
        if (content != null) {
            content.requestLayout();
        }
    }

    private void notifyHost(int action, Object args, Object result) {
        if (callback != null) {
            callback.onCallBackAction(action, args, result);
        }
    }
}
