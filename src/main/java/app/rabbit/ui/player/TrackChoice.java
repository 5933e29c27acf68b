/*
 * Plain holder whose public fields the caller fills directly; nothing here checks them, so any of
 * them may be unset.
 */
package app.rabbit.ui.player;

import android.util.Pair;

/**
 * One entry of the track selection dialog: its display name, the (group, track) indices it
 * selects and the renderer it belongs to.
 */
public class TrackChoice {
    public String name;
    public Pair<Integer, Integer> trackIndices;
    public int rendererIndex;
}
