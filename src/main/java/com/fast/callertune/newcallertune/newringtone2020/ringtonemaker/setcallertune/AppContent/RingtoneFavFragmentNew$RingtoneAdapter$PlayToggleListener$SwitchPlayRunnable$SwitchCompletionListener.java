package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * When the switched-to clip ends, returns the captured row to the play icon and normal background.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchCompletionListener implements MediaPlayer.OnCompletionListener {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable runnable;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchCompletionListener(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable runnable) {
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
