// Stand-in for Firebase Realtime Database, which no registry here serves: the app only declares fields of this type.
package com.google.firebase.database;

public class DatabaseReference {
}
