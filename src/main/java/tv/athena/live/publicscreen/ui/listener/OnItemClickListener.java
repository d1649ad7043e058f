package tv.athena.live.publicscreen.ui.listener;

/**
 * A listener the public screen hands its chat adapter for a row's clicks; the adapter keeps it.
 */
public interface OnItemClickListener {
}
