/*
 * Drives one MediaRecorder that records the microphone as AAC in an MPEG-4 file, and sets and
 * reads the music stream's volume. The calls must come in order: init releases any earlier
 * recorder through stop and prepares a new one, start begins recording, and stop ends it and frees
 * the recorder. After stop, another start needs another init. The volume calls reach the
 * AudioManager through the activity passed to setCurrentActivity.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Voice recorder for the game: records the microphone to a file. The volume calls set and read
 * the music stream, which the game's sound plays on.
 */
public class AudioRecorder {

	private static String TAG = "AudioRecorder";
	private static AudioRecorder instance;

	private Activity m_activity;
	private MediaRecorder m_recorder;
	private boolean m_recording = false;

	public static AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	public void setCurrentActivity(Activity activity) {
		m_activity = activity;
	}

	// 准备录音: sampleRate 为采样率, path 为录音文件
	public boolean init(int sampleRate, String path) {
		// The old recorder is released first, so a failed init leaves no recorder and a later
		// start answers false.
		stop();
		if (path == null || path.equals("")) {
			return false;
		}
		MediaRecorder recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setAudioSamplingRate(sampleRate);
			recorder.setOutputFile(path);
			recorder.prepare();
		} catch (Exception e) {
			Log.i(TAG, "prepare failed: " + path);
			// The half-built recorder is released on any failure in the setup chain, and
			// m_recorder stays null.
			recorder.release();
			return false;
		}
		// The recorder is stored only once prepare has succeeded, so a non-null m_recorder is
		// always ready to start.
		m_recorder = recorder;
		return true;
	}

	// 开始录音: false when init has not prepared a recorder
	public boolean start() {
		if (m_recorder == null) {
			return false;
		}
		try {
			m_recorder.start();
		} catch (Exception e) {
			Log.i(TAG, "start failed");
			return false;
		}
		m_recording = true;
		return true;
	}

	// 停止录音, 释放录音机
	public void stop() {
		if (m_recorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop runs only after a successful start, because calling it on a
			// prepared recorder that never started throws IllegalStateException.
			if (m_recording) {
				m_recorder.stop();
			}
		} catch (Exception e) {
			// stop throws when nothing was recorded, and the file is then unusable
			Log.i(TAG, "stop failed");
		}
		// The recorder is released even when stop threw. Both fields are cleared, so isRecording
		// answers false and start answers false until the next init.
		m_recorder.release();
		m_recorder = null;
		m_recording = false;
	}

	public boolean isRecording() {
		return m_recording;
	}

	public void setVolume(int volume) {
		// Flags 0 show no volume UI and play no sound. The volume is an index in the stream's own
		// range, not a percentage.
		getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public int getVolume() {
		return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private AudioManager getAudioManager() {
		return (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
	}
}
