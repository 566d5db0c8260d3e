package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Hides the captured row's progress bar when the player reports it is prepared.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchPreparedListener implements MediaPlayer.OnPreparedListener {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable runnable;
  
  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchPreparedListener(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable runnable) {
    this.runnable = runnable;
  }
  
  @Override
  public void onPrepared(final MediaPlayer mediaPlayer) {
    runnable.toggleListener.holder.progressBar.setVisibility(View.GONE);
  }
}
