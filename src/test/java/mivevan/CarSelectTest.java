/*
 * Exercises the car-select screen (screen state 8) through the headless phone. It covers paging
 * through five cars with Left and Right, the message when coins fall short, buying a car and
 * racing it, and paging by touch. It also checks that coins and best distance survive a restart in
 * the file record store.
 */
package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CarSelectTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * With sound off, fire on the first menu item (Play) opens car select.
     */
    private static Phone atCarSelect() {
        Phone phone = Phone.atMenu(false);
        phone.press(-5);
        assertEquals(8, phone.game.screenState);
        return phone;
    }

    @Test
    public void rightAndLeftPageThroughTheFiveCarsAndWrap() {
        Phone phone = atCarSelect();
        CarSelect cars = phone.game.carSelect;
        assertEquals(5, cars.pageCount);
        phone.screen("car-1");
        // page is one-based, so each Right gives selection car and page car + 1: selection 0 shows
        // page 1.
        for (int car = 1; car <= 4; car++) {
            phone.press(-4);
            assertEquals(car, cars.selection);
            assertEquals(car + 1, cars.page);
        }
        phone.screen("car-5");
        // Right past the fifth car wraps to the first, and Left from the first wraps back to the
        // fifth.
        phone.press(-4);
        assertEquals(0, cars.selection);
        phone.press(-3);
        assertEquals(4, cars.selection);
        assertEquals(5, cars.page);
    }

    @Test
    public void tooFewCoinsShowsTheMessageUntilSelectAgain() {
        Phone phone = atCarSelect();
        CarSelect cars = phone.game.carSelect;
        phone.press(-4);
        phone.press(-5);
        // With the starting coins the second car can't be bought, so input locks while the message
        // shows; Right is then ignored and only fire clears it.
        assertTrue(cars.inputLocked);
        phone.screen("not-enough-coins");
        phone.press(-4);
        assertEquals("the message holds the cars", 1, cars.selection);
        phone.press(-5);
        assertFalse(cars.inputLocked);
        assertEquals(0, phone.game.distanceTracker.unlocked[1]);
        assertEquals(8, phone.game.screenState);
    }

    @Test
    public void selectBuysACarWithEnoughCoinsThenStartsARaceWithIt() {
        Phone phone = atCarSelect();
        phone.game.distanceTracker.coins = 10500;
        phone.press(-4);
        phone.press(-5);
        // 10500 coins less the 500 left means the second car cost 10000.
        assertEquals(500, phone.game.distanceTracker.coins);
        assertEquals(1, phone.game.distanceTracker.unlocked[1]);
        assertEquals(8, phone.game.screenState);
        phone.screen("bought");

        phone.press(-5);
        assertEquals(7, phone.game.screenState);
        assertEquals(1, phone.game.raceScreen.carIndex);
    }

    @Test
    public void theFirstCarIsOwnedAndBackReturnsToTheMenu() {
        Phone phone = atCarSelect();
        // -7 returns to the menu; fire on Play, then fire on the first car, races without any
        // purchase.
        phone.press(-7);
        assertEquals(3, phone.game.screenState);
        phone.press(-5);
        phone.press(-5);
        assertEquals("a race with the first car", 7, phone.game.screenState);
        assertEquals(0, phone.game.raceScreen.carIndex);
    }

    @Test
    public void aDragPagesAndATapOnTheCarSelectsIt() {
        Phone phone = atCarSelect();
        CarSelect cars = phone.game.carSelect;
        phone.touch(150, 130);
        // Six drag steps of 20 px, from the touch at 150 down to 30, sweep 120 px leftward, which
        // pages forward once.
        for (int x = 130; x >= 30; x -= 20) {
            phone.dragTo(x, 130);
        }
        phone.release(30, 130);
        assertEquals(2, cars.page);
        assertEquals(1, cars.selection);

        phone.tap(40, 130);
        assertTrue("too few coins for the second car", cars.inputLocked);
    }

    @Test
    public void theProgressAGameOverSavesIsThereWhenTheGameStartsAnew() throws Exception {
        // user.home points at the temporary folder, so the file record store and its
        // .microemulator directory are written there.
        System.setProperty("user.home", home.getRoot().getPath());
        Phone phone = Phone.atMenu(false, "--rms", "file");
        phone.game.distanceTracker.coins = 1234;
        phone.press(-5);
        phone.press(-5);
        phone.waitForRace(7);
        phone.crashUntilGameOver();
        int coins = phone.game.distanceTracker.coins;
        int longest = phone.game.distanceTracker.bestDistance;
        // The coins set before the race must not shrink, and a distance must be recorded.
        assertTrue(coins >= 1234 && longest > 0);
        phone.midlet.destroyApp(true);

        // A new headless phone on the same store must read back the saved coins and best distance.
        Phone again = Phone.start("--rms", "file");
        assertEquals(coins, again.game.distanceTracker.coins);
        assertEquals(longest, again.game.distanceTracker.bestDistance);
        assertTrue(new File(home.getRoot(), ".microemulator").isDirectory());
    }
}
