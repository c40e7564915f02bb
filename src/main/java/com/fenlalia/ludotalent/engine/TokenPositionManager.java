package com.fenlalia.ludotalent.engine;

import android.widget.ImageView;

import java.util.HashMap;

/**
 * Tracks each token view's path index, with -1 meaning in base.
 */
public class TokenPositionManager {

    private HashMap<ImageView, Integer> tokenPositions = new HashMap<>();

    /**
     * Initialize all tokens to base position
     * @param tokens token views to place at position -1
     */
    public void initialize(ImageView[] tokens){

        for(ImageView token : tokens){

            tokenPositions.put(token, -1);

        }

    }

    /**
     * Get token position
     */
    public int getPosition(ImageView token){

        // The token must have been initialized or set first; an unknown token yields null, and
        // unboxing it throws NullPointerException.
        return tokenPositions.get(token);

    }

    /**
     * Update token position
     */
    public void setPosition(ImageView token,int position){

        tokenPositions.put(token,position);

    }

}
