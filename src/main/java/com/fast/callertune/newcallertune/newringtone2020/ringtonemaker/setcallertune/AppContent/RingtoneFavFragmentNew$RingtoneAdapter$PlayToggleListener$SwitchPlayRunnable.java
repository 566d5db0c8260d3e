package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * Used when another row was playing. release() stops the old audio and frees its player before a
 * new player is created and started for the tapped row.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable implements Runnable {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  @Override
  public void run() {
    this.toggleListener.adapter.fragment.player.release();
    toggleListener.adapter.fragment.player = MediaPlayer.create(toggleListener.adapter.fragment, Uri.parse(toggleListener.adapter.paths.get(toggleListener.position)));
    if (toggleListener.adapter.fragment.player == null) {
      // The file can't be played: an idle player keeps the shared field usable and the row shows play.
      toggleListener.adapter.fragment.player = new MediaPlayer();
      toggleListener.holder.progressBar.setVisibility(View.GONE);
      toggleListener.holder.playButton.setImageResource(R.drawable.ic_play);
      toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_back));
      return;
    }
    this.toggleListener.adapter.fragment.player.start();
    toggleListener.holder.progressBar.setVisibility(View.GONE);
    toggleListener.holder.playButton.setImageResource(R.drawable.ic_pause);
    toggleListener.holder.cardLayout.setBackground(toggleListener.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_backone));
    this.toggleListener.adapter.fragment.player.setOnCompletionListener(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchCompletionListener(this));
    this.toggleListener.adapter.fragment.player.setOnPreparedListener(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable$SwitchPreparedListener(this));
  }
}
