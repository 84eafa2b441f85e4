/*
 * Holds one saved payment method (card, bank account or wallet) as mostly string fields, fills it
 * from a JSON object, builds masked display text for it, and passes it between Android components
 * as a Parcelable. mapWithJson copies each non-empty JSON value onto a fresh instance. It then
 * uses paymentType to choose payyMethod, the masked displaylabel and which id field receives
 * paymentProfileId. getDisplayLabel reads payyMethod and the number fields, so it must run after
 * those are set. writeToParcel and the Parcel constructor walk the same field sequence, and only
 * fields in that sequence survive a round trip.
 */
package com.pelnelio.scm.module.payment_method.model

import android.os.Parcel
import android.os.Parcelable
import com.pelnelio.scm.application.utils.isNonEmptyString
import org.json.JSONObject

/**
 * Every field has a default, so the no-arg constructor gives a complete empty instance.
 * mapWithJson and the Parcel constructor both start from it and overwrite only what they read.
 */
class AllPaymentMethodData() : Parcelable {
    /**
     * mapWithJson never assigns this field. The JSON paymentProfileId goes into creditCardId or
     * bankAccountID, depending on paymentType.
     */
    var paymentProfileId: String = ""
     var serviceAccountNumber: String = ""
     var customerRefNum: String = ""

    var paymentType: String = ""
    var paymentMethodSubType: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var addressLine1: String = ""
    var addressLine2: String = ""
    var city: String = ""
    var state: String = ""
    var zip: String = ""
    var country: String = ""
    var email: String = ""

    var rawRequest: String=""
    var rawResponse: String=""
    var profileStatus: String=""

    /**
     * mapWithJson stores the JSON bankRouting value in bankRoutingNumber, not in this field.
     */
    var bankRouting: String = ""
    var checkRemember: String = ""
    var createdDate: String = ""
    var isDeleted: String = ""
    var deletedDate: String = ""
    var channelType: String = ""
    var accounType: String = ""
    var accountUtilityID: String = ""
    var vendorID: String = ""
    var userId: String = ""
    var notificationRetryCount: String = ""
    var notificationDate: String = ""
    var emailStatus: String = ""
    var notificationResponseDB: String = ""
    var accountNumber: String = ""

    var bpNumber: String = ""
    var expYear: String = ""
    var isVerified: String = ""
    var makeprimary: String = ""
    var paytypeId: String = ""
    var cardType: String = ""
    var cardNumber: String = ""
    var nameOnCard: String = ""
    var userProfileId: String = ""

    /**
     * Selects the masking branch in getDisplayLabel and getFormattedNumber. mapWithJson sets it to
     * CARD or BANK from paymentType; any other paymentType keeps this CARD default.
     */
    var payyMethod: String = "CARD"
    /**
     * Masked text from getDisplayLabel, for example **** **** **** 1111 for a card whose number
     * ends in 1111.
     */
    var displaylabel: String = ""
    var bankAccountID: String = ""
    var bankName: String = ""
    var bankAccount: String = ""
    var bankRoutingNumber: String = ""
    var accountHolderName: String = ""
    var accountNickName: String = ""
    var defaultPayType: String = ""
    var creditCardId: String = ""
    var cardExpDate: String = ""
    var defaultPayid: String = ""
    var cvv: String = ""
    /**
     * Filled together with cardExpiryYear from the two halves of a six-character ccExp in
     * mapWithJson.
     */
    var cardExpiryMonth:String = ""
    var cardExpiryYear:String = ""
    var achType:String = ""
    var billStatus: String = ""
    var walletType: String = ""
    var walletTypeValue: String = ""
    var walletMaskedAccNumber: String = ""
    var walletExternalRef: String = ""

    var walletToken: String = ""
    /**
     * The Boolean fields travel through the Parcel as the text true or false rather than as native
     * booleans.
     */
    var isDefaultLocal: Boolean = false
    var isDefaultPayment: Boolean = false
    var rememberMe: Boolean = false
    var paymentByChooseNewPayment: Boolean = false
    /**
     * Read from JSON with optInt and written to the Parcel with writeInt, unlike the text fields
     * around it.
     */
    var cardExpireStatus: Int= 0


    var walletDefault: Boolean = false
    var walletCardHolderName: String = ""


