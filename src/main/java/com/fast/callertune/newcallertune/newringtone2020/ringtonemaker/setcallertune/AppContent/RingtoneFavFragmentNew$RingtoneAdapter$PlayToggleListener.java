package com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.AppContent;

import android.os.Handler;
import android.view.View;

import com.fast.callertune.newcallertune.newringtone2020.ringtonemaker.setcallertune.R;

/**
 * Play-button handler with three cases. If nothing is playing, it selects the row and starts it
 * after 300 ms. If another row is playing, it selects this row and switches after 300 ms. If this
 * row is playing, it stops it.
 */
class RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener implements View.OnClickListener {
  final RingtoneFavFragmentNew.RingtoneAdapter adapter;
  final RingtoneFavFragmentNew.RingtoneAdapter.ViewHolder holder;
  final int position;

  RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener(final RingtoneFavFragmentNew.RingtoneAdapter adapter, final int position, final RingtoneFavFragmentNew.RingtoneAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.position = position;
    this.holder = holder;
  }

  @Override
  public void onClick(final View view) {
    if (!this.adapter.fragment.player.isPlaying()) {
      this.adapter.selectedPosition = position;
      // The redraw shows the progress bar on the newly selected row while the delayed start waits.
      this.adapter.notifyDataSetChanged();
      new Handler().postDelayed(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayRunnable(this), 300);
      this.adapter.fragment.player.setOnPreparedListener(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StartPlayPreparedListener(this));
      return;
    }
    if (position != this.adapter.selectedPosition) {
      this.adapter.selectedPosition = position;
      this.adapter.notifyDataSetChanged();
      new Handler().postDelayed(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$SwitchPlayRunnable(this), 300);
      return;
    }
    this.adapter.selectedPosition = position;
    // After stop(), the player cannot restart without preparing. The play runnables release it and
    // create a new one.
    this.adapter.fragment.player.stop();
    holder.playButton.setImageResource(R.drawable.ic_play);
    holder.cardLayout.setBackground(this.adapter.fragment.getResources().getDrawable(R.drawable.ringtone_back));
    this.adapter.fragment.player.setOnCompletionListener(new RingtoneFavFragmentNew$RingtoneAdapter$PlayToggleListener$StopCompletionListener(this));
  }
}
