/*
 * Checks the rules behind the gameplay (stage score, collisions, the prinevik gauge, lives, lane
 * limits and the record store) by building GameScreen objects on a started MIDlet without starting
 * their threads. The helpers set up the state: stageScore() ends a stage with given counts, and
 * road() replaces the level with just the listed objects. The tests then call the car's methods
 * directly and read the fields.
 */
package prinevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that the jobs rest on, on a stage built as the game builds it (its thread not started).
 */
public class RulesTest extends Phone {

	@Before
	public void phone() throws Exception {
		start("prinevik.PrinevikMIDlet");
	}

	/** Ends a stage with these counts and returns the score it adds. */
	int stageScore(int stage, int bonusType, long seconds) {
		// The first KEY_NUM0 dismisses the intro; setting stage and then calling reset() builds
		// that stage's level before the counts are set.
		GameScreen game = new GameScreen(midlet);
		game.keyPressed(Canvas.KEY_NUM0);
		game.stage = stage;
		game.world.reset();
		BigFoot car = game.world.rider;
		car.conesHit = 3;
		car.policeStopped = 2;
		car.carPoints = 300;
		car.prinevik = 200;
		game.bonusType = bonusType;
		game.elapsedSeconds = seconds;
		game.score = 1000;
		// With sliding true, the second KEY_NUM0 acts as the briefing skip that adds the stage
		// score; the base of 1000 is then taken off again.
		game.sliding = true;
		game.keyPressed(Canvas.KEY_NUM0);
		return game.score - 1000;
	}

	/** A road holding only these objects ({type, x, y, status}), the car at (50, 65). */
	Level road(int[]... objects) {
		// Each row is {type, x, y, status}; with levelIndex 0 and levelEnd set to the length,
		// every object is in range for interact().
		Level world = new GameScreen(midlet).world;
		world.levelObjects = objects;
		world.levelIndex = 0;
		world.levelEnd = objects.length;
		world.levelLength = objects.length;
		world.rider.posX = 50;
		world.rider.posY = 65;
		return world;
	}

	@Test
	public void stageScoreCountsCoinsPoliceTimeAndPrinevik() {
		// coins 3 x 50, police 2 x 250, three-wheelers 300, time 3000 - 100 x 5, prinevik 200
		assertEquals(150 + 500 + 300 + 2500 + 200, stageScore(1, -1, 100));
		// At 1000 seconds the time bonus of 3000 - 100 x 1000 goes below zero and counts as 0.
		assertEquals("the time bonus is floored at 0", 150 + 500 + 300 + 200, stageScore(1, -1, 1000));
		assertEquals("dog takes the time bonus", 150 + 500 + 300 + 200, stageScore(1, 2, 100));
		// In stage 2 the counts are worth more: coins 300, police 700, time 3500 and prinevik 400,
		// plus the sunob bonus of 1000 x 2.
		assertEquals("sunob adds 1000 x stage", 300 + 700 + 300 + 3500 + 400 + 2000, stageScore(2, 1, 100));
	}

	@Test
	public void conesAndBeerScore() {
		Level world = road(new int[] {2, 50, 65, 1});
		world.rider.interact();
		assertEquals(1, world.rider.conesHit);
		assertEquals(50, world.rider.points);
		// Hitting a type 2 cone changes its type to 10.
		assertEquals("the cone is knocked over", 10, world.levelObjects[0][0]);

		world = road(new int[] {4, 50, 65, 1});
		world.rider.interact();
		// Prinevik starts at 200, so a type 4 beer adds 100; lives stay at their starting 5.
		assertEquals(300, world.rider.prinevik);
		assertEquals("the beer is gone", 0, world.levelObjects[0][3]);
		assertEquals(5, world.rider.lives);
	}

	@Test
	public void barricadesTyresAndCracksCostALifeUnlessArmoured() {
		Level world = road(new int[] {3, 50, 65, 1}, new int[] {3, 75, 65, 1}, new int[] {7, 60, 45, 1});
		world.rider.interact();
		assertEquals(4, world.rider.lives);
		assertTrue(world.rider.falling);
		// Of two barricades, only the one under the car (x 50) gets status 2, and one life goes.
		assertEquals(2, world.levelObjects[0][3]);
		assertEquals(1, world.levelObjects[1][3]);
		assertEquals("the crack behind the barricades goes too", 2, world.levelObjects[2][3]);

		for (int type = 6; type <= 7; type++) {
			world = road(new int[] {type, 50, 65, 1});
			world.rider.interact();
			assertEquals(4, world.rider.lives);
		}

		// The second object lies far away at y -200; with armour on, the barricade costs no life.
		world = road(new int[] {3, 50, 65, 1}, new int[] {2, 50, -200, 1});
		world.game.armored = true;
		world.rider.interact();
		assertEquals(5, world.rider.lives);
	}

