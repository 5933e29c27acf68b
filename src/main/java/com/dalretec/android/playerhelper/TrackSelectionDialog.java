package com.dalretec.android.playerhelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.dalretec.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.rabbit.ui.player.TrackChoice;

/**
 * Single-choice dialog for one track type. For every renderer it lists each track, followed by one
 * trailing default entry.
 */
public final class TrackSelectionDialog extends DialogFragment {

  public int titleResId;
  public TrackNameProvider trackNameProvider = null;
  public DefaultTrackSelector trackSelector = null;
  public Map<Integer, List<TrackChoice>> trackMap = new HashMap<>();
  public final ArrayList<Integer> rendererTypes = new ArrayList<>();
  public CurrentTrackSettings settings;
  public DialogInterface.OnDismissListener dismissListener;
  public int trackType;

    /**
     * Stores the choice in the settings slot for the dialog's track type; other types are ignored.
     * dialog.settings must be non-null.
     */
    public static void setTrackData(TrackSelectionDialog dialog, TrackChoice targetData) {
        CurrentTrackSettings settings = dialog.settings;
        switch(dialog.trackType){
            // case saves data with storage variable for the correct type
            case C.TRACK_TYPE_AUDIO:
                settings.audioData = targetData;
                break;
            case C.TRACK_TYPE_VIDEO:
                settings.videoData = targetData;
                break;
            case C.TRACK_TYPE_TEXT:
                settings.subtitleData = targetData;
        }
    }

