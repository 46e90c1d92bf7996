package cn.com.prirovio.sample.andiaoduo.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerUtil {

	public static void play(Context context, int rawId) {
		// Each call makes its own player; it releases itself on completion, so no reference is
		// kept.
		MediaPlayer player = MediaPlayer.create(context, rawId);
		// null when the sound can't be opened: then nothing plays
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