	@Test
	public void puddlesAndTrapsSkidUnlessArmoured() {
		// The loop tries types 5 and 8 (step 3): without armour the car skids left or right at
		// speedLevel 1, while armour keeps direction 0 and speedLevel 2.
		for (int type = 5; type <= 8; type += 3) {
			Level world = road(new int[] {type, 50, 65, 1});
			world.rider.interact();
			assertTrue(world.direction == 2 || world.direction == 4);
			assertEquals(1, world.speedLevel);

			world = road(new int[] {type, 50, 65, 1});
			world.game.armored = true;
			world.rider.interact();
			assertEquals(0, world.direction);
			assertEquals(2, world.speedLevel);
		}
	}

	@Test
	public void questionMarkOpensTheHelpPanel() {
		// The question mark at (69, 86) is still hit by the car at (50, 65).
		Level world = road(new int[] {9, 69, 86, 1});
		world.rider.interact();
		assertTrue(world.game.showHelp);
		assertEquals(2, world.levelObjects[0][3]);
	}

	@Test
	public void prinevikDropsUntilTheGameIsOver() {
		Level world = road();
		BigFoot car = world.rider;
		// interval + 1 updates bring prinevik from 200 to 100; the gauge shows prinevik / 10, so
		// 100 gives 10.
		for (int i = 0; i <= world.prinevikDropInterval; i++) {
			car.update();
		}
		assertEquals("every prinevikDropInterval ticks prinevik drops by 100", 100, car.prinevik);
		assertEquals(10, world.prinevikGauge);
		assertFalse(world.game.gameOver);

		// Taking off 50 leaves 50, which ends the game with endStatus 3 and a gauge of 5.
		car.addPrinevik(-50);
		assertTrue(world.game.gameOver);
		assertEquals(3, world.game.endStatus);
		assertEquals(5, world.prinevikGauge);

		car.prinevik = 500;
		car.addPrinevik(100);
		assertEquals(600, car.prinevik);
		assertEquals("above 500 the gauge stays", 5, world.prinevikGauge);
	}

	@Test
	public void livesRunOutAfterFiveLosses() {
		Level world = road();
		// Four losses stop the scrolling without ending the game; the fifth ends it with endStatus
		// 4.
		for (int i = 0; i < 4; i++) {
			world.rider.loseLife();
		}
		assertFalse(world.game.gameOver);
		assertFalse(world.scrolling);
		world.rider.loseLife();
		assertTrue(world.game.gameOver);
		assertEquals(4, world.game.endStatus);
	}

	@Test
	public void leavingTheRoadCostsALifeAndPutsTheCarBack() {
		Level world = road();
		// The lane runs from x 20 to x 90, both ends included.
		assertTrue(world.isInLane(20));
		assertTrue(world.isInLane(90));
		assertFalse(world.isInLane(19));
		assertFalse(world.isInLane(91));

		BigFoot car = world.rider;
		car.posX = 10;
		// Two updates off the road take a life and put the car back inside the lane, at x 30 on
		// the left side and at x 80 on the right.
		car.update();
		car.update();
		assertEquals(4, car.lives);
		assertEquals(30, car.savedX);

		car = road().rider;
		car.posX = 100;
		car.update();
		car.update();
		assertEquals(4, car.lives);
		assertEquals(80, car.savedX);
	}

	@Test
	public void recordStoreWrapperAddsReadsAndWrites() throws Exception {
		RecordStoreWrapper store = new RecordStoreWrapper("T");
		store.open();
		assertTrue(store.isEmpty());
		store.addRecord("ali");
		store.addRecord("1500");
		// Record IDs start at 1, and writeRecord replaces record 2; closing and reopening shows
		// the data stay in the in-memory store.
		store.writeRecord("2000", 2);
		store.close();
		store.open();
		assertFalse(store.isEmpty());
		assertEquals("ali", store.readRecord(1));
		assertEquals("2000", store.readRecord(2));
	}
}
