package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * Installed after the user stops a row. It restores the play icon and normal background on the
 * holder captured at tap time.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StopCompletionListener implements MediaPlayer.OnCompletionListener {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StopCompletionListener(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  @Override
  public void onCompletion(final MediaPlayer mediaPlayer) {
    toggleListener.adapter.fragment.player.pause();
    toggleListener.holder.progressBar.setVisibility(View.GONE);
    toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
    toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.context.getResources().getDrawable(R.drawable.ringtone_back));
  }
}
