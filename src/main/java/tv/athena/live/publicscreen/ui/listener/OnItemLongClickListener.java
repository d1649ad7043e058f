package tv.athena.live.publicscreen.ui.listener;

/**
 * A listener the public screen hands its chat adapter for a row's long clicks; the adapter keeps it.
 */
public interface OnItemLongClickListener {
}
