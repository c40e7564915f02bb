/*
 * Unit checks of the board engine: token movement and exact finishing, grid positions per colour,
 * safe cells, turn order and the computer's move choice. Positions run from -1 (at home) through
 * the shared track to 57, the finishing spot; a win needs all four tokens there.
 */
package com.fenlalia.ludotalent.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    private final GameEngine engine = new GameEngine();
    private final PathManager paths = new PathManager();

    @Test
    public void tokensWalkTheTrackThenTheirLaneAndMustFitExactly() {
        // Leaving home takes a 6: a 5 keeps the token at -1, and a 6 puts it on 0.
        assertEquals(-1, engine.move(-1, 5, "RED"));
        assertEquals(0, engine.move(-1, 6, "RED"));
        assertEquals(15, engine.move(10, 5, "GREEN"));
        assertEquals(53, engine.move(48, 4, "BLUE"));   // 49, 50, then the lane: 52, 53
        // From 55, a 2 lands exactly on 57, but a 3 would overshoot to 58 and is refused.
        assertTrue(engine.canMove(55, 2));
        assertFalse(engine.canMove(55, 3));
        // A token already on 57 cannot move at all.
        assertFalse(engine.canMove(57, 1));
        assertTrue(engine.isWinner(new int[] {57, 57, 57, 57}));
        assertFalse(engine.isWinner(new int[] {57, 57, 57, 56}));
    }

    @Test
    public void eachColourStartsBesideItsHomeAndEntersItsOwnLane() {
        // Position 0 is each colour's first cell beside its home corner, so the four start points
        // are rotations of one another.
        assertEquals(new Point(1, 6), engine.getGridCell("RED", 0, 0, paths));
        assertEquals(new Point(8, 1), engine.getGridCell("GREEN", 0, 0, paths));
        assertEquals(new Point(13, 8), engine.getGridCell("BLUE", 0, 0, paths));
        assertEquals(new Point(6, 13), engine.getGridCell("YELLOW", 0, 0, paths));
        // RED at 50 is still on the shared track, while 52 is the first cell of RED's own lane.
        assertEquals(new Point(0, 7), engine.getGridCell("RED", 50, 0, paths));
        assertEquals(new Point(1, 7), engine.getGridCell("RED", 52, 0, paths));
        assertEquals(new Point(7, 13), engine.getGridCell("YELLOW", 52, 0, paths));
        // 21 counts as safe and 23 does not.
        assertTrue(engine.isSafeCell(21));
        assertFalse(engine.isSafeCell(23));
    }

    @Test
    public void turnsGoRoundInBoardOrder() {
        TurnManager turns = new TurnManager(new ArrayList<>(Arrays.asList("RED", "GREEN", "BLUE")));
        assertEquals("GREEN", turns.getNextTurn("RED"));
        // Turns wrap from the last colour back to the first.
        assertEquals("RED", turns.getNextTurn("BLUE"));
    }

    @Test
    public void theComputerFinishesATokenWhenItCan() {
        HashMap<String, int[]> all = new HashMap<>();
        all.put("BLUE", new int[] {10, 54, -1, -1});
        all.put("RED", new int[] {-1, -1, -1, -1});
        // With a roll of 3, token 1 goes from 54 to 57 and finishes, so it is chosen over token 0
        // at 10.
        assertEquals(1, new ComputerAIManager().chooseToken("BLUE", all.get("BLUE"), 3, all));
        GameController controller = new GameController(new ArrayList<>(Arrays.asList("BLUE", "RED")));
        assertEquals(1, controller.getComputerChoice(new int[] {57, 20, -1, -1}));
    }
}
