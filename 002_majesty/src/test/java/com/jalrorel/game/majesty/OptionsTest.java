/*
 * Drives the whole app under Robolectric to check that the sound setting decides whether the
 * level's music plays. A shadowed MediaPlayer gives every track a very long duration and records
 * each player the game creates, so the test can follow the single music player through every
 * screen. The sequence must run in order: sound starts off, Options turns it on, and Back to the
 * main menu leaves the music silent. Then the campaign's level plays music, the Menu key's pause
 * page stops it and Resume restarts it. Turning sound off on the pause page keeps it silent after
 * resuming. Progress is read from the game's static state, such as SoundManager.enabled and
 * Dialogs.screenId.
 */
package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The options page's sound setting and the music it lets play. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsTest {

    private Host host;

    /**
     * Stops the host after each test so no game keeps running into the next one; host stays null
     * if the test failed before starting it.
     */
    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Polls in up to 100 rounds of host.run(100), leaving early once isPlaying matches wanted; the
     * final comparison returns false if the player never reached that state in time.
     */
    static boolean playing(Host host, MediaPlayer player, boolean wanted) throws InterruptedException {
        for (int i = 0; i < 100 && player.isPlaying() != wanted; i++) {
            host.run(100);
        }
        return player.isPlaying() == wanted;
    }

    /** Sound on in Options plays the level's music; Menu stops it, Resume brings it back, sound off keeps it off. */
    @Test
    public void musicFollowsTheSoundSetting() throws Exception {
        // the phone's player: every track plays for hours
        List<MediaPlayer> players = new ArrayList<>();
        // MediaInfo takes a duration and a preparation delay in milliseconds: 36,000,000 ms is ten
        // hours, so no track ends during the test, and a zero delay makes preparation immediate.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(36_000_000, 0));
        // Collects every player the game creates, which lets the test check how many there are and
        // watch the one that plays the music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host = new Host().start();
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        assertTrue("slot 70 holds a track", BattleState.musicPlaying);
        // With exactly one player, every later isPlaying check watches the same instance through
        // the menu, play and pause.
        assertEquals(1, players.size());
        MediaPlayer music = players.get(0);
        MenuTest.choose(host, 8);
        assertFalse(SoundManager.enabled);
        assertEquals(GameResources.getString("mnuSoundOff"), Dialogs.itemTexts[0]);
        MenuTest.choose(host, 50);
        assertTrue("the sound item turns sound on", SoundManager.enabled);
        assertEquals("and the page shows it", GameResources.getString("mnuSoundOn"), Dialogs.itemTexts[0]);
        host.key(4);
        // Waits at most 20 rounds for screen 1, since Back is handled while the game runs.
        for (int i = 0; i < 20 && Dialogs.screenId != 1; i++) {
            host.run(100);
        }
        assertEquals("Back returns to the main menu", 1, Dialogs.screenId);
        assertTrue("and the game goes on", Main.running);
        assertFalse("no music on the menu", music.isPlaying());

        MenuTest.choose(host, 12);
        assertTrue(GameFlowTest.reach(host, 12, 20));
        MissionMapTest.closeIntro(host);
        // Waits up to 50 rounds for the flag sprite to go inactive before play is started.
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        KingdomPlayTest.play(host);
        assertTrue("the level's music plays", playing(host, music, true));
        host.key(82);
        assertTrue("Menu opens the pause page", SessionTest.page(host, 26, 5));
        assertTrue("and stops the music", playing(host, music, false));
        KingdomPlayTest.choose(host, 62);
        assertTrue("Resume starts it again", playing(host, music, true));

        host.key(82);
        assertTrue(SessionTest.page(host, 26, 5));
        // The same item 50 that turned sound on in Options turns it off here on the pause page.
        KingdomPlayTest.choose(host, 50);
        assertFalse(SoundManager.enabled);
        KingdomPlayTest.choose(host, 62);
        assertTrue(GameFlowTest.reach(host, 20, 5));
        // Gives the resumed level time to run, so a late restart of the music would be caught.
        host.run(1500);
        assertFalse("with sound off the music stays off", music.isPlaying());
    }
}
