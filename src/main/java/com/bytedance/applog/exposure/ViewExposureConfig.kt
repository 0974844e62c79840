/*
 * Immutable data class holding two nullable settings: areaRatio defaults to null, visualDiagnosis
 * to false.
 */
package com.bytedance.applog.exposure

data class ViewExposureConfig(
    val areaRatio: Float? = null,
    val visualDiagnosis: Boolean? = false
)
