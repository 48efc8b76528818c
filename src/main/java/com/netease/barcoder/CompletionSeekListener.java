/*
 * Rewinds the beep player when playback ends, so the next start() plays the sound from the
 * beginning.
 */
package com.netease.barcoder;

import android.media.MediaPlayer;

class CompletionSeekListener
        implements android.media.MediaPlayer.OnCompletionListener
{

    final CaptureActivity activity;

    CompletionSeekListener(CaptureActivity captureactivity)
    {
        activity = captureactivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        mediaplayer.seekTo(0);
    }
}
