/*
 * Stand-in for Firebase Auth's user (com.google.firebase.auth), a sign-in service that no reachable
 * registry serves: a local anonymous user that FirebaseAuth makes; the app reads none of its members.
 */
package com.google.firebase.auth;

/**
 * No members here, unlike Firebase's FirebaseUser, which offers getUid() and isAnonymous().
 */
public class FirebaseUser {

  FirebaseUser() {
  }
}