  /**
   * Creates a dialog for a given {@link DefaultTrackSelector} whose parameters can be edited using
   * the dialog.
   *
   * @param trackSelector The track selector.
   * @param onDismissListener A dismiss listener to be invoked when the dialog is dismissed.
   * @return The dialog.
   * @throws IllegalArgumentException If the track type is not audio, video or text.
   */
  public static TrackSelectionDialog createForTrackSelector(DefaultTrackSelector trackSelector, int trackType, CurrentTrackSettings settings, Resources resources, DialogInterface.OnDismissListener onDismissListener) {
    // Must be non-null, so call this only after willHaveContent(trackSelector) returns true.
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    TrackSelectionDialog dialog = new TrackSelectionDialog();
    trackSelector.getParameters();
    // get correct heading for the selector
    switch(trackType){
        case C.TRACK_TYPE_AUDIO:
            dialog.titleResId = R.string.select_audio;
            break;
        case C.TRACK_TYPE_VIDEO:
            dialog.titleResId = R.string.select_video_quality;
            break;
        case C.TRACK_TYPE_TEXT:
            dialog.titleResId = R.string.select_subtitle;
            break;
        default:
            throw new IllegalArgumentException();
    }

    // set variables
    dialog.dismissListener = onDismissListener;
    dialog.trackNameProvider = new PlayerTrackNameProvider(resources);
    dialog.trackSelector = trackSelector;
    dialog.settings = settings;
    dialog.trackType = trackType;
    int rendererCount = mappedTrackInfo.getRendererCount();
    for (int i = 0; i < rendererCount; i++) {
      int type = mappedTrackInfo.getRendererType(i);
        dialog.rendererTypes.add(type);
    }
    // Stays 0, so every default entry carries trackIndices (0, 0).
    Integer settingIndex = 0;
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
        List<TrackChoice> allowedTracks = new ArrayList<>();

        // One entry per track across all groups, with trackIndices holding (group index, index
        // within group).
        for (int trackGroupIndex = 0; trackGroupIndex < trackGroups.length; trackGroupIndex++) {
            TrackGroup group = trackGroups.get(trackGroupIndex);
                for(int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    TrackChoice data = new TrackChoice();
                    data.name = dialog.trackNameProvider.getTrackName(group.getFormat(trackIndex));
                    data.trackIndices = Pair.create(trackGroupIndex, trackIndex);
                    data.rendererIndex = i;
                    allowedTracks.add(data);
                }
        }
        TrackChoice data = new TrackChoice();
        // add a default choice at the end of the list
        // Look up the type of renderer and add a default choice depending on the resource
        int rendererType = mappedTrackInfo.getRendererType(i);
        String settingName;
        switch (rendererType){
            case C.TRACK_TYPE_AUDIO:
                settingName = resources.getString(R.string.deafult_audio);
                break;
            case C.TRACK_TYPE_VIDEO:
                settingName = resources.getString(R.string.auto_quality);
                break;
            case C.TRACK_TYPE_TEXT:
                settingName = resources.getString(R.string.disable_subtitle);
                break;
            default:
                settingName = resources.getString(R.string.deafult);
        }
        data.name = settingName;
        data.trackIndices = Pair.create(settingIndex, settingIndex);
        data.rendererIndex = i;
        allowedTracks.add(data);
        // Keyed by renderer type: if two renderers share a type, the later renderer's list
        // replaces the earlier one.
        dialog.trackMap.put(mappedTrackInfo.getRendererType(i), allowedTracks);
    }
    return dialog;
  }

  public TrackSelectionDialog() {
    // Retain instance across activity re-creation to prevent losing access to init data.
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
    dialogBuilder.setTitle(getResources().getString(titleResId));
    // Null when no renderer has this track type.
    List<TrackChoice> tracks = trackMap.get(trackType);
    int selected = 0;
    CurrentTrackSettings settings = this.settings;
    switch (trackType){
        case C.TRACK_TYPE_AUDIO:
        case C.TRACK_TYPE_TEXT:
            // All entries in a list share one rendererIndex, so the first entry stands for the
            // whole renderer.
            selected = trackSelector.getParameters().getRendererDisabled(tracks.get(0).rendererIndex)
                    ? tracks.size() - 1 : 0; // selects the last (default) entry when the renderer is disabled
            break;
        case C.TRACK_TYPE_VIDEO:
            // Video starts on the trailing auto entry.
            selected = tracks.size() - 1;
            break;
    }
    // A stored choice overrides the start row: for audio the row holding its (group, track)
    // indices, for video .second and for text .first read as a list position. A default or
    // disable pick stores null, so the row chosen above is kept.
    switch(trackType){
        case C.TRACK_TYPE_AUDIO:
            if(settings.audioData != null){
                for (int i = 0; i < tracks.size() - 1; i++) {
                    if (tracks.get(i).trackIndices.equals(settings.audioData.trackIndices)) {
                        selected = i;
                    }
                }
            }
            break;
        case C.TRACK_TYPE_VIDEO:
            if(settings.videoData != null){
                selected = settings.videoData.trackIndices.second;
            }
            break;
        case C.TRACK_TYPE_TEXT:
            if(settings.subtitleData != null){
                selected = settings.subtitleData.trackIndices.first;
            }
            break;
    }
    String[] tracksStr = new String[tracks.size()];
    // collect the display names of all choices
    for(int i = 0; i< tracks.size(); i++) {
      tracksStr[i] = tracks.get(i).name;
    }
    dialogBuilder.setSingleChoiceItems(tracksStr, selected,
            // listener called if any changes hapens
        new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
            // convert the named track into a track choice
        TrackChoice choice = tracks.get(which);
        Pair<Integer, Integer> target = choice.trackIndices;
        // Built for every click but applied only in the final branch.
        DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(target.first, target.second); // new override for the player
        // Get the data from the track selector
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.ParametersBuilder params = trackSelector.getParameters()
                    .buildUpon();
        // Earlier overrides for this renderer are dropped, so with auto chosen no override remains
        // and the selector picks on its own.
        params.clearSelectionOverrides(choice.rendererIndex);
        mappedTrackInfo.getRendererType(choice.rendererIndex);
        // the auto, default audio and disable entries are recognised by their display name
        if(choice.name.equals(getResources().getString(R.string.auto_quality))
                || choice.name.equals(getResources().getString(R.string.deafult_audio))) { // auto quality or default audio reader
            trackSelector.setParameters(params);
            setTrackData(TrackSelectionDialog.this, null);
        } else if(choice.name.equals(getResources().getString(R.string.disable_subtitle))) { // allow to disable the captions
            params.setRendererDisabled(choice.rendererIndex, true);
            trackSelector.setParameters(params);
            setTrackData(TrackSelectionDialog.this, null);
        } else {
            // Re-enables the renderer in case an earlier disable pick left it off.
            params.setRendererDisabled(choice.rendererIndex, false);
            params.setSelectionOverride(choice.rendererIndex, mappedTrackInfo.getTrackGroups(choice.rendererIndex), override);
            trackSelector.setParameters(params);
            setTrackData(TrackSelectionDialog.this, choice);
        }
        // Dismissing runs onDismiss, which forwards to dismissListener.
        dismiss();
      }
    });
    // Create the dialog.
    return dialogBuilder.create();
  }
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // The listener passed to createForTrackSelector must be non-null.
    dismissListener.onDismiss(dialog);
  }

  // Internal methods.
  /**
   * Returns whether the track selector currently has mapped track info with any renderers of
   * type {@link C#TRACK_TYPE_VIDEO}, {@link C#TRACK_TYPE_AUDIO} or {@link C#TRACK_TYPE_TEXT}.
   */
  public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    return mappedTrackInfo != null && willHaveContent(mappedTrackInfo);
  }

  /**
   * Returns whether the mappedTrackInfo contains any renderers of type {@link C#TRACK_TYPE_VIDEO},
   * {@link C#TRACK_TYPE_AUDIO} or {@link C#TRACK_TYPE_TEXT}.
   */
  public static boolean willHaveContent(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
      if (showTabForRenderer(mappedTrackInfo, i)) {
        return true;
      }
    }
    return false;
  }
  /** Returns whether the renderer is considered eligible for showing in the dialog. */
  private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
    if (trackGroups.length == 0) {
      return false;
    }
    int trackType = mappedTrackInfo.getRendererType(rendererIndex);
    return (trackType == C.TRACK_TYPE_AUDIO) || (trackType == C.TRACK_TYPE_VIDEO)
        || (trackType == C.TRACK_TYPE_TEXT);
  }
}
