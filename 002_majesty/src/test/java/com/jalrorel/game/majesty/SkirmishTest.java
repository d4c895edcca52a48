package com.jalrorel.game.majesty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The skirmish set-up page, its start button, the skirmish map and building on it, a mission won, the record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkirmishTest {

    private Host host;

    @After
    public void end() {
        if (host != null) {
            host.stop();
        }
    }

    /** From the main menu, Skirmish, the set-up's right button (it draws the presets and asks to start) and Start. */
    static void play(Host host) throws Exception {
        assertTrue(GameFlowTest.reach(host, 11, 30));
        host.run(300);
        MenuTest.choose(host, 29);
        assertTrue("Skirmish opens the set-up", GameFlowTest.reach(host, 29, 20));
        host.run(300);
        host.touch(Host.WIDTH - Animation.getWidth(ConstantTable.ANIM_RIGHT_BUTTON, 0) / 2,
                Host.HEIGHT - Animation.getHeight(ConstantTable.ANIM_RIGHT_BUTTON, 0) / 2);
        assertTrue("the start page opens", SessionTest.page(host, 33, 5));
        MenuTest.choose(host, 67);
        assertTrue("the skirmish is played", GameFlowTest.reach(host, 20, 20));
    }

    /** Touches a node of the mission map where common.dat places it; returns the title the map then shows. */
    static String select(Host host, int node) throws InterruptedException {
        host.touch(World.nodeCoords[node << 2] + (World.cursorWidth >> 1), World.nodeCoords[(node << 2) + 1] + (World.cursorHeight >> 1));
        host.run(300);
        return World.titleText;
    }

    @Test
    public void setupStartButtonLoadsTheSkirmishMapToBuildOn() throws Exception {
        // a phone without the first store: the program takes the second one
        host = new Host();
        host.storeApp = false;
        host.start();
        play(host);
        assertEquals(20, World.battleMode);
        assertTrue(Fonts.isSkirmish());
        assertTrue("map20.dat's lairs are placed", GameFlowTest.objectsOnScreen(host));

        // Building in the skirmish: map20.dat's list offers the buildings; two are built.
        // each checked as it is placed (17 waits for its builders, 14 is being built): by the time
        // the second stands, the first can be finished, or have fallen
        int gold = World.gold;
        for (int type : new int[] {39, 33}) {
            int buildings = World.buildingCount;
            List<MapObject> standing = new ArrayList<>();
            for (ListNode n = World.activeList; n != null; n = n.getNext()) {
                MapObject o = n.getItem();
                if (o != null && o.type >= 33 && o.type <= 48 && !ObjectFilter.isGone(o)) {
                    standing.add(o);
                }
            }
            Unit placed = KingdomBuildTest.build(host, type);
            assertTrue("under construction", (placed.state & 0xff) == 17 || (placed.state & 0xff) == 14);
            // a building that the monsters brought down meanwhile (the market, say) is counted no more
            host.run(100);
            assertEquals("counted", buildings + 1 - standing.stream().filter(ObjectFilter::isGone).count(), World.buildingCount);
        }
        assertTrue("paid for", World.gold < gold - 1000);

        // Left in progress (Menu, Main menu), the skirmish keeps its record ...
        host.key(82);
        assertTrue(SessionTest.page(host, 26, 5));
        MenuTest.choose(host, 63);
        assertEquals(1, Dialogs.screenId);
        assertTrue("the skirmish left is recorded", Fonts.getFlag("mS"));
        // ... the campaign goes on: the pack is bought (the second store, paid) and mission 13 won by play ...
        PurchaseTest.openMissionMap(host);
        PurchasingManager.setPaid(true);
        PurchaseTest.buyMissions(host);
        MenuTest.choose(host, 70);
        KingdomPlayTest.play(host, 13);
        // not won at its start: mission 13's goal, the quest dwarf (type 26, the monsters' side), stands and no result is set
        Unit dwarf = KingdomHeroTest.first(26);
        assertTrue("the quest dwarf stands", dwarf != null && dwarf.combatType == 2 && !ObjectFilter.isInvalidTarget(dwarf));
        int serial = dwarf.serialNumber;
        assertEquals("no result at the start", 0, World.battlePhase);
        host.save("mission13-start");
        // won by play: the heroes and the palace's warders fight the dwarf down by the game's own rules
        assertTrue("won", ResultsTest.page(host, 17, 300));
        assertFalse("the dwarf fell", KingdomHeroTest.onMap(serial));
        assertEquals(GameResources.getString("msVictory"), Dialogs.title);
        assertTrue("mission 13's task", String.join(" ", Dialogs.lines).startsWith(GameResources.getString("sTask13")));
        host.save("mission13-won");
        KingdomPlayTest.choose(host, 60);
        assertTrue(GameFlowTest.reach(host, 12, 20));
        assertEquals("the map opens on mission 14, now open", GameResources.getString("sL14"), World.titleText);
        // mission 14's new flag plays before the map takes touches
        for (int i = 0; i < 50 && World.flagSprite.isActive(); i++) {
            host.run(100);
        }
        host.touch(World.leftIconBounds[0] >> 1, Host.HEIGHT - (World.leftIconBounds[1] >> 1));
        assertTrue(SessionTest.page(host, 26, 5));
        MenuTest.choose(host, 63);
        assertTrue(SessionTest.page(host, 1, 5));
        // ... Skirmish continues from its record without undoing any of that ...
        MenuTest.choose(host, 29);
        assertTrue(GameFlowTest.reach(host, 29, 20));
        host.save("skirmish-continued");
        host.run(300);
        // ... and leaving the set-up then asks to end it (page 36); the mission map still shows the pack and the win.
        host.touch(Animation.getWidth(ConstantTable.ANIM_LEFT_BUTTON, 0) / 2, Host.HEIGHT - Animation.getHeight(ConstantTable.ANIM_LEFT_BUTTON, 0) / 2);
        assertTrue(SessionTest.page(host, 36, 5));
        assertTrue(GameFlowTest.reach(host, 11, 5));
        host.run(300);
        MenuTest.choose(host, 69);
        assertFalse("OK ends it", Fonts.getFlag("mS"));
        assertEquals(1, Dialogs.screenId);
        MenuTest.choose(host, 12);
        assertTrue(GameFlowTest.reach(host, 12, 20));
        host.run(1000);
        assertEquals("the pack stays bought", GameResources.getString("sL13"), select(host, 13));
        assertEquals("mission 13 stays won: 14 stays open", GameResources.getString("sL14"), select(host, 14));
        host.save("map-after-skirmish");
    }
}
