package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Hides the captured row's progress bar once the player reports it is prepared.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayPreparedListener implements MediaPlayer.OnPreparedListener {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener;
  
  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayPreparedListener(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }
  
  @Override
  public void onPrepared(final MediaPlayer mediaPlayer) {
    toggleListener.holder.progressBar.setVisibility(View.GONE);
  }
}
