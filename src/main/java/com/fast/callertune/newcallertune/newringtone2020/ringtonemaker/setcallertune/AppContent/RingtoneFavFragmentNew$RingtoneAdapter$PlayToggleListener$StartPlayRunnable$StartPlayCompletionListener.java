package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * When the clip ends, resets the row to the play icon and normal background. It acts on the holder
 * captured at tap time, which a recycled view may since have bound to another position.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable$StartPlayCompletionListener implements MediaPlayer.OnCompletionListener {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable runnable;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable$StartPlayCompletionListener(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onCompletion(final MediaPlayer mediaPlayer) {
    runnable.toggleListener.adapter.fragment.player.pause();
    runnable.toggleListener.holder.progressBar.setVisibility(View.GONE);
    runnable.toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
    runnable.toggleListener.holder.cardLayout.setBackground(runnable.toggleListener.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
  }
}
