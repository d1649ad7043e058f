/*
 * One end-to-end Robolectric test: the room owner, seated and on the mic, opens the room's
 * function menu, goes to BgMusicActivity and picks the single phone song, and the room's audio
 * file player then plays that file. OneSongMediaStore serves one audio row whose DATA column
 * points at a small file the test writes into the cache directory. The static song field links the
 * two, so it must be set before the provider is queried. find walks the fragment tree to reach the
 * menu dialog wherever it was added.
 */
package com.dorvarex.live2;

import static tv.athena.live.LinkMicSeatTest.roomInfo;
import static tv.athena.live.LinkMicSeatTest.seat;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.live.dialog.MultiFunctionDialog;
import com.dorvarex.live.media.BgMusicActivity;
import com.dorvarex.live.media.BgMusicAdapter;
import com.dorvarex.live2.api.IMultiLiveService;
import com.dralavo.imgselector.loader.LocalResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.live.component.business.broadcasting.accessibility.audiofile.AudioFilePlayerImpl;

/**
 * The seated owner opens the music screen from the room's menu, and the song picked
 * from the phone plays into the room through the media engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BgMusicTest extends PartyRoomTestCase {
    /**
     * Uid placed on a seat in the room info below.
     */
    private static final long SELF = 2002L;

    /**
     * Set by the test before the provider is registered; value reads it for the DATA column.
     */
    static File song;

    /** The device's media store: one song. */
    public static class OneSongMediaStore extends com.dorvarex.callme.photopick.PhotoPickTest.OnePhotoMediaStore {
        @Override
        protected boolean lists(Uri uri) {
            // Rows are listed only for URIs whose text contains "audio".
            return uri.toString().contains("audio");
        }

        @Override
        protected Object value(String column) {
            // Answers by column: path, name, type and a 185000 ms duration. Any other column reads
            // 1.
            switch (column) {
                case MediaStore.Audio.Media.DATA: return song.getPath();
                case MediaStore.Audio.Media.DISPLAY_NAME: return "Night Song";
                case MediaStore.Audio.Media.MIME_TYPE: return "audio/mpeg";
                case MediaStore.Audio.Media.DURATION: return 185000L;
                default: return 1L;
            }
        }
    }

    /**
     * Depth first: each fragment is checked before its children, and the first match in list order
     * wins. Returns null when nothing matches.
     */
    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void seatedOwnerPicksAPhoneSongThatPlaysIntoTheRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File music = new File(app.getCacheDir(), "Music");
        music.mkdirs();
        song = new File(music, "night.mp3");
        // The file only needs to exist with some content; the player is later looked up by its
        // path.
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        }
        // Registers the fake under the media store authority so the app's queries reach it.
        Robolectric.setupContentProvider(OneSongMediaStore.class, MediaStore.AUTHORITY);

        MultiLiveActivity activity = MultiLiveRoomTest.enter(true);
        // The owner is live on the mic, as when the starter opens a room the owner starts.
        new ViewModelProvider(activity).get(MultiLiveViewModel.class).setConnectedOnMic(true);
        // Seats SELF, so the owner is both on the mic and seated.
        roomInfo(1L, seat(1, SELF, 1));
        // Clicking this button is what shows the MultiFunctionDialog looked up next.
        activity.findViewById(R.id.multiLivePubScreenReportBtn).performClick();
        ShadowLooper.idleMainLooper();
        MultiFunctionDialog menu = find(activity.getSupportFragmentManager().getFragments(), MultiFunctionDialog.class);
        RecyclerView items = menu.getView().findViewById(R.id.multi_dialog_view);
        // The third row is the music entry, as the started BgMusicActivity below confirms. This
        // depends on the menu's item order.
        items.getChildAt(2).findViewById(R.id.multi_item_area).performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BgMusicActivity.class.getName(), opened.getComponent().getClassName());
        // The intent was only recorded, so the screen is built from it by hand.
        BgMusicActivity screen = Robolectric.buildActivity(BgMusicActivity.class, opened).setup().get();
        RecyclerView songs = screen.findViewById(R.id.res_recycler_iew);
        // The list fills asynchronously, so each round sleeps and advances the looper, for up to
        // 100 rounds, until a row appears. If none does, getChildAt(0) below throws.
        for (int i = 0; i < 100 && songs.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        TextView name = songs.getChildAt(0).findViewById(R.id.item_bg_music_tv_name);
        assertEquals("Night Song", name.getText().toString());
        assertEquals(LocalResource.TYPE_AUDIO, ((BgMusicAdapter) songs.getAdapter()).getDatas().get(0).type);
        songs.getChildAt(0).findViewById(R.id.item_bg_music_tv_select).performClick();
        ShadowLooper.idleMainLooper();

        // The player is reached through the live service registered in ServiceAxis. Its players
        // map is keyed by file path.
        AudioFilePlayerImpl player = (AudioFilePlayerImpl) ServiceAxis.getService(IMultiLiveService.class)
                .getMultiLiveRoomMgr().getAudioFilePlayer();
        assertEquals(true, player.getPlayers().get(song.getPath()).isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_current_play_item).getVisibility());
        // Finishing the room and idling lets the activity's teardown run inside this test.
        activity.finish();
        ShadowLooper.idleMainLooper();
    }
}
