/*
 * Holds the current audio, subtitle and video track choices; null means no choice is stored.
 */
package com.dalretec.android.playerhelper;

import app.rabbit.ui.player.TrackChoice;

public class CurrentTrackSettings {
    public TrackChoice audioData;
    public TrackChoice subtitleData;
    public TrackChoice videoData;
}
