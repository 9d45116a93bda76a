package app.premium.bank

/** UPI and bank account details stored under bank/<uid> in the Realtime Database. */
data class BankDetail(
    var upi: String? = null,
    var accountNumber: String? = null,
    var bankName: String? = null,
    var ifscCode: String? = null,
    var name: String? = null
)