    /**
     * Android finds this companion through the static CREATOR field to rebuild instances from a
     * Parcel. The companion also holds the JSON mapping and the label helpers.
     */
    companion object CREATOR : Parcelable.Creator<AllPaymentMethodData> {
        /**
         * Returns NA unless payyMethod is CARD, BANK or GOOGLE. For BANK the label puts bankName
         * before the masked number, so bankName First with bankAccount 123456789 gives First
         * ************6789.
         */
        fun getDisplayLabel(paymentMethodData: AllPaymentMethodData): String {
            var ret = "NA"
            when (paymentMethodData.payyMethod) {
                "CARD" ->
                    ret = getFormattedNumber(paymentMethodData);
                "BANK" ->
                    ret = paymentMethodData.bankName + " " + getFormattedNumber(paymentMethodData)
                "GOOGLE" ->
                    ret = getFormattedNumber(paymentMethodData)
            }

            return ret
        }

        /**
         * Keeps only the last four characters after a fixed mask. The length check stops substring
         * from getting a negative index on short values. 4111111111111111 gives **** **** ****
         * 1111, and a two-character number such as 12 is appended whole as **** **** **** 12. A
         * payyMethod other than CARD or BANK yields NA.
         */
        private fun getFormattedNumber(data: AllPaymentMethodData): String {
            var ret: String
            when (data.payyMethod) {
                "CARD" ->
                    ret = "**** **** **** " + if (data.cardNumber.length >= 4) data.cardNumber.substring(
                        data.cardNumber.length - 4
                    ) else data.cardNumber

                "BANK" ->
                    ret = "************" + if (data.bankAccount.length >= 4) data.bankAccount.substring(
                        data.bankAccount.length - 4
                    ) else data.bankAccount
                else ->
                    ret = "NA"


            }

            return ret;
        }

        /**
         * Delegates to the Parcel constructor, which must read values in the order writeToParcel
         * wrote them.
         */
        override fun createFromParcel(parcel: Parcel): AllPaymentMethodData {
            return AllPaymentMethodData(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * expects.
         */
        override fun newArray(size: Int): Array<AllPaymentMethodData?> {
            return arrayOfNulls(size)
        }

        /**
         * Each key is copied only when its optString value passes isNonEmptyString, so absent or
         * blank keys leave the defaults in place. The paymentType block runs last because it
         * builds the label from fields copied earlier.
         */
        fun mapWithJson(jsonObject: JSONObject): AllPaymentMethodData {
            var data: AllPaymentMethodData = AllPaymentMethodData()

            if (jsonObject.optString("serviceAccountNumber").isNonEmptyString()) {
                data.serviceAccountNumber = jsonObject.optString("serviceAccountNumber")
            }

            if (jsonObject.optString("customerRefNum").isNonEmptyString()) {
                data.customerRefNum = jsonObject.optString("customerRefNum")
            }

            if (jsonObject.optString("paymentMethodSubType").isNonEmptyString()) {
                data.paymentMethodSubType = jsonObject.optString("paymentMethodSubType")
                //find card type by it
                data.cardType = getCardType(jsonObject.optInt("paymentMethodSubType"))
            }

            if (jsonObject.optString("ccAccountNumber").isNonEmptyString()) {
                data.cardNumber = jsonObject.optString("ccAccountNumber")
            }

            if (jsonObject.optString("bankAccountNumber").isNonEmptyString()) {
                data.bankAccount = jsonObject.optString("bankAccountNumber")
            }

            // Expects the year first and then the month. 202711 gives cardExpiryYear 2027 and
            // cardExpiryMonth 11; any length other than six leaves both fields empty.
            if (jsonObject.optString("ccExp").isNonEmptyString() && jsonObject.optString("ccExp").length == 6) {
                val eDate = jsonObject.optString("ccExp").subSequence(0, 4).toString()
                val eMonth = jsonObject.optString("ccExp").subSequence(4, 6).toString()
                data.cardExpiryYear = eDate
                data.cardExpiryMonth = eMonth
            }

            if (jsonObject.optString("cvv").isNonEmptyString()) {
                data.cvv = jsonObject.optString("cvv")
            }

            if (jsonObject.optString("firstName").isNonEmptyString()) {
                data.firstName = jsonObject.optString("firstName")
            }

            if (jsonObject.optString("lastName").isNonEmptyString()) {
                data.lastName = jsonObject.optString("lastName")
            }

            if (jsonObject.optString("addressLine1").isNonEmptyString()) {
                data.addressLine1 = jsonObject.optString("addressLine1")
            }

            if (jsonObject.optString("addressLine2").isNonEmptyString()) {
                data.addressLine2 = jsonObject.optString("addressLine2")
            }

            if (jsonObject.optString("city").isNonEmptyString()) {
                data.city = jsonObject.optString("city")
            }

            if (jsonObject.optString("state").isNonEmptyString()) {
                data.state = jsonObject.optString("state")
            }

            if (jsonObject.optString("zip").isNonEmptyString()) {
                data.zip = jsonObject.optString("zip")
            }

            if (jsonObject.optString("country").isNonEmptyString()) {
                data.country = jsonObject.optString("country")
            }

            if (jsonObject.optString("email").isNonEmptyString()) {
                data.email = jsonObject.optString("email")
            }

            if (jsonObject.optString("rawRequest").isNonEmptyString()) {
                data.rawRequest = jsonObject.optString("rawRequest")
            }

            if (jsonObject.optString("rawResponse").isNonEmptyString()) {
                data.rawResponse = jsonObject.optString("rawResponse")
            }

            if (jsonObject.optString("profileStatus").isNonEmptyString()) {
                data.profileStatus = jsonObject.optString("profileStatus")
            }
            // The JSON key bankRouting feeds bankRoutingNumber, which is the field that
            // writeToParcel carries.
            if (jsonObject.optString("bankRouting").isNonEmptyString()) {
                data.bankRoutingNumber = jsonObject.optString("bankRouting")
            }
            if (jsonObject.optString("bankName").isNonEmptyString()) {
                data.bankName = jsonObject.optString("bankName")
            }
            if (jsonObject.optString("achType").isNonEmptyString()) {
                data.achType = jsonObject.optString("achType")
            }

            if (jsonObject.optString("checkRemember").isNonEmptyString()) {
                data.checkRemember = jsonObject.optString("checkRemember")
            }

            if (jsonObject.optString("createdDate").isNonEmptyString()) {
                data.createdDate = jsonObject.optString("createdDate")
            }

            if (jsonObject.optString("isDeleted").isNonEmptyString()) {
                data.isDeleted = jsonObject.optString("isDeleted")
            }

            if (jsonObject.optString("deletedDate").isNonEmptyString()) {
                data.deletedDate = jsonObject.optString("deletedDate")
            }

            if (jsonObject.optString("channelType").isNonEmptyString()) {
                data.channelType = jsonObject.optString("channelType")
            }

            if (jsonObject.optString("accounType").isNonEmptyString()) {
                data.accounType = jsonObject.optString("accounType")
            }

            if (jsonObject.optString("accountUtilityID").isNonEmptyString()) {
                data.accountUtilityID = jsonObject.optString("accountUtilityID")
            }

            if (jsonObject.optString("vendorID").isNonEmptyString()) {
                data.vendorID = jsonObject.optString("vendorID")
            }

            if (jsonObject.optString("userId").isNonEmptyString()) {
                data.userId = jsonObject.optString("userId")
            }

            if (jsonObject.optString("notificationRetryCount").isNonEmptyString()) {
                data.notificationRetryCount = jsonObject.optString("notificationRetryCount")
            }

            if (jsonObject.optString("notificationDate").isNonEmptyString()) {
                data.notificationDate = jsonObject.optString("notificationDate")
            }

            if (jsonObject.optString("emailStatus").isNonEmptyString()) {
                data.emailStatus = jsonObject.optString("emailStatus")
            }

            if (jsonObject.optString("notificationResponseDB").isNonEmptyString()) {
                data.notificationResponseDB = jsonObject.optString("notificationResponseDB")
            }

            if (jsonObject.optString("accountNumber").isNonEmptyString()) {
                data.accountNumber = jsonObject.optString("accountNumber")
            }

            // Presence is tested with optString, but the value comes from optBoolean. optBoolean
            // accepts a JSON boolean or the text true or false in any case, and gives false for
            // anything else.
            if (jsonObject.optString("isDefaultPayment").isNonEmptyString()) {
                data.isDefaultPayment = jsonObject.optBoolean("isDefaultPayment")
            }

            if (jsonObject.optString("bpNumber").isNonEmptyString()) {
                data.bpNumber = jsonObject.optString("bpNumber")
            }
            // A non-numeric value passes the text check, but optInt then turns it into 0.
            if (jsonObject.optString("cardExpireStatus").isNonEmptyString()) {
                data.cardExpireStatus = jsonObject.optInt("cardExpireStatus")
            }

            if (jsonObject.optString("paymentType").isNonEmptyString()) {
                data.paymentType = jsonObject.optString("paymentType")
                when (data.paymentType) {
                    "1", "6", "7", "8", "9", "10" -> {
                        data.payyMethod = "CARD"
                        data.displaylabel = getDisplayLabel(data)
                        data.creditCardId = jsonObject.optString("paymentProfileId")
                        data.nameOnCard = jsonObject.optString("customerName")
                    }
                    "2" -> {
                        data.payyMethod = "BANK"
                        data.displaylabel = getDisplayLabel(data)
                        data.accountHolderName = jsonObject.optString("customerName")
                        data.bankAccountID = jsonObject.optString("paymentProfileId")
                    }
                }

                // For codes 6 to 10, paymentType overrides any paymentMethodSubType and cardType
                // set from the JSON above. Code 7, for example, sets paymentMethodSubType to 7 and
                // cardType to getCardType(7). toInt only sees these five literal values here.
                if(data.paymentType == "6" || data.paymentType == "7" || data.paymentType == "8"
                    || data.paymentType == "9" || data.paymentType == "10"){
                    data.paymentMethodSubType = data.paymentType
                    data.cardType = getCardType(data.paymentType.toInt())
                }
            }


            return data

        }


        /**
         * Maps numeric subtype codes to a label. 0, 5 and any code not listed give N/A.
         */
        fun getCardType(type: Int): String {
            var cardType = "N/A"

            when (type) {
                1 -> cardType = "AMEX"
                2 -> cardType = "Discover"
                3 -> cardType = "MASTERCARD"
                4 -> cardType = "VISA"
                6 -> cardType = "Google Pay"
                7 -> cardType = "Venmo"
                8 -> cardType = "Apple Pay"
                9 -> cardType = "Paypal Account"
                10 -> cardType = "Paypal Credit"

            }

            return cardType;
        }


    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side but not the other shifts every later value. orEmpty turns a null string
     * from the parcel into an empty one.
     */
    constructor(parcel: Parcel) : this() {
        serviceAccountNumber = parcel.readString().orEmpty()
        customerRefNum = parcel.readString().orEmpty()
        paymentType = parcel.readString().orEmpty()
        paymentMethodSubType = parcel.readString().orEmpty()
        firstName = parcel.readString().orEmpty()
        lastName = parcel.readString().orEmpty()
        addressLine1 = parcel.readString().orEmpty()
        addressLine2 = parcel.readString().orEmpty()
        city = parcel.readString().orEmpty()
        state = parcel.readString().orEmpty()
        zip = parcel.readString().orEmpty()
        country = parcel.readString().orEmpty()
        email = parcel.readString().orEmpty()
        rawRequest = parcel.readString().orEmpty()
        rawResponse = parcel.readString().orEmpty()
        profileStatus = parcel.readString().orEmpty()

        expYear = parcel.readString().orEmpty()
        isVerified = parcel.readString().orEmpty()
        makeprimary = parcel.readString().orEmpty()
        paytypeId = parcel.readString().orEmpty()
        cardType = parcel.readString().orEmpty()
        cardNumber = parcel.readString().orEmpty()
        nameOnCard = parcel.readString().orEmpty()
        userProfileId = parcel.readString().orEmpty()
        payyMethod = parcel.readString().orEmpty()
        displaylabel = parcel.readString().orEmpty()
        bankAccountID = parcel.readString().orEmpty()
        bankName = parcel.readString().orEmpty()
        bankAccount = parcel.readString().orEmpty()
        bankRoutingNumber = parcel.readString().orEmpty()
        accountHolderName = parcel.readString().orEmpty()
        accountNickName = parcel.readString().orEmpty()
        defaultPayType = parcel.readString().orEmpty()

        creditCardId = parcel.readString().orEmpty()
        cardExpDate = parcel.readString().orEmpty()
        defaultPayid = parcel.readString().orEmpty()
        cvv = parcel.readString().orEmpty()
        cardExpiryMonth = parcel.readString().orEmpty()
        cardExpiryYear = parcel.readString().orEmpty()

        // Booleans were written as text, so only the exact text true reads back as true, and
        // anything else gives false.
        var s: String = parcel.readString().orEmpty()
        isDefaultLocal = s.equals("true")

        s = parcel.readString().orEmpty()
        isDefaultPayment = s.equals("true")

        achType = parcel.readString().orEmpty()
        s = parcel.readString().orEmpty()
        rememberMe = s.equals("true")

        s = parcel.readString().orEmpty()
        paymentByChooseNewPayment = s.equals("true")

        billStatus = parcel.readString().orEmpty()
        // The single int in the stream sits between string fields, matching the position of
        // writeInt in writeToParcel.
        cardExpireStatus = parcel.readInt()


        walletType = parcel.readString().orEmpty()
        walletTypeValue = parcel.readString().orEmpty()
        walletMaskedAccNumber = parcel.readString().orEmpty()
        walletExternalRef = parcel.readString().orEmpty()
        walletToken = parcel.readString().orEmpty()

        s = parcel.readString().orEmpty()
        walletDefault = s.equals("true")
        walletCardHolderName = parcel.readString().orEmpty()
    }

    /**
     * Compares defaultPayid, ignoring case, with the card id or the bank id. defaultPayid ab12
     * with creditCardId AB12 gives true. The isNonEmptyString check on defaultPayid comes first
     * and must pass for any match to count.
     */
    fun isDefault(): Boolean {
        return defaultPayid.isNonEmptyString() &&  (
                creditCardId.equals(defaultPayid, true)
                        ||
                        bankAccountID.equals(defaultPayid, true)
                )
    }

    /**
     * True whenever bankAccountID passes isNonEmptyString. mapWithJson sets that id only for
     * paymentType 2.
     */
    fun isBank(): Boolean {
        return bankAccountID.isNonEmptyString()
    }

    /**
     * Shows the full cardNumber without masking: cardType X and cardNumber 1234 give X-(1234).
     */
    val detailsForBilling: String
        get() = cardType + "-(" + cardNumber + ")"

    /**
     * Same format with the bank fields, unmasked: bankName First and bankAccount 1234 give
     * First-(1234).
     */
    fun getDetailsForBank(): String {
        return bankName + "-(" + bankAccount + ")"
    }

    /**
     * This field order is the format the Parcel constructor reads back. Fields not written here,
     * such as paymentProfileId, userId and the notification fields, come back with their defaults
     * after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceAccountNumber)
        parcel.writeString(customerRefNum)
        parcel.writeString(paymentType)
        parcel.writeString(paymentMethodSubType)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeString(country)
        parcel.writeString(email)
        parcel.writeString(rawRequest)
        parcel.writeString(rawResponse)
        parcel.writeString(profileStatus)

        parcel.writeString(expYear)
        parcel.writeString(isVerified)
        parcel.writeString(makeprimary)
        parcel.writeString(paytypeId)
        parcel.writeString(cardType)
        parcel.writeString(cardNumber)
        parcel.writeString(nameOnCard)
        parcel.writeString(userProfileId)
        parcel.writeString(payyMethod)
        parcel.writeString(displaylabel)
        parcel.writeString(bankAccountID)
        parcel.writeString(bankName)
        parcel.writeString(bankAccount)
        parcel.writeString(bankRoutingNumber)
        parcel.writeString(accountHolderName)
        parcel.writeString(accountNickName)
        parcel.writeString(defaultPayType)

        parcel.writeString(creditCardId)
        parcel.writeString(cardExpDate)
        parcel.writeString(defaultPayid)
        parcel.writeString(cvv)
        parcel.writeString(cardExpiryMonth)
        parcel.writeString(cardExpiryYear)

        // Booleans are stored as the text true or false, which the constructor compares with true
        // when reading.
        parcel.writeString(if (isDefaultLocal) "true" else "false")
        parcel.writeString(if (isDefaultPayment) "true" else "false");

        parcel.writeString(achType);

        parcel.writeString(if (rememberMe) "true" else "false");

        parcel.writeString(if (paymentByChooseNewPayment) "true" else "false");

        parcel.writeString(billStatus);

        // cardExpireStatus is the only value written with writeInt, so its read must stay at this
        // same point in the sequence.
        parcel.writeInt(cardExpireStatus);

        parcel.writeString(walletType)
        parcel.writeString(walletTypeValue)
        parcel.writeString(walletMaskedAccNumber)
        parcel.writeString(walletExternalRef)
        parcel.writeString(walletToken)

        parcel.writeString(if (walletDefault) "true" else "false")
        parcel.writeString(walletCardHolderName)
    }

    /**
     * Returns 0 because the parcel holds only strings and an int, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
