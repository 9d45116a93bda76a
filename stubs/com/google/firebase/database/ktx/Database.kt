// Stand-in for firebase-database-ktx (Firebase is not served here): `Firebase.database`, which Java
// calls as DatabaseKt.getDatabase(Firebase.INSTANCE).
@file:JvmName("DatabaseKt")

package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
