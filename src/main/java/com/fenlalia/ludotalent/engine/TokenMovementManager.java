package com.fenlalia.ludotalent.engine;

/**
 * Moves tokens and validates movement rules.
 */
public class TokenMovementManager {

    /**
     * Moves a token according to dice steps
     *
     * @param currentPosition current token index
     * @param steps dice value
     * @return new token position
     */
    public  int move(int currentPosition, int steps){

        // Token leaves home when 6 is rolled

        if(currentPosition == -1){

            // -1 means the token is still in base, and only a 6 puts it on index 0.
            if(steps == 6){
                return 0;
            }else{
                return -1;
            }

        }

        // Normal movement along path

        int newPosition = currentPosition + steps;

        // Not capped or wrapped here: 50 plus 4 gives 54, so callers must handle values past the
        // path end.
        return newPosition;

    }

}
