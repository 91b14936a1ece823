/*
 * Drives the race screen (screen state 7) through the phases held in race.state: 5 while the start
 * lights run, 7 while racing, 9 at game over. Tests press keys or drag through Phone and then read
 * the race fields. placeOnPlayer drops a road thing onto the player's car to trigger a collision,
 * a pick-up or a coin. Speed is negative while moving, so faster means a smaller value.
 */
package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class RaceTest {

    /** Put a thing of the given type on the road right where the player's car is. */
    private static void placeOnPlayer(final Phone phone, final int type) {
        // callSerially adds the sprite on the display thread, between the game's own updates
        // rather than alongside them; settle then lets a few frames handle the contact.
        Display.getDisplay(phone.midlet).callSerially(new Runnable() {
            public void run() {
                GameLevel race = phone.game.raceScreen;
                Sprite thing = new Sprite(phone.game);
                int x = (int) race.player.posX + race.player.frameWidth / 2;
                int y = (int) race.player.posY + race.player.frameHeight / 2;
                // Types 11 and up go to effects, with y less scrollY; the rest go to sprites at
                // screen y, and type 5 is flagged as a fuel pickup.
                if (type >= 11) {
                    thing.setup(type, x, y - race.scrollY);
                    race.effects.addElement(thing);
                } else {
                    thing.setup(type, x, y);
                    thing.fuelPickup = type == 5;
                    race.sprites.addElement(thing);
                }
            }
        });
        Phone.settle();
    }

    @Test
    public void startLightsThenTheRaceWhereUpAndDownChangeTheSpeed() {
        Phone phone = Phone.atMenu(false);
        phone.press(-5);
        phone.press(-5);
        GameLevel race = phone.game.raceScreen;
        assertEquals(5, race.state);
        assertTrue(race.lightTimer > 0);
        phone.screen("start-lights");
        phone.waitForRace(7);
        assertEquals(-1, race.wobbleDir);

        int start = race.speed;
        // Holding Up for 600 ms must lower speed by more than 3, and Down must raise it again.
        phone.hold(-1, 600);
        assertTrue("Up speeds up", race.speed < start - 3);
        int fast = race.speed;
        phone.hold(-2, 400);
        assertTrue("Down slows down", race.speed > fast + 3);
        phone.screen("racing");
    }

    @Test
    public void leftAndRightSteerFireAndFiveJump() {
        Phone phone = Phone.racing();
        Sprite car = phone.game.raceScreen.player;
        float x = car.posX;
        phone.hold(-3, 300);
        assertTrue("Left", car.posX < x);
        x = car.posX;
        phone.hold(-4, 300);
        assertTrue("Right", car.posX > x);

        phone.press(-5);
        assertEquals(14, car.pose);
        phone.waitFor("landing", () -> car.pose == 13);
        // 53 is the 5 digit key, which KeyMapper passes unchanged, and it jumps like fire.
        phone.press(53);
        assertEquals(14, car.pose);
    }

    @Test
    public void trafficComesOnceTheSpeedFigureReaches48() {
        Phone phone = Phone.racing();
        GameLevel race = phone.game.raceScreen;
        Phone.pause(1000);
        // Speed starts at -5, whose figure |speed| << 2 is 20; a figure of 48 needs |speed| of 12.
        assertEquals("none at 20", 0, race.sprites.size());
        phone.keyDown(-1);
        phone.waitFor("speed 48", () -> Math.abs(race.speed) << 2 >= 48);
        phone.waitFor("traffic", () -> race.sprites.size() > 0);
        phone.keyUp(-1);
    }

    @Test
    public void trafficCostsFuelByStrengthAFuelCarAddsFuelASpeedPickUpBoosts() {
        Phone phone = Phone.racing();
        GameLevel race = phone.game.raceScreen;
        int fuel = race.fuelLeft;
        placeOnPlayer(phone, 7);
        int lost = fuel - race.fuelLeft;
        // Each tick in contact costs 12, the first car's strength, so the loss is a multiple of
        // 12, give or take one.
        assertTrue("the first car's strength, each tick in contact", lost >= 12 && lost % 12 <= 1);

        // Waits for the race to go on with pose 13 back, so the fuel car is measured on its own.
        phone.waitFor("the car moves on", () -> race.stopped == false && race.player.pose == 13);
        fuel = race.fuelLeft;
        placeOnPlayer(phone, 5);
        // A fuel car adds 10, within 1.
        assertEquals(fuel + 10, race.fuelLeft, 1);

        int speed = race.speed;
        placeOnPlayer(phone, 11);
        // A speed pick-up pushes speed to about -20 and starts the boost timer.
        assertTrue("boost", race.speed < speed - 5);
        assertEquals(20, -race.speed, 5);
        assertTrue(race.player.boostTimer > 0);
    }

    @Test
    public void f1ResetsTheRaceAndF2ReturnsToCarSelectWithThisCar() {
        Phone phone = Phone.atMenu(false);
        // Owning the third car lets Right, Right, fire start a race with it.
        phone.game.distanceTracker.unlocked[2] = 1;
        phone.press(-5);
        phone.press(-4);
        phone.press(-4);
        phone.press(-5);
        phone.waitForRace(7);
        GameLevel race = phone.game.raceScreen;
        phone.hold(-1, 500);

        // -6 restarts at the lights with speed back at -5; -7 leaves for car select with the same
        // car still chosen.
        phone.press(-6);
        assertEquals(5, race.state);
        assertEquals(-5, race.speed);
        phone.waitForRace(7);
        phone.press(-7);
        assertEquals(8, phone.game.screenState);
        assertEquals(2, phone.game.carSelect.selection);
    }

    @Test
    public void fuelRunsOutGameOverCreditsTheScoreOnceMenuAndReset() {
        Phone phone = Phone.racing();
        GameLevel race = phone.game.raceScreen;
        placeOnPlayer(phone, 13);
        phone.crashUntilGameOver();
        phone.screen("game-over");
        int coins = phone.game.distanceTracker.coins;
        // The coin placed before the crash is worth 50, and coins are credited in steps of 50.
        assertTrue("the coin's 50 points", coins >= 50 && coins % 50 == 0);
        assertEquals(race.currentDistance, phone.game.distanceTracker.bestDistance);
        assertNotNull(race.gameOverImage);

        // A further hit after game over must not credit the score again.
        race.onHit();
        Phone.pause(500);
        assertEquals("credited once", coins, phone.game.distanceTracker.coins);

        // Game over highlights Reset (1); Left moves to Menu, which returns to car select with the
        // first car.
        assertEquals("Reset chosen", 1, race.menuIndex);
        phone.press(-5);
        assertEquals(5, race.state);
        phone.waitForRace(7);
        phone.crashUntilGameOver();
        phone.press(-3);
        phone.press(-5);
        assertEquals("Menu: car select", 8, phone.game.screenState);
        assertEquals(0, phone.game.carSelect.selection);
    }

    @Test
    public void aDragSteersAndSpeedsUpATapJumpsAndTapsWorkTheGameOverButtons() {
        Phone phone = Phone.racing();
        GameLevel race = phone.game.raceScreen;
        float x = race.player.posX;
        // A 40 px drag to the right steers, and a 40 px drag upward speeds up.
        phone.touch(60, 100);
        phone.dragTo(100, 100);
        Phone.pause(300);
        assertTrue("a drag to the right steers right", race.player.posX > x);
        phone.release(100, 100);

        int speed = race.speed;
        phone.touch(88, 150);
        phone.dragTo(88, 110);
        Phone.pause(500);
        phone.release(88, 110);
        assertTrue("a drag up speeds up", race.speed < speed);

        phone.tap(88, 100);
        assertEquals("a tap jumps", 14, race.player.pose);

        phone.crashUntilGameOver();
        // The buttons sit menuBtnWidth either side of x 88 on row gameOverBtnY: Reset on the
        // right, Menu on the left.
        phone.tap(88 + race.menuBtnWidth, race.gameOverBtnY);
        assertEquals("a tap on Reset", 5, race.state);
        phone.waitForRace(7);
        phone.crashUntilGameOver();
        phone.tap(88 - race.menuBtnWidth, race.gameOverBtnY);
        assertEquals("a tap on Menu", 8, phone.game.screenState);
    }
}
