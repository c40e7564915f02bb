/*
 * Reads the Firebase signed-in user once, at construction, and returns the name, photo URL and
 * email, with "Player" or an empty string when there is no user or no value. Sign-in changes after
 * construction are not seen by this object.
 */
package com.fenlalia.ludotalent.managers;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ProfileManager {
    FirebaseUser  user;
    public ProfileManager() {
        user= FirebaseAuth.getInstance().getCurrentUser();
    }
    public String getName(){
        if(user!=null && user.getDisplayName()!=null){
            return user.getDisplayName();
        }
        return "Player";
    }
    public String getPhoto(){
        if(user!=null && user.getPhotoUrl()!=null) {
            return user.getPhotoUrl().toString();
        }
        return "";
    }
    public String getEmail(){
        if(user!=null && user.getEmail()!=null) {
            return user.getEmail();
        }
        return "";
    }
}
