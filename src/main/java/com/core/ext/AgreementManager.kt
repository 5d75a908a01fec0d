package com.core.ext

import com.common.utils.SpUtils

/** Whether the user has accepted the user and privacy agreements. */
object AgreementManager {
    private const val KEY = "agreement_accepted"

    fun saveAgreement(agreed: Boolean) = SpUtils.set(KEY, agreed)

    fun isAgreed(): Boolean = SpUtils.getBoolean(KEY)
}
