/*
 * Builds a vertical panel with the file name, a status line and a play/pause button, and starts a
 * MediaPlayer on the path at once. If setting the source or preparing fails, the player is
 * released and nulled, the status shows an error, and the button is disabled. update keeps the
 * button label in step with playback, and release frees the player.
 */
package com.tencent.mtt.filereader.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mtt.filereader.FileReaderView;
import com.tencent.mtt.miniqb.basemodule.resource.ResourceHelper;

import java.io.IOException;

/**
 * Plays an mp3 under the reader's title bar: its name and a play/pause button; a file that cannot
 * be played says so.
 */
public class MusicPlayer {
    final LinearLayout view;
    final TextView status;
    final Button playButton;
    /**
     * Null when preparation failed or after release.
     */
    MediaPlayer player;

    public MusicPlayer(Context context, String path, FileReaderView readerView) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFFFFF);
        TextView name = new TextView(context);
        name.setTextColor(0xFF222222);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setGravity(Gravity.CENTER);
        name.setText(FileReaderView.getFileName(path));
        view.addView(name);
        status = new TextView(context);
        status.setTextColor(0xFF666666);
        status.setGravity(Gravity.CENTER);
        view.addView(status);
        playButton = new Button(context);
        view.addView(playButton);
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the constructor waits until the file is ready before
            // playback starts.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
            status.setText(ResourceHelper.getString("reader_music_error"));
            playButton.setEnabled(false);
        }
        // Runs after the try so the label reflects the outcome: pause when playing, play
        // otherwise.
        update();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                update();
            }
        });
    }

    private void update() {
        boolean playing = player != null && player.isPlaying();
        playButton.setText(ResourceHelper.getString(playing ? "reader_music_pause" : "reader_music_play"));
    }

    public View getView() {
        return view;
    }

    public void release() {
        // A second call finds player null and does nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
