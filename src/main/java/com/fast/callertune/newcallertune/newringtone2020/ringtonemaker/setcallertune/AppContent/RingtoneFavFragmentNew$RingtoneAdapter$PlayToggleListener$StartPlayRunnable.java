package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * Runs 300 ms after a play tap. It releases the old player, creates one for the row's path and
 * starts it, then switches the row to the pause icon and highlighted background.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable implements Runnable {
  final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable(final RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  @Override
  public void run() {
    this.toggleListener.adapter.fragment.player.release();
    // MediaPlayer.create returns an already prepared player, so start() can follow directly.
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
    // Restores the play look when the clip ends.
    this.toggleListener.adapter.fragment.player.setOnCompletionListener(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable$StartPlayCompletionListener(this));
  }
}
