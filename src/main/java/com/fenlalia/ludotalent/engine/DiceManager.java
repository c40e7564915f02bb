/*
 * roll is uniform over 1 to 6, while rollForComputer sometimes skews toward high faces.
 */
package com.fenlalia.ludotalent.engine;

import java.util.Random;

public class DiceManager {
    Random random  = new Random();

    public int roll(){
        return random.nextInt(6)+1;
    }

    public int rollForComputer(){
        if(random.nextInt(100) <50){
            // Half the calls draw from this list, where 6 and 4 each appear twice, so they come up
            // more often than in roll.
            int[] highBiased = {6,5,4,4,3,2,1,6};
            int index = random.nextInt(highBiased.length);
            return highBiased[index];
        }
        return random.nextInt(6) + 1;
    }
}
