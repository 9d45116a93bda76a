package com.torletor.basetools.auth

/**
 * A user's record under user/<userId> in the Realtime Database, also kept in the preferences
 * (AppUtils.saveUser). userId keys the user's referral, payment and profile records; uid is the
 * Firebase Auth id that keys bank/<uid>.
 */
class UserProfile {
    var userId: String? = null
    var uid: String? = null
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var countryCode: String? = null
    var referredBy: String? = null
    var currentPlan: String? = null
    var commissionPercent: Double = 20.0
}
