/*
 * Creates four Token objects at construction and returns them by index 0–3; any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.fenlalia.ludotalent.managers;

import com.fenlalia.ludotalent.models.Token;

public class TokenManager {

    Token[] tokens = new Token[4];

    public TokenManager(){
        for(int i=0;i<4;i++)
            tokens[i] = new Token();
    }

    public Token getToken(int i){
        return tokens[i];
    }
}
